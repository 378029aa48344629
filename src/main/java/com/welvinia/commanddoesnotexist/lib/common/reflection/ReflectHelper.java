package com.welvinia.commanddoesnotexist.lib.common.reflection;

import com.welvinia.commanddoesnotexist.lib.module.BaseModule;
import com.welvinia.commanddoesnotexist.lib.util.display.Debug;
import com.welvinia.commanddoesnotexist.lib.common.server.VersionUtil;
import com.welvinia.commanddoesnotexist.mapping.ConfigMessages;
import com.welvinia.commanddoesnotexist.mapping.NameMapper;
import com.welvinia.commanddoesnotexist.lib.Plugin2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/*
 * Reflection helpers for resolving server implementation classes and
 * invoking their methods. Lookups are cached; failures return null.
 */
public class ReflectHelper extends BaseModule
{
    private static String serverVersion;
    private static MethodHandle handleMethod;
    private static Map<String, Class<?>> classCache;
    private static List<String> packageNames;
    private static boolean initialized;
    private static MethodHandle lookupMethod;

    private static final String[] strings;
    static {
        // Decodes the string table: length-prefixed segments, each XOR-ed with a 7-value key
        final String[] decoded = new String[11];
        int count = 0;
        String data = "\u004a\u0037\u0038\u0012\u003b\u002f\u001e\u004e\u002c\u002b\u0012\u003a\u0028\u0014\u0043\u0031\u003d\u0049\u0032\u0031\u001c\u0051\u006b\u000b\u0042\u0020\u002b\u006c\u0038\u0039\u001e\u0044\"\u003a\u004f\u000e\u0066\u002d\u003e\u0048\n\u003f\u0007\u004c\u0024\u0033\u0055\u0023\u003f\u0007\u0012\u006c\u0006\u0037\u005d\u002d\u0018\u0014\u0056\u0020\u001c\u0053\u0034\u002a\u001a\u004b\u0020\u0031\u0048\u0014\u0066\u002a\u0032\u004c\u0036\u0034\u0010\u004b\u0031\u007b\u006f\u003c\u0028\u001c\u0044\u0029\u0036\u0046\u003c\u0028\u0021\u006c\u0006\u0037\u005d\u002d\u0018\u0014\u0056\u0020\u001c\u0053\u0034\u002a\u001a\u004b\u0020\u0031\u0048\u007d\u0019\u001d\u0044\u0031\u000c\u0059\u002b\u0033\u0014\u0049\u002c\u0025\u0059\u002b\r\u004b\u0020\u002b\u0012\u0034\u0033\u001b\u0040\u0026\u002d\u005d\u003f\u002e\u0006\u000b\u0026\u0033\u005d\u002a\u0029\u0009\u0042\u0020\u002b\u0074\u0038\u0034\u0011\u0049\u0020";
        int dataLength = "\u004a\u0037\u0038\u0012\u003b\u002f\u001e\u004e\u002c\u002b\u0012\u003a\u0028\u0014\u0043\u0031\u003d\u0049\u0032\u0031\u001c\u0051\u006b\u000b\u0042\u0020\u002b\u006c\u0038\u0039\u001e\u0044\"\u003a\u004f\u000e\u0066\u002d\u003e\u0048\n\u003f\u0007\u004c\u0024\u0033\u0055\u0023\u003f\u0007\u0012\u006c\u0006\u0037\u005d\u002d\u0018\u0014\u0056\u0020\u001c\u0053\u0034\u002a\u001a\u004b\u0020\u0031\u0048\u0014\u0066\u002a\u0032\u004c\u0036\u0034\u0010\u004b\u0031\u007b\u006f\u003c\u0028\u001c\u0044\u0029\u0036\u0046\u003c\u0028\u0021\u006c\u0006\u0037\u005d\u002d\u0018\u0014\u0056\u0020\u001c\u0053\u0034\u002a\u001a\u004b\u0020\u0031\u0048\u007d\u0019\u001d\u0044\u0031\u000c\u0059\u002b\u0033\u0014\u0049\u002c\u0025\u0059\u002b\r\u004b\u0020\u002b\u0012\u0034\u0033\u001b\u0040\u0026\u002d\u005d\u003f\u002e\u0006\u000b\u0026\u0033\u005d\u002a\u0029\u0009\u0042\u0020\u002b\u0074\u0038\u0034\u0011\u0049\u0020".length();
        char segmentLength = '\u0017';
        int position = -1;
        boolean lastPart = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                final int key;
                switch (index % 7) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 69;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 60;
                        break;
                    case 4:
                        key = 89;
                        break;
                    case 5:
                        key = 90;
                        break;
                    default:
                        key = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "\u0042\u0020\u002b\u0074\u0038\u0034\u0011\u0049\u0020\u0012\u0040\u002b\u002b\u0055\u002d\u0023\u005b\u0066\u0037\u003e\u005a\u002d\n\u0019\u0044\u003c\u003a\u004e";
            dataLength = "\u0042\u0020\u002b\u0074\u0038\u0034\u0011\u0049\u0020\u0012\u0040\u002b\u002b\u0055\u002d\u0023\u005b\u0066\u0037\u003e\u005a\u002d\n\u0019\u0044\u003c\u003a\u004e".length();
            segmentLength = '\t';
            position = -1;
        }
        strings = decoded;
        serverVersion = VersionUtil.getServerVersion();
        MethodHandle unreflect = null;
        try {
            final Class<?> nmsClass = nmsClass(ReflectHelper.strings[10]);
            final String str = ReflectHelper.strings[9];
            final Class<?>[] noParams = new Class[0];
            final Method method = nmsClass.getMethod(NameMapper.mapMethodName(str, nmsClass, noParams), noParams);
            unreflect = MethodHandles.lookup().unreflect(method);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        ReflectHelper.handleMethod = unreflect;
        ReflectHelper.emptyArgs = new String[0];
        ReflectHelper.candidateNames = new String[] { ReflectHelper.strings[2], ReflectHelper.strings[4] };
        MethodHandle lookupHandle = null;
        try {
            findClass(ReflectHelper.strings[3]);
            final Class<?> lookupClass = findClass(ReflectHelper.strings[5]);
            final Class<?>[] stringParam = { String.class };
            final Method method = lookupClass.getDeclaredMethod(NameMapper.mapMethodName("a", lookupClass, stringParam), stringParam);
            lookupHandle = MethodHandles.lookup().unreflect(method);
        }
        catch (Throwable t) {}
        ReflectHelper.lookupMethod = lookupHandle;
    }

    private static String[] candidateNames;

    private static String[] emptyArgs;

    public static boolean verbose;

    public static Object getHandle(final Player craftPlayer) {
        try {
            return handleMethod.invoke(craftPlayer);
        }
        catch (Throwable t) {
            if (Plugin2.verbose) {
                t.printStackTrace();
            }
        }
        return null;
    }

    private static void initPackages() {
        if (ReflectHelper.initialized) {
            return;
        }
        ReflectHelper.packageNames = new ArrayList<String>();
        Package[] packages = null;
        try {
            packages = Bukkit.class.getClassLoader().getDefinedPackages();
        }
        catch (Throwable t) {
            try {
                packages = (Package[]) invokeMethod(Bukkit.class.getClassLoader(), ReflectHelper.strings[1]);
            }
            catch (Throwable t2) {}
        }
        if (packages != null) {
            for (final Package definedPackage : packages) {
                final String name = definedPackage.getName();
                if (name.startsWith(ReflectHelper.strings[6])) {
                    ReflectHelper.packageNames.add(name);
                }
            }
        }
        ReflectHelper.classCache = new HashMap<String, Class<?>>();
        ReflectHelper.initialized = true;
    }

    public static Class<?> findClass(final String s) {
        initPackages();
        Class<?> forName = ReflectHelper.classCache.get(s);
        if (forName == null) {
            for (final String str : ReflectHelper.packageNames) {
                try {
                    forName = Class.forName(NameMapper.mapDescriptor(str + "." + s));
                    if (forName != null) {
                        ReflectHelper.classCache.put(s, forName);
                        return forName;
                    }
                }
                catch (Exception ex) {
                    if (Plugin2.verbose) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return forName;
    }

    public static Class<?> findClassAlt(final String name, final String clazz) {
        return findClass(name);
    }

    public static Class<?> nmsClass(final String s) {
        try {
            return Class.forName(NameMapper.mapDescriptor(ReflectHelper.strings[0] + ReflectHelper.serverVersion + "." + s));
        }
        catch (Exception ex) {
            if (Plugin2.verbose) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    public static Object callNoArg(final Object o) {
        try {
            final Class<?> type = o.getClass();
            final String name = ReflectHelper.strings[8];
            final Class<?>[] noParams = new Class[0];
            final Method method = type.getDeclaredMethod(NameMapper.mapMethodName(name, type, noParams), noParams);
            method.setAccessible(true);
            return method.invoke(o);
        }
        catch (ReflectiveOperationException ex) {
            return null;
        }
    }

    public static Set<Method> findMethods(final Class<?> clazz, final Object[] args, final boolean publicOnly) {
        final Set<Method> methods = new HashSet<Method>();
        for (final Method method : publicOnly ? clazz.getMethods() : clazz.getDeclaredMethods()) {
            final Class<?>[] types = method.getParameterTypes();
            boolean matches = types.length == args.length;
            for (int i = 0; matches && i < types.length; i++) {
                matches = args[i] == null ? !types[i].isPrimitive() : MethodType.methodType(types[i]).wrap().returnType().isInstance(args[i]);
            }
            if (matches) {
                methods.add(method);
            }
        }
        return methods;
    }

    public static Object getFieldValue(final Object o, final String name) throws ReflectiveOperationException {
        for (Class<?> type = o.getClass(); type != null; type = type.getSuperclass()) {
            try {
                final Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(o);
            }
            catch (NoSuchFieldException ex) {}
        }
        throw new NoSuchFieldException(name);
    }

    public static Object invokeMethod(final Object o, final String name) throws ReflectiveOperationException {
        for (Class<?> type = o.getClass(); type != null; type = type.getSuperclass()) {
            try {
                final Method method = type.getDeclaredMethod(name);
                method.setAccessible(true);
                return method.invoke(o);
            }
            catch (NoSuchMethodException ex) {}
        }
        throw new NoSuchMethodException(name);
    }

    public static BufferedReader openClassFile(final Class<?> clazz, final URL url) {
        final int f = Debug.flag;
        BufferedReader bufferedReader = null;
        final String entryName = clazz.getName().replace('.', '/') + ReflectHelper.strings[7];
        try {
            final CodeSource codeSource = clazz.getProtectionDomain().getCodeSource();
            if (f == 0 && codeSource == null) {
                return bufferedReader;
            }
            final URL location = codeSource.getLocation();
            final File file = new File(location.toURI());
            final JarFile jarFile = new JarFile(new File(location.toURI()));
            final JarInputStream jarInputStream = new JarInputStream(new FileInputStream(file));
            JarEntry nextJarEntry;
            do {
                nextJarEntry = jarInputStream.getNextJarEntry();
                if (nextJarEntry == null && f == 0) {
                    return bufferedReader;
                }
            } while (!nextJarEntry.getName().equals(entryName));
            bufferedReader = new BufferedReader(new InputStreamReader(jarFile.getInputStream(nextJarEntry)));
        }
        catch (Exception ex) {}
        return bufferedReader;
    }

    public static Object invokeLookup(final String str) {
        final int f = Debug.flag;
        final Object invoke = null;
        try {
            if (f != 0) {
                return ReflectHelper.lookupMethod;
            }
            if (ReflectHelper.lookupMethod == null) {
                return invoke;
            }
            return ReflectHelper.lookupMethod.invoke("{\"text\":\"" + str + "\"}");
        }
        catch (Throwable t) {
            if (f == 0 && t instanceof InvocationTargetException) {
                ((InvocationTargetException) t).getTargetException().printStackTrace();
                if (f == 0) {
                    return invoke;
                }
                ConfigMessages.INSTANCE_DEPTH++;
            }
            t.printStackTrace();
            return invoke;
        }
    }
}
