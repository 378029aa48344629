/*
 * Reads the server's version token from the package of the running server's implementation class.
 */
package com.welvinia.commanddoesnotexist.lib.common.server;

import org.bukkit.Bukkit;

public class VersionUtil {
    /**
     * The server implementation's package version, such as v1_20_R3: the last part of its package name.
     */
    public static String getServerVersion() {
        String name = Bukkit.getServer().getClass().getPackage().getName();
        // When the name has no dot, lastIndexOf gives -1, so the whole name comes back.
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
