// Stand-in of Vault's permission service for the stand-in server in stubs/: only what the plugin calls.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public abstract class Permission {
    public abstract String[] getPlayerGroups(Player player);
}
