/*
 * Both checks share one major-then-minor comparison against the server version.
 */
package com.welvinia.commanddoesnotexist.lib.util.version;

import org.bukkit.Bukkit;

/**
 * Compares the server's Minecraft version, read from its Bukkit version (such as 1.20.4-R0.1-SNAPSHOT).
 */
public class ServerVersion {
    private static int compare(int major, int minor) {
        // For 1.20.4-R0.1-SNAPSHOT the parts are 1, 20 and 4. So isAtLeast(1, 20) compares 1 with
        // 1, then 20 with 20, and gets 0 and true; the patch number is never read.
        String[] parts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
        int result = Integer.compare(Integer.parseInt(parts[0]), major);
        return result != 0 ? result : Integer.compare(Integer.parseInt(parts[1]), minor);
    }

    public static boolean isAtLeast(int major, int minor) {
        return compare(major, minor) >= 0;
    }

    public static boolean isAtMost(int major, int minor) {
        return compare(major, minor) <= 0;
    }
}
