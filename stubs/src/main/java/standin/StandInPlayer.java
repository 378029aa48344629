// Stand-in of a connected player for the stand-in server in stubs/: what it receives is printed.
package standin;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final boolean op;
    private final Set<String> granted = new TreeSet<>();

    StandInPlayer(StandInServer server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        // Hashes the bare name, so it differs from an offline-mode Bukkit UUID, which hashes
        // OfflinePlayer: plus the name.
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public boolean isOp() {
        return op;
    }

    void grant(String node) {
        granted.add(node.toLowerCase());
    }

    /** The player's groups, as a permissions plugin behind Vault reports them: its group.NAME nodes. */
    String[] getGroups() {
        return granted.stream().filter(node -> node.startsWith("group.")).map(node -> node.substring(6)).toArray(String[]::new);
    }

    public boolean isPermissionSet(String node) {
        return granted.contains(node.toLowerCase());
    }

    /** An explicit grant, else the plugin.yml default, else an undeclared node is an op's alone. */
    public boolean hasPermission(String node) {
        if (isPermissionSet(node)) {
            return true;
        }
        String def = server.permissionDefault(node);
        if (def == null || def.equals("op")) {
            return op;
        }
        return def.equals("not op") ? !op : def.equals("true");
    }

    public void sendMessage(String message) {
        server.print(name + ": " + message);
    }

    public Location getLocation() {
        // Always a new default Location, not where the player stands.
        return new Location();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print(name + ": [sound] " + sound);
    }

    public void sendTitle(String title, String subtitle) {
        sendTitle(title, subtitle, 10, 70, 20);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server.print(name + ": [title] " + title + " [subtitle] " + subtitle + " [stay] " + stay);
    }
}
