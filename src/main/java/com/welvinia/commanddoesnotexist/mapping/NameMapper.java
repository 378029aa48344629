/*
 * Translates class names, type descriptors, method names and field names into replacement names by
 * hashing a lookup key and finding that hash in a table of encoded names. Each public mapper
 * builds a key from slash-form class names joined with separator and passes it to lookupByDigest.
 * That method hashes the key with the shared MessageDigest, looks the hash up in digestNames and
 * XORs the stored text with a second hash of the key plus salt. Hits and misses are cached in
 * mappedNames, and method and field lookups that miss on the class itself retry against each
 * supertype that getHierarchy lists. While digest is null, and after any Throwable during a
 * lookup, the public methods return their input unchanged.
 */
package com.welvinia.commanddoesnotexist.mapping;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps class, method and field names to their renamed forms at runtime.
 * Names are looked up by the digest of their full key (owner class, separator,
 * member name and parameter types); the stored value is XOR-decoded with a
 * second digest of the key. When a member is not found on the class itself,
 * its super classes and interfaces are searched.
 */
public class NameMapper
{
    private static int counter;
    /**
     * Appended to a key before xorWithDigest hashes it a second time, so it changes the XOR stream
     * that turns stored text into a readable name.
     */
    private static String salt;
    /**
     * Encoding used to turn a key, and a key plus salt, into bytes before hashing.
     */
    private static String charsetName;
    /**
     * Shared by lookupByDigest and xorWithDigest, which reset it before each use; while it is null
     * every public mapper returns its input as given.
     */
    private static MessageDigest digest;
    /**
     * Maps a key's hash, held as a signed BigInteger, to the XOR-encoded replacement name.
     */
    private static ConcurrentHashMap digestNames;
    /**
     * Class to the name written in place of its slash form when that class appears as a parameter
     * type in a method key.
     */
    private static ConcurrentHashMap classNameOverrides;
    private static final boolean verbose = false;
    /**
     * Joins the parts of every key: the owner and member name, and each parameter type after a
     * method name.
     */
    private static String separator;
    /**
     * Cache from full key to decoded name, or to the empty string for a key already found to have
     * no entry.
     */
    private static ConcurrentHashMap mappedNames;
    /**
     * Class name to the list of slash-form supertype names built by getHierarchy.
     */
    private static ConcurrentHashMap hierarchyCache;

    /**
     * Parses three strings recovered by decodeString into the given map, in order; since
     * parseMappings uses put, a hash seen again in a later string replaces the earlier name.
     */
    private static void addDefaultMappings(ConcurrentHashMap map) {
        parseMappings(map, decodeString(7443, -24199));
        parseMappings(map, decodeString(7442, -6720));
        parseMappings(map, decodeString(7440, 28048));
    }

    /**
     * Leaves the given map unchanged; this method and each of the like-named ones after it have an
     * empty body.
     */
    private static void addPlaceholderB(ConcurrentHashMap map) {
    }

    private static void addPlaceholderC(ConcurrentHashMap map) {
    }

    private static void addPlaceholderD(ConcurrentHashMap map) {
    }

    private static void addPlaceholderE(ConcurrentHashMap map) {
    }

    private static void addPlaceholderF(ConcurrentHashMap map) {
    }

    private static void addPlaceholderG(ConcurrentHashMap map) {
    }

    private static void addPlaceholderH(ConcurrentHashMap map) {
    }

    private static void addPlaceholderI(ConcurrentHashMap map) {
    }

    private static void addPlaceholderJ(ConcurrentHashMap map) {
    }

    private static void addPlaceholderK(ConcurrentHashMap map) {
    }

    // convert a string of length-prefixed name/digest pairs to a map
    private static void parseMappings(ConcurrentHashMap map, String data) {
        // Each record is a length char, that many chars of name, a second length char, then that
        // many chars of the hash written in base 36; the code point of a length char is the length
        // itself.
        int len = data.length();
        int pos = 0;
        // The do-while reads one record before testing pos, so an empty string throws
        // StringIndexOutOfBoundsException, and a length that runs past the end makes substring
        // throw.
        do {
            char c = data.charAt(pos++);
            String k = data.substring(pos, pos+c);
            pos += k.length();
            c = data.charAt(pos++);
            String v = data.substring(pos, pos+c);
            pos += v.length();
            // The hash text becomes the key and the name the value; for the record char 3, "abc",
            // char 2, "1z", the key is 1*36+35 = 71 and the value is "abc".
            map.put(new BigInteger(v, 36), k);
        } while(pos < len);
    }

    /**
     * Accepts a bare class name, a dotted class name, an L...; descriptor or an array of either,
     * and maps only the class name inside, keeping the array prefix and the L and ; wrapper.
     */
    public static String mapDescriptor(String sig) {
        if(digest == null) {
            return sig;
        }
        try {
            // For "[[Lcom/a/B;" the last '[' is at index 1, so arrayCount is 2 and s becomes
            // "Lcom/a/B;"; with no '[' arrayCount is 0 and s is the whole input.
            int arrayCount = sig.lastIndexOf("[") + 1;
            String s = sig.substring(arrayCount);
            // arrays of primitive types are left as they are
            if(arrayCount > 0 && s.length() == 1) {
                return sig;
            }
            // A single-char name with no array prefix, such as "I", is not caught by the check
            // above and goes on to be looked up like a class name.
            boolean lSemicolonPresent = false;
            // Strips the L and ; so that only the class name is hashed; the flag records that they
            // must be put back around the result.
            if(s.charAt(0) == 'L' && s.charAt(s.length()-1)==';') {
                s = s.substring(1,s.length()-1);
                lSemicolonPresent = true;
            }
            // Keys are built from slash-separated names, so dotted input is converted for the
            // lookup and the result is converted back to dots below, letting callers get back the
            // form they passed.
            boolean deMangledName = (s.indexOf('.') > -1);
            if(deMangledName) {
                s = s.replace('.', '/');
            }
            // A class key is the name followed by separator alone, which keeps it apart from
            // member keys, where text always follows the separator.
            String xlat = lookupByDigest(s + separator);
            if(xlat == null) {
                return sig;
            }
            if(deMangledName) {
                xlat = xlat.replace('/', '.');
            }
            // Rebuilds the descriptor around the mapped name, e.g. "[[Lcom/a/B;" becomes "[[L" +
            // xlat + ";".
            StringBuilder sb = new StringBuilder();
            for(int i=0;i<arrayCount;i++) {
                sb.append('[');
            }
            if(lSemicolonPresent) {
                sb.append('L');
            }
            sb.append(xlat);
            if(lSemicolonPresent) {
                sb.append(';');
            }
            return sb.toString();
        } catch(Throwable e) {
        }
        // Also reached after a swallowed Throwable, e.g. an empty sig, for which s.charAt(0)
        // throws.
        return sig;
    }

    /**
     * Builds the key owner + separator + name + separator, then each parameter type followed by
     * separator; for class com.x.Foo, method run and a single String argument that is "com/x/Foo",
     * sep, "run", sep, "java/lang/String", sep.
     */
    public static String mapMethodName(String name, Class cls, Class[] cArgs) {
        if(digest == null) {
            return name;
        }
        if(cls == null) {
            return name;
        }
        try {
            String className = cls.getName().replace('.', '/');
            StringBuilder sb = new StringBuilder();
            sb.append(separator);
            sb.append(name);
            sb.append(separator);
            // A null array and an empty array give the same key, one that ends just after the
            // name's separator.
            if(cArgs != null && cArgs.length > 0) {
                for(int i=0; i < cArgs.length; i++) {
                    // Parameter types use classNameOverrides first, so an overridden type
                    // contributes its stored name instead of its slash form.
                    sb.append(getMappedClassName(cArgs[i]));
                    sb.append(separator);
                }
            }
            String find = sb.toString();
            // The declaring class is tried first; only on a miss are supertypes searched with the
            // same member part.
            String xlat = lookupByDigest(className + find);
            if(xlat != null) {
                return xlat;
            }
            xlat = mapInHierarchy(cls, find);
            if(xlat != null) {
                return xlat;
            }
        } catch(Throwable e) {
        }
        // A miss everywhere, or any Throwable during the lookup, returns the name as given.
        return name;
    }

    /**
     * The field key is owner + separator + name with no trailing separator, so it differs from the
     * key of a no-argument method of the same name; note the argument order is (class, name),
     * unlike mapMethodName.
     */
    public static String mapFieldName(Class cls, String name) {
        if(digest == null) {
            return name;
        }
        if(cls == null) {
            return name;
        }
        // Same two-stage search as mapMethodName: the declaring class first, then each supertype
        // in getHierarchy order.
        try {
            String className = cls.getName().replace('.', '/');
            StringBuilder sb = new StringBuilder();
            sb.append(separator);
            sb.append(name);
            String find = sb.toString();
            String xlat = lookupByDigest(className + find);
            if(xlat != null) {
                return xlat;
            }
            xlat = mapInHierarchy(cls, find);
            if(xlat != null) {
                return xlat;
            }
        } catch(Throwable e) {
        }
        return name;
    }

    /**
     * Synchronized because both this method and xorWithDigest, called from here, reset and feed
     * the one shared MessageDigest, and because the check-then-put on mappedNames must not
     * interleave.
     */
    private static synchronized String lookupByDigest(String str) {
        // A cached hit returns without hashing; a cached miss comes back as the empty string and
        // is turned into null at the end.
        String result = (String) mappedNames.get(str);
        if(result == null && result != "") {
            digest.reset();
            try {
                digest.update(str.getBytes(charsetName));
            } catch (UnsupportedEncodingException e) {
            }
            // BigInteger(byte[]) reads the hash as signed two's complement, so table keys for
            // hashes whose first byte has its top bit set are negative.
            final byte[] r = digest.digest();
            BigInteger j = new BigInteger(r);
            result = (String) digestNames.get(j);
            if (result != null) {
                // The stored text is not the name itself; it is decoded with a hash of the key
                // plus salt, so the same stored text gives different names under different keys.
                result = xorWithDigest(str, result);
                // Caching the decoded form means each key is hashed and decoded at most once while
                // mappedNames keeps it.
                mappedNames.put(str, result);
            } else {
                mappedNames.put(str, ""); // avoid looking up the known non-existent dictionary entry
            }
        }
        // cached misses are stored as "" and reported as null
        return (result == "") ? null : result;
    }

    /**
     * Hashes original + salt in charsetName and XORs each char of value with one hash byte,
     * cycling through the hash when value is longer than it.
     */
    private static String xorWithDigest(String original, String value) {
        NameMapper.digest.reset();
        byte[] v = null;
        try {
            v = (original + salt).getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {}
        NameMapper.digest.update(v);
        final byte[] r = NameMapper.digest.digest();
        char[] val = value.toCharArray();
        StringBuilder sb = new StringBuilder(val.length);
        for (int i = 0; i < val.length; i++) {
            // Both branches select the same byte, r[i % r.length]; with a 20-byte hash, char 25
            // uses r[5].
            byte d = (i < r.length -1) ? r[i] : r[i % r.length];
            // A negative byte widens to a char with its high eight bits set, e.g. byte -1 becomes
            // 0xFFFF, so the XOR changes all 16 bits of that char.
            sb.append((char) (val[i] ^ (char) d));
        }
        return sb.toString();
    }

    /**
     * Appends the member part to each supertype name in list order and returns the first hit, so a
     * nearer superclass wins over a more distant one or an interface.
     */
    private static String mapInHierarchy(Class cls, String find){
        ArrayList hierarchy = getHierarchy(cls);
        String xlat = null;
        int cnt = hierarchy.size();
        for(int i=0; i < cnt; i++) {
            xlat = lookupByDigest((String) hierarchy.get(i) + find);
            if(xlat != null) {
                return xlat;
            }
        }
        return null;
    }

    /**
     * Without an override this is Class.getName with dots replaced, e.g. "int" for a primitive and
     * "[Ljava/lang/String;" for a String array.
     */
    private static String getMappedClassName(Class cls) {
        if(classNameOverrides.containsKey(cls)) {
            return (String)classNameOverrides.get(cls);
        }
        return cls.getName().replace('.', '/');
    }

    /**
     * Given a class, get the super classes and interfaces. This list is used
     * to match a name via the digest.
     *
     * @param cls the class to review for hierarchy
     * @return list of applicable classes for lookup in the class hierarchy
     */
    private static ArrayList getHierarchy(Class cls) {
        // Keyed by class name, so classes that share a name share one list; two threads may both
        // build a list for a new class, and the later put replaces the earlier one.
        ArrayList list = (ArrayList) hierarchyCache.get(cls.getName());
        if(list != null) {
            return list;
        }
        list = new ArrayList<String>();
        // Used only as a visited set (each class maps to itself), so an interface reached through
        // several paths is listed once.
        ConcurrentHashMap keys = new ConcurrentHashMap();
        // The list holds supertypes only, never cls itself, because mapMethodName and mapFieldName
        // look up the declaring class before calling mapInHierarchy.
        collectSupertypes(cls, list, keys);
        hierarchyCache.put(cls.getName(), list);
        return list;
    }

    private static void collectSupertypes(Class cls, ArrayList list,
                                          ConcurrentHashMap keys) {
        Class c = cls.getSuperclass();
        if(c != null && !keys.containsKey(c)) {
            String name = toSlashName(c);
            list.add(name);
            keys.put(c, c);
            collectSupertypes(c, list, keys);
        }
        // For an interface, getSuperclass returns null, so only its superinterfaces are collected
        // here.
        Class[] cl = cls.getInterfaces();
        int m = cl.length;
        for(int i=0;i<m;i++) {
            Class k = cl[i];
            if(!keys.containsKey(k)) {
                String name = toSlashName(k);
                list.add(name);
                keys.put(k, k);
                collectSupertypes(k, list, keys);
            }
        }
    }

    private static String toSlashName(Class cls) {
        return cls.getName().replace('.', '/');
    }

    /**
     * Indexed together: decodedCache[i] holds the decoded, interned form of encodedTable[i] once
     * decodeString has produced it.
     */
    private static final String[] encodedTable = {};
    private static final String[] decodedCache = {};

    /**
     * Decodes an entry of the encoded string table and caches the interned result.
     *
     * @param lookupKey the key to the lookup table
     * @param key the key from which the two XOR values are derived
     * @return the decoded string
     */
    private static String decodeString(int lookupKey, int key) {
        // The lookup key is XORed with a fixed value and masked to 16 bits to give the table
        // index, e.g. 0x1d15 gives index 7.
        int lk = (lookupKey ^ 0x1d12) & 0x0000ffff;
        if(decodedCache[lk] == null) {
            final char[] s = encodedTable[lk].toCharArray();
            // The low byte of the first encoded char selects tableShift below; that char is itself
            // decoded by the loop, so it is also part of the result.
            final int a = (int)s[0] & 0x000000ff;
            int tableShift;
            // A 256-way switch from that byte to a shift value; the listed cases run from 0x00 to
            // 0xfe, so with a masked to 0..255 the default is taken only for 0xff.
            switch(a) {
                case 0x00: tableShift = 0x07; break;  // 7
                case 0x01: tableShift = 0x34; break;  // 52
                case 0x02: tableShift = 0x43; break;  // 67
                case 0x03: tableShift = 0xc7; break;  // 199
                case 0x04: tableShift = 0xd5; break;  // 213
                case 0x05: tableShift = 0x4f; break;  // 79
                case 0x06: tableShift = 0x54; break;  // 84
                case 0x07: tableShift = 0x4e; break;  // 78
                case 0x08: tableShift = 0x82; break;  // 130
                case 0x09: tableShift = 0xa9; break;  // 169
                case 0x0a: tableShift = 0xd8; break;  // 216
                case 0x0b: tableShift = 0xb7; break;  // 183
                case 0x0c: tableShift = 0x0e; break;  // 14
                case 0x0d: tableShift = 0x12; break;  // 18
                case 0x0e: tableShift = 0x48; break;  // 72
                case 0x0f: tableShift = 0xba; break;  // 186
                case 0x10: tableShift = 0x68; break;  // 104
                case 0x11: tableShift = 0xb0; break;  // 176
                case 0x12: tableShift = 0xaa; break;  // 170
                case 0x13: tableShift = 0x5e; break;  // 94
                case 0x14: tableShift = 0xa2; break;  // 162
                case 0x15: tableShift = 0xd0; break;  // 208
                case 0x16: tableShift = 0x24; break;  // 36
                case 0x17: tableShift = 0x9c; break;  // 156
                case 0x18: tableShift = 0x52; break;  // 82
                case 0x19: tableShift = 0x59; break;  // 89
                case 0x1a: tableShift = 0xa8; break;  // 168
                case 0x1b: tableShift = 0xde; break;  // 222
                case 0x1c: tableShift = 0xd1; break;  // 209
                case 0x1d: tableShift = 0xbb; break;  // 187
                case 0x1e: tableShift = 0xa1; break;  // 161
                case 0x1f: tableShift = 0xa3; break;  // 163
                case 0x20: tableShift = 0x5b; break;  // 91
                case 0x21: tableShift = 0xa0; break;  // 160
                case 0x22: tableShift = 0x70; break;  // 112
                case 0x23: tableShift = 0xcd; break;  // 205
                case 0x24: tableShift = 0x37; break;  // 55
                case 0x25: tableShift = 0x1f; break;  // 31
                case 0x26: tableShift = 0xc9; break;  // 201
                case 0x27: tableShift = 0x47; break;  // 71
                case 0x28: tableShift = 0x9d; break;  // 157
                case 0x29: tableShift = 0x60; break;  // 96
                case 0x2a: tableShift = 0xab; break;  // 171
                case 0x2b: tableShift = 0x0c; break;  // 12
                case 0x2c: tableShift = 0xed; break;  // 237
                case 0x2d: tableShift = 0xb2; break;  // 178
                case 0x2e: tableShift = 0x0d; break;  // 13
                case 0x2f: tableShift = 0x69; break;  // 105
                case 0x30: tableShift = 0xf6; break;  // 246
                case 0x31: tableShift = 0x55; break;  // 85
                case 0x32: tableShift = 0x64; break;  // 100
                case 0x33: tableShift = 0xeb; break;  // 235
                case 0x34: tableShift = 0x96; break;  // 150
                case 0x35: tableShift = 0x25; break;  // 37
                case 0x36: tableShift = 0x06; break;  // 6
                case 0x37: tableShift = 0x9b; break;  // 155
                case 0x38: tableShift = 0x7c; break;  // 124
                case 0x39: tableShift = 0x2e; break;  // 46
                case 0x3a: tableShift = 0xbc; break;  // 188
                case 0x3b: tableShift = 0x19; break;  // 25
                case 0x3c: tableShift = 0xb4; break;  // 180
                case 0x3d: tableShift = 0x5c; break;  // 92
                case 0x3e: tableShift = 0xef; break;  // 239
                case 0x3f: tableShift = 0x40; break;  // 64
                case 0x40: tableShift = 0x8b; break;  // 139
                case 0x41: tableShift = 0x6f; break;  // 111
                case 0x42: tableShift = 0xe4; break;  // 228
                case 0x43: tableShift = 0xdd; break;  // 221
                case 0x44: tableShift = 0xb3; break;  // 179
                case 0x45: tableShift = 0xf3; break;  // 243
                case 0x46: tableShift = 0xdb; break;  // 219
                case 0x47: tableShift = 0x86; break;  // 134
                case 0x48: tableShift = 0x63; break;  // 99
                case 0x49: tableShift = 0x66; break;  // 102
                case 0x4a: tableShift = 0x6b; break;  // 107
                case 0x4b: tableShift = 0xc0; break;  // 192
                case 0x4c: tableShift = 0x2f; break;  // 47
                case 0x4d: tableShift = 0xb6; break;  // 182
                case 0x4e: tableShift = 0x51; break;  // 81
                case 0x4f: tableShift = 0x41; break;  // 65
                case 0x50: tableShift = 0x45; break;  // 69
                case 0x51: tableShift = 0xea; break;  // 234
                case 0x52: tableShift = 0x72; break;  // 114
                case 0x53: tableShift = 0x83; break;  // 131
                case 0x54: tableShift = 0x42; break;  // 66
                case 0x55: tableShift = 0x87; break;  // 135
                case 0x56: tableShift = 0x4a; break;  // 74
                case 0x57: tableShift = 0x15; break;  // 21
                case 0x58: tableShift = 0x3c; break;  // 60
                case 0x59: tableShift = 0xd6; break;  // 214
                case 0x5a: tableShift = 0x90; break;  // 144
                case 0x5b: tableShift = 0x36; break;  // 54
                case 0x5c: tableShift = 0x26; break;  // 38
                case 0x5d: tableShift = 0xf0; break;  // 240
                case 0x5e: tableShift = 0x91; break;  // 145
                case 0x5f: tableShift = 0xca; break;  // 202
                case 0x60: tableShift = 0x99; break;  // 153
                case 0x61: tableShift = 0x7e; break;  // 126
                case 0x62: tableShift = 0x71; break;  // 113
                case 0x63: tableShift = 0xfc; break;  // 252
                case 0x64: tableShift = 0xc2; break;  // 194
                case 0x65: tableShift = 0x11; break;  // 17
                case 0x66: tableShift = 0xfe; break;  // 254
                case 0x67: tableShift = 0x4b; break;  // 75
                case 0x68: tableShift = 0x14; break;  // 20
                case 0x69: tableShift = 0x9f; break;  // 159
                case 0x6a: tableShift = 0x4c; break;  // 76
                case 0x6b: tableShift = 0x08; break;  // 8
                case 0x6c: tableShift = 0x1d; break;  // 29
                case 0x6d: tableShift = 0x0b; break;  // 11
                case 0x6e: tableShift = 0x30; break;  // 48
                case 0x6f: tableShift = 0xe6; break;  // 230
                case 0x70: tableShift = 0x27; break;  // 39
                case 0x71: tableShift = 0x35; break;  // 53
                case 0x72: tableShift = 0x89; break;  // 137
                case 0x73: tableShift = 0xe7; break;  // 231
                case 0x74: tableShift = 0x1a; break;  // 26
                case 0x75: tableShift = 0x2c; break;  // 44
                case 0x76: tableShift = 0x74; break;  // 116
                case 0x77: tableShift = 0x79; break;  // 121
                case 0x78: tableShift = 0xce; break;  // 206
                case 0x79: tableShift = 0xec; break;  // 236
                case 0x7a: tableShift = 0xfa; break;  // 250
                case 0x7b: tableShift = 0xd4; break;  // 212
                case 0x7c: tableShift = 0x28; break;  // 40
                case 0x7d: tableShift = 0xb5; break;  // 181
                case 0x7e: tableShift = 0x56; break;  // 86
                case 0x7f: tableShift = 0xb9; break;  // 185
                case 0x80: tableShift = 0x1b; break;  // 27
                case 0x81: tableShift = 0x05; break;  // 5
                case 0x82: tableShift = 0x61; break;  // 97
                case 0x83: tableShift = 0x2a; break;  // 42
                case 0x84: tableShift = 0x8a; break;  // 138
                case 0x85: tableShift = 0x75; break;  // 117
                case 0x86: tableShift = 0x95; break;  // 149
                case 0x87: tableShift = 0x10; break;  // 16
                case 0x88: tableShift = 0x57; break;  // 87
                case 0x89: tableShift = 0xff; break;  // 255
                case 0x8a: tableShift = 0x04; break;  // 4
                case 0x8b: tableShift = 0x3a; break;  // 58
                case 0x8c: tableShift = 0xad; break;  // 173
                case 0x8d: tableShift = 0x16; break;  // 22
                case 0x8e: tableShift = 0x88; break;  // 136
                case 0x8f: tableShift = 0x1e; break;  // 30
                case 0x90: tableShift = 0x1c; break;  // 28
                case 0x91: tableShift = 0x3e; break;  // 62
                case 0x92: tableShift = 0x73; break;  // 115
                case 0x93: tableShift = 0x53; break;  // 83
                case 0x94: tableShift = 0xd9; break;  // 217
                case 0x95: tableShift = 0x50; break;  // 80
                case 0x96: tableShift = 0xae; break;  // 174
                case 0x97: tableShift = 0xd7; break;  // 215
                case 0x98: tableShift = 0x20; break;  // 32
                case 0x99: tableShift = 0x00; break;  // 0
                case 0x9a: tableShift = 0x78; break;  // 120
                case 0x9b: tableShift = 0x09; break;  // 9
                case 0x9c: tableShift = 0x97; break;  // 151
                case 0x9d: tableShift = 0xa6; break;  // 166
                case 0x9e: tableShift = 0xfb; break;  // 251
                case 0x9f: tableShift = 0xf9; break;  // 249
                case 0xa0: tableShift = 0xe2; break;  // 226
                case 0xa1: tableShift = 0x6d; break;  // 109
                case 0xa2: tableShift = 0xda; break;  // 218
                case 0xa3: tableShift = 0xe8; break;  // 232
                case 0xa4: tableShift = 0xf4; break;  // 244
                case 0xa5: tableShift = 0x49; break;  // 73
                case 0xa6: tableShift = 0x8e; break;  // 142
                case 0xa7: tableShift = 0xc8; break;  // 200
                case 0xa8: tableShift = 0xd2; break;  // 210
                case 0xa9: tableShift = 0x21; break;  // 33
                case 0xaa: tableShift = 0xbe; break;  // 190
                case 0xab: tableShift = 0xc6; break;  // 198
                case 0xac: tableShift = 0xa7; break;  // 167
                case 0xad: tableShift = 0xe0; break;  // 224
                case 0xae: tableShift = 0xc1; break;  // 193
                case 0xaf: tableShift = 0x6a; break;  // 106
                case 0xb0: tableShift = 0xd3; break;  // 211
                case 0xb1: tableShift = 0x94; break;  // 148
                case 0xb2: tableShift = 0x46; break;  // 70
                case 0xb3: tableShift = 0xf8; break;  // 248
                case 0xb4: tableShift = 0xe9; break;  // 233
                case 0xb5: tableShift = 0x67; break;  // 103
                case 0xb6: tableShift = 0x6e; break;  // 110
                case 0xb7: tableShift = 0xb8; break;  // 184
                case 0xb8: tableShift = 0x44; break;  // 68
                case 0xb9: tableShift = 0x7a; break;  // 122
                case 0xba: tableShift = 0xc3; break;  // 195
                case 0xbb: tableShift = 0xcc; break;  // 204
                case 0xbc: tableShift = 0x22; break;  // 34
                case 0xbd: tableShift = 0x6c; break;  // 108
                case 0xbe: tableShift = 0x2d; break;  // 45
                case 0xbf: tableShift = 0xe3; break;  // 227
                case 0xc0: tableShift = 0xbd; break;  // 189
                case 0xc1: tableShift = 0x02; break;  // 2
                case 0xc2: tableShift = 0xdf; break;  // 223
                case 0xc3: tableShift = 0xcf; break;  // 207
                case 0xc4: tableShift = 0x0a; break;  // 10
                case 0xc5: tableShift = 0x85; break;  // 133
                case 0xc6: tableShift = 0xcb; break;  // 203
                case 0xc7: tableShift = 0x7b; break;  // 123
                case 0xc8: tableShift = 0x8c; break;  // 140
                case 0xc9: tableShift = 0x5d; break;  // 93
                case 0xca: tableShift = 0x17; break;  // 23
                case 0xcb: tableShift = 0x65; break;  // 101
                case 0xcc: tableShift = 0xa5; break;  // 165
                case 0xcd: tableShift = 0x84; break;  // 132
                case 0xce: tableShift = 0x92; break;  // 146
                case 0xcf: tableShift = 0x4d; break;  // 77
                case 0xd0: tableShift = 0xaf; break;  // 175
                case 0xd1: tableShift = 0x8d; break;  // 141
                case 0xd2: tableShift = 0x03; break;  // 3
                case 0xd3: tableShift = 0xdc; break;  // 220
                case 0xd4: tableShift = 0xf7; break;  // 247
                case 0xd5: tableShift = 0x18; break;  // 24
                case 0xd6: tableShift = 0xe5; break;  // 229
                case 0xd7: tableShift = 0x0f; break;  // 15
                case 0xd8: tableShift = 0x58; break;  // 88
                case 0xd9: tableShift = 0xac; break;  // 172
                case 0xda: tableShift = 0x13; break;  // 19
                case 0xdb: tableShift = 0x9e; break;  // 158
                case 0xdc: tableShift = 0x5f; break;  // 95
                case 0xdd: tableShift = 0xee; break;  // 238
                case 0xde: tableShift = 0x7f; break;  // 127
                case 0xdf: tableShift = 0x81; break;  // 129
                case 0xe0: tableShift = 0xfd; break;  // 253
                case 0xe1: tableShift = 0x77; break;  // 119
                case 0xe2: tableShift = 0x3b; break;  // 59
                case 0xe3: tableShift = 0xc4; break;  // 196
                case 0xe4: tableShift = 0xe1; break;  // 225
                case 0xe5: tableShift = 0x2b; break;  // 43
                case 0xe6: tableShift = 0x32; break;  // 50
                case 0xe7: tableShift = 0x3f; break;  // 63
                case 0xe8: tableShift = 0x7d; break;  // 125
                case 0xe9: tableShift = 0x01; break;  // 1
                case 0xea: tableShift = 0x80; break;  // 128
                case 0xeb: tableShift = 0x38; break;  // 56
                case 0xec: tableShift = 0xbf; break;  // 191
                case 0xed: tableShift = 0x5a; break;  // 90
                case 0xee: tableShift = 0x3d; break;  // 61
                case 0xef: tableShift = 0x8f; break;  // 143
                case 0xf0: tableShift = 0x93; break;  // 147
                case 0xf1: tableShift = 0x76; break;  // 118
                case 0xf2: tableShift = 0xf1; break;  // 241
                case 0xf3: tableShift = 0xb1; break;  // 177
                case 0xf4: tableShift = 0x23; break;  // 35
                case 0xf5: tableShift = 0x33; break;  // 51
                case 0xf6: tableShift = 0x9a; break;  // 154
                case 0xf7: tableShift = 0xf5; break;  // 245
                case 0xf8: tableShift = 0x98; break;  // 152
                case 0xf9: tableShift = 0xf2; break;  // 242
                case 0xfa: tableShift = 0x29; break;  // 41
                case 0xfb: tableShift = 0x62; break;  // 98
                case 0xfc: tableShift = 0x39; break;  // 57
                case 0xfd: tableShift = 0xc5; break;  // 197
                case 0xfe: tableShift = 0x31; break;  // 49
                default : tableShift = 0xa4; break;   // 164
            }
            // k1 starts as the low byte of key and k2 as the byte above it, each minus tableShift
            // and wrapped into 0..255; for key 0x1234 and shift 0x40, k1 is 52-64 = -12 → 244 and
            // k2 is 18-64 = -46 → 210.
            int k1 = ((key & 0x000000ff) - tableShift);
            int k2 = ((key & 0x0000ffff) >>> 8) - tableShift;
            if(k1 < 0) {
                k1 += 256;
            }
            if(k2 < 0) {
                k2 += 256;
            }
            // Even positions use k1 and odd positions use k2, so the two lanes evolve
            // independently; both stay in 0..255, so only the low byte of each char is changed.
            for(int i=0;i<s.length;i++) {
                int k = (i % 2) == 0 ? k1 : k2;
                s[i] = (char) (s[i] ^ k);
                if ((i % 2) == 0) {
                    // the next XOR value depends on the character just decoded
                    k1 = ((k1 << 5) | (k1 >>> 3));
                    // Feeds the char just decoded into the lane's next value, so a changed char
                    // alters every later char in the same lane.
                    k1 ^= (int) s[i];
                    k1 &= 255;
                } else {
                    // For a value in 0..255, shifting left by 5, or-ing with the value shifted
                    // right by 3 and masking to 255 is an eight-bit rotate left by five, e.g. 0x81
                    // becomes 0x30 before the XOR.
                    k2 = ((k2 << 5) | (k2 >>> 3));
                    k2 ^= (int) s[i];
                    k2 &= 255;
                }
            }
            // Interned and stored so later calls with the same index skip decoding; two threads
            // racing here decode the same chars and store equal strings.
            decodedCache[lk] = new String(s).intern();
        }
        // Returns the cached string, which on a repeat call is the one stored on the first call.
        return decodedCache[lk];
    }
}
