// Stand-in server for the plugin, not a Minecraft server: it loads the plugin named by a plugin.yml,
// does the host's part for it (events, commands, permissions, services, its data folder) and reads
// console lines; some lines stand in for players. ProtocolLib is on its class path but not enabled.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerCommandSendEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager, ServicesManager {
    private final File folder;
    private final List<String> output = new CopyOnWriteArrayList<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            print(message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean isOp() {
            return true;
        }

        public boolean isPermissionSet(String name) {
            return true;
        }

        public boolean hasPermission(String name) {
            return true;
        }
    };
    private JavaPlugin plugin;

    /** A server in that folder; with vault, Vault's permission service answers from the players' group nodes. */
    public StandInServer(File folder, boolean vault) {
        this.folder = folder;
        Bukkit.setServer(this);
        HandlerList.unregisterAll();
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + new SimpleFormatter().formatMessage(record)
                        + (record.getThrown() == null ? "" : " " + record.getThrown()));
            }

            public void flush() {
            }

            public void close() {
            }
        });
        if (vault) {
            services.put(Permission.class, new RegisteredServiceProvider<Permission>(new Permission() {
                public String[] getPlayerGroups(Player player) {
                    return ((StandInPlayer) player).getGroups();
                }
            }));
        }
    }

    /** Loads the plugin whose plugin.yml is in that jar or folder, and enables it. */
    public JavaPlugin load(File location) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {location.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        // A node without a default is stored as the text null, which StandInPlayer.hasPermission
        // grants nobody, where Bukkit gives it op; of the values only op, not op and true are
        // read, so Bukkit spellings such as notop or isop also grant nobody.
        description.getPermissions().forEach((node, settings) ->
                permissionDefaults.put(node.toLowerCase(), String.valueOf(settings.get("default")).toLowerCase()));
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()), loader);
        plugin.setEnabled(true);
        return plugin;
    }

    String permissionDefault(String node) {
        return permissionDefaults.get(node.toLowerCase());
    }

    /** Prints a line on the console; the lines printed so far are kept. */
    void print(String line) {
        System.out.println(line);
        output.add(line);
    }

    public List<String> getOutput() {
        return output;
    }

    public StandInPlayer getPlayer(String name) {
        // Exact name only; Bukkit's getPlayer also matches a case-insensitive name prefix.
        return players.get(name);
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean handle(String line) {
        String[] words = line.trim().split(" ", 3);
        switch (words[0]) {
            case "stop":
                if (plugin != null) {
                    disablePlugin(plugin);
                }
                return false;
            case "join":
                join(words[1], words.length > 2 && words[2].equals("op"));
                break;
            case "perm":
                players.get(words[1]).grant(words[2]);
                break;
            case "as":
                type(players.get(words[1]), words[2]);
                break;
            case "gamemode":
                StandInPlayer player = players.get(words[1]);
                PlayerGameModeChangeEvent change = new PlayerGameModeChangeEvent(player, GameMode.valueOf(words[2].toUpperCase()));
                callEvent(change);
                print(player.getName() + (change.isCancelled() ? " may not change game mode to " : " changed game mode to ")
                        + change.getNewGameMode());
                break;
            default:
                if (!line.isBlank() && !dispatch(console, line.trim())) {
                    print("Unknown command. Type \"help\" for help.");
                }
        }
        return true;
    }

    /** The player connects, keeping what it was granted before, and is sent its command list. */
    private void join(String name, boolean op) {
        StandInPlayer player = players.computeIfAbsent(name, key -> new StandInPlayer(this, name, op));
        // Unlike Bukkit, the list ignores the player's permissions and has no plugin:command
        // forms.
        List<String> commands = new ArrayList<>(List.of("help", "plugins", "pl", "version", "bukkit:plugins"));
        if (plugin != null) {
            plugin.getDescription().getCommands().forEach((command, settings) -> {
                commands.add(command);
                commands.addAll((List<String>) settings.getOrDefault("aliases", List.of()));
            });
        }
        callEvent(new PlayerCommandSendEvent(player, commands));
        print(name + " receives commands: " + String.join(", ", commands));
    }

    /** The player types text: a command goes through PlayerCommandPreprocessEvent first. */
    private void type(StandInPlayer player, String text) {
        if (!text.startsWith("/")) {
            print("<" + player.getName() + "> " + text);
            return;
        }
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
        callEvent(event);
        // Only unhandled commands are logged, with the message as listeners left it; a Bukkit
        // server logs every player command as typed, before the event.
        if (!event.isCancelled() && !dispatch(player, event.getMessage().substring(1))) {
            print(player.getName() + " issued server command: " + event.getMessage());
        }
    }

    /** Runs the plugin command the line names; false when it names none. */
    private boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // A disabled plugin's command counts as unknown; Bukkit's PluginCommand.execute throws
        // CommandException for it.
        PluginCommand command = plugin != null && plugin.isEnabled() ? plugin.getCommand(words[0]) : null;
        if (command != null) {
            String[] args = new String[words.length - 1];
            System.arraycopy(words, 1, args, 0, args.length);
            command.execute(sender, words[0], args);
        }
        return command != null;
    }

    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        // Bukkit's registerEvent throws IllegalPluginAccessException for a disabled plugin; no
        // such check here.
        HandlerList.register(new RegisteredListener(event, listener, priority, executor, plugin, ignoreCancelled));
    }

    /** Hands the event to every registered listener, lowest priority first. */
    public void callEvent(Event event) {
        for (RegisteredListener listener : HandlerList.getRegisteredListeners()) {
            try {
                listener.callEvent(event);
            } catch (Exception e) {
                // Only Exception is caught; Bukkit logs any Throwable from a listener.
                Logger.getLogger("").severe("Could not pass event " + event.getClass().getSimpleName() + ": " + e.getCause());
            }
        }
    }

    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
        // Bukkit also cancels the plugin's tasks and unregisters its services here, and logs an
        // exception from onDisable, which here skips the unregistering.
        HandlerList.unregisterAll(plugin);
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public ServicesManager getServicesManager() {
        return this;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public OfflinePlayer[] getOfflinePlayers() {
        return players.values().toArray(new OfflinePlayer[0]);
    }

    public String getVersion() {
        return "StandIn (MC: 1.20.4)";
    }

    public String getBukkitVersion() {
        return "1.20.4-R0.1-SNAPSHOT";
    }

    /** Starts a server with the plugin jar or folder given first, in the folder given second, and reads stdin. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 1 ? args[1] : "server"), true);
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
        } while (server.handle(line == null ? "stop" : line));
    }
}
