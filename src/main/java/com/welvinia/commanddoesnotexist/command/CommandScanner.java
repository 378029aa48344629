/*
 * Keeps static per-class registries of command names found by reflection and of names marked as
 * ignored. scanCommands reads a class's declared methods and gathers the names from their Command2
 * annotations, and collectCommands merges that result into the commandNames entry of a target
 * class. markIgnored stores a set of names and flags the class as scanned. isCommand answers true
 * only while that flag is set, and unmarkScanned clears both the set and the flag. The static
 * initializer creates the maps and builds the two log fragments used when scanning fails.
 */
package com.welvinia.commanddoesnotexist.command;

import com.welvinia.commanddoesnotexist.CommandDoesNotExist;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class handling detection of command
 * in the plugins subcommand class hierarchy.
 */
public class CommandScanner {

    /**
     * A class with no entry counts as not scanned.
     */
    private static boolean isScanned(final Class c) {
        if (CommandScanner.scannedClasses == null) {
            CommandScanner.scannedClasses = new HashMap<Class, Boolean>();
        }
        return CommandScanner.scannedClasses.containsKey(c)
                ? CommandScanner.scannedClasses.get(c).booleanValue() : false;
    }

    private static boolean setScanned(final Class c, final boolean scanned) {
        if (CommandScanner.scannedClasses == null) {
            CommandScanner.scannedClasses = new HashMap<Class, Boolean>();
        }
        CommandScanner.scannedClasses.put(c, scanned);
        return scanned;
    }

    /**
     * If any given name is empty, the stored set is just {""}, which isCommand treats as matching
     * every name; for example ("a", "", "b") becomes {""}. The new set replaces any earlier set
     * for the class rather than merging with it.
     */
    private static void addIgnoredNames(final Class c,
            final String... ignoredNames) {
        final Set<String> names = new HashSet<String>();
        final List<String> list = Arrays.asList(ignoredNames);
        if (list.contains("")) {
            names.add("");
        } else {
            names.addAll(list);
        }

        if (CommandScanner.ignoredNames == null) {
            CommandScanner.ignoredNames = new HashMap<Class, Set<String>>();
        }
        CommandScanner.ignoredNames.put(c, names);
    }

    private static void removeIgnoredNames(final Class c) {
        if (CommandScanner.ignoredNames == null) {
            CommandScanner.ignoredNames = new HashMap<Class, Set<String>>();
        }

        CommandScanner.ignoredNames.remove(c);
    }

    /**
     * An empty set is stored for an unknown class, so the caller always gets the live set held in
     * the map, and any change it makes alters the registry.
     */
    public static Set<String> getIgnoredNames(final Class c) {
        if (CommandScanner.ignoredNames == null) {
            CommandScanner.ignoredNames = new HashMap<Class, Set<String>>();
        }
        final Set<String> names = CommandScanner.ignoredNames.get(c);
        if (names == null) {
            CommandScanner.ignoredNames.put(c,
                    new HashSet<String>());
        }
        return CommandScanner.ignoredNames.get(c);
    }

    /**
     * New names merge into the class's existing set, and the returned set is that same stored set,
     * not a copy.
     */
    public static Set<String> addCommandNames(final Class c,
            final Set<String> commandNames) {
        if (CommandScanner.commandNames == null) {
            CommandScanner.commandNames = new HashMap<Class, Set<String>>();
        }
        Set<String> names = CommandScanner.commandNames.get(c);
        if (names == null) {
            names = new HashSet<String>();
            CommandScanner.commandNames.put(c, names);
        }
        names.addAll(commandNames);
        return names;
    }

    public static Set<String> getCommandNames(final Class c) {
        if (CommandScanner.commandNames == null) {
            CommandScanner.commandNames = new HashMap<Class, Set<String>>();
        }
        Set<String> names = CommandScanner.commandNames.get(c);
        if (names == null) {
            names = new HashSet<String>();
            CommandScanner.commandNames.put(c, names);
        }
        return names;
    }

    // Decodes the packed message table: each chunk is preceded by its length.
    static {
        // Two slots, matching messages[0] and messages[1] in scanCommands' log line.
        final String[] decoded = new String[0x2];

        int count = 0;
        final String packed = "\u002d\u0077\u0063\u007a\u0072\u0025\u0042\u002d\u0071\u0069\u003c\u0076\u0077\u0052\u0061\u0064\u0075\u006f\u0037\u0023\u0059\u006c\u0071\u0026\u0075\u0064\u0077\\\u0064\u0076\u0075\u0075\u0079\u0030\u0015\u004e\u006a\u006b\u0071\u0076\u0039\u0055\u002d\u0076\u0065\u007d\u0079\u0077\u0057\u006c\u006c\u006a\u0079\u0073\u006d\u0011";
        final int packedLength = packed.length();

        // The first chunk's length comes from this literal (34); every later length is read from
        // the packed string itself.
        char chunkLength = '"';

        // Starting at -1 lets the pre-increment begin at 0: the first chunk is 0..33, then
        // position becomes 34, which holds the next length, and the next ++ skips past it.
        int position = -1;
        while (true) {
            final char[] chars = packed.substring(++position, position + chunkLength).toCharArray();
            xorWithKey(chars);
            decoded[count++] = new String(chars).intern();
            // Stops once the chunk just read ends at or past the end of the string.
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }

        messages = decoded;
        commandNames = new HashMap<Class, Set<String>>();
        scannedClasses = new HashMap<Class, Boolean>();
        ignoredNames = new HashMap<Class, Set<String>>();
    }

    private static Map<Class, Set<String>> commandNames;

    private static Map<Class, Boolean> scannedClasses;

    private static Map<Class, Set<String>> ignoredNames;

    private static final String[] messages;

    /**
     * The scanned flag must be set as well as the names, or isCommand still returns false.
     */
    public static void markIgnored(final Class clz, final String... names) {
        addIgnoredNames(clz, names);
        setScanned(clz, true);
    }

    public static void unmarkScanned(final Class clz) {
        removeIgnoredNames(clz);
        setScanned(clz, false);
    }

    /**
     * For example, after markIgnored(C, "") isCommand(C, "x") is true, and after unmarkScanned(C)
     * it is false again.
     */
    public static boolean isCommand(final Class clz, final String commandName) {
        final Set<String> ignored = getIgnoredNames(clz);
        if (ignored == null) {
            return false;
        }
        // an empty name matches every command
        final boolean result = ignored.contains("") ? true
                : ignored.contains(commandName);
        return isScanned(clz) ? result : false;
    }

    public static Set<String> collectCommands(final Class toScan,
            final Class clz) {
        return addCommandNames(toScan, scanCommands(clz));
    }

    /**
     * Only methods declared on this class are inspected, not inherited ones, and equal names
     * collapse into one entry. An annotation left at its default adds "".
     */
    public static Set<String> scanCommands(final Class clz) {
        final Set<String> ret = new HashSet<String>();
        final Set<Method> methods;

        try {
            final Method[] allMethods = clz.getDeclaredMethods();
            // The initial capacity with load factor 1 holds every method without a resize.
            methods = new HashSet<Method>(allMethods.length, 1);
            methods.addAll(Arrays.asList(allMethods));
        } catch (NoClassDefFoundError e) {
            CommandDoesNotExist.logger.severe(messages[1] + clz.getSimpleName() + messages[0]);
            return getCommandNames(clz);
        }

        for (final Method method : methods) {
            // Bridge and synthetic methods are skipped, so only ordinary declared methods
            // contribute names.
            if (method.isBridge() || method.isSynthetic()) {
                continue;
            }
            final Command2 annotation = method
                    .getAnnotation(Command2.class);
            if (annotation != null) {
                ret.add(annotation.name());
            }
        }
        return ret;
    }

    /**
     * XORs every character in the buffer with the repeating key.
     *
     * @param c
     *            the characters to decode in place
     */
    private static void xorWithKey(final char[] c) {
        // The key repeats every 7 positions, so index 7 uses the same key as index 0. XOR is its
        // own inverse, so the buffer is changed in place.
        for (int i = 0, l = c.length; i < l; i++) {
            final int key;
            switch (i % 0x7) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 28;
                    break;
                case 4:
                    key = 23;
                    break;
                case 5:
                    key = 87;
                    break;
                default:
                    key = 49;
                    break;
            }
            c[i] ^= key;
        }
    }
}
