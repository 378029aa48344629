/*
 * Parses a configured sound name, trimmed and upper-cased, into a Sound.
 */
package com.welvinia.commanddoesnotexist.lib.util.sound;

import org.bukkit.Sound;

public class SoundUtil {
    /**
     * The Sound of that name, or null when there is none.
     */
    public static Sound parseSound(String name) {
        try {
            return Sound.valueOf(name.trim().toUpperCase());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
