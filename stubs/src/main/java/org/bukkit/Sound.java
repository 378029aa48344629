// Stand-in of the Bukkit API for the stand-in server in stubs/: only what the plugin calls.
package org.bukkit;

/**
 * Only these four names exist here, unlike Bukkit's full sound list.
 */
public enum Sound { UI_BUTTON_CLICK, ENTITY_EXPERIENCE_ORB_PICKUP, BLOCK_NOTE_BLOCK_PLING, ENTITY_PLAYER_LEVELUP }
