// Stand-in of the Bukkit API for the stand-in server in stubs/: only what the plugin calls.
package org.bukkit.permissions;

public interface Permissible {
    boolean isOp();

    boolean isPermissionSet(String name);

    boolean hasPermission(String name);
}
