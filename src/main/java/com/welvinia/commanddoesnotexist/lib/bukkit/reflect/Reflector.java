/*
 * Loads a class by name through another class's loader and reports failure as null.
 */
package com.welvinia.commanddoesnotexist.lib.bukkit.reflect;

public class Reflector {
    /**
     * The class of that name through the given class's loader, or null when it is absent.
     */
    public static Class<?> nmsClass(Class<?> loaderClass, String name, boolean initialize) {
        try {
            return Class.forName(name, initialize, loaderClass.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
