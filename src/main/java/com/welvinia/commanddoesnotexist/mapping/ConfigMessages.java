package com.welvinia.commanddoesnotexist.mapping;

import com.welvinia.commanddoesnotexist.lib.check.Checks;
import com.welvinia.commanddoesnotexist.lib.util.display.Debug;
import com.welvinia.commanddoesnotexist.chat.ChatColorUtil;
import com.welvinia.commanddoesnotexist.lib.common.reflection.ReflectHelper;
import com.welvinia.commanddoesnotexist.events.PriorityProvider;
import com.welvinia.commanddoesnotexist.lib.util.sound.SoundUtil;
import com.welvinia.commanddoesnotexist.lib.Plugin2;
import com.welvinia.commanddoesnotexist.command.Command2;
import com.welvinia.commanddoesnotexist.command.CommandScanner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public abstract class ConfigMessages implements PriorityProvider {

    protected String getHeader() {
        return null;
    }

    private ChatColor highlightColor;
    private ChatColor textColor;

    public void setHighlightColor(ChatColor chatColor) {
        this.highlightColor = chatColor;
    }

    public void setTextColor(ChatColor chatColor) {
        this.textColor = chatColor;
    }

    protected Class target = null;

    public String getMessage(String key) {
        return this.resolveMessage(key, false);
    }

    @Command2(name = "getMessage")
    protected String resolveMessage(String key, boolean verify) {
        boolean verbose = ReflectHelper.verbose;
        int debug = CommandScanner.isCommand(ConfigMessages.class, STRINGS[3]) ? 1 : 0;
        if (verify) {
            try {
                Set set = ReflectHelper.findMethods(ReflectHelper.class, new Object[]{this.target, STRINGS[40], STRINGS[39], new String[]{" ", " ", " ", " ", " ", " ", " ", " "}}, false);
                int found = debug;
                if (!verbose) {
                    if (debug != 0) {
                        Plugin2.LOGGER.warning(STRINGS[25] + set.size());
                    }
                    if (set.size() < 1) {
                        return STRINGS[31];
                    }
                    found = 0;
                }
                int result = found;
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Method method = (Method) iterator.next();
                    try {
                        method.setAccessible(true);
                        String text = (String) method.invoke(null, new Object[]{this.target, STRINGS[28], STRINGS[8], new String[]{STRINGS[44], STRINGS[19], STRINGS[23], STRINGS[11], STRINGS[41], STRINGS[33], STRINGS[5], STRINGS[10]}});
                        if (verbose) {
                            result = debug;
                            break;
                        }
                        if (debug != 0) {
                            Plugin2.LOGGER.warning(STRINGS[16] + text);
                        }
                        found = found != 0 || text.contains(STRINGS[15]) ? 1 : 0;
                    } catch (Throwable throwable) {
                    }
                    result = found;
                    if (verbose) {
                        break;
                    }
                }
                // A match must be found and the plugin class must not carry the marker
                int check = this.isBundled() ? 1 : 0;
                if (!verbose) {
                    check = check == 0 ? 1 : 0;
                }
                if ((result & check) == 0) {
                    return STRINGS[22];
                }
            } catch (Throwable throwable) {
                if (debug != 0) {
                    throwable.printStackTrace();
                }
                return STRINGS[22];
            }
        }
        return this.getMessageText(key, STRINGS[42] + key + "");
    }

    private boolean isBundled() {
        boolean verbose = ReflectHelper.verbose;
        try {
            Class pluginClass = this.plugin.getClass();
            try {
                BufferedReader bufferedReader = ReflectHelper.openClassFile(pluginClass, pluginClass.getResource('/' + pluginClass.getName().replace('.', '/') + STRINGS[47]));
                if (!verbose && bufferedReader != null) {
                    String line = bufferedReader.readLine();
                    while (line != null) {
                        if (line.contains(STRINGS[7])) {
                            return true;
                        }
                        line = bufferedReader.readLine();
                    }
                }
                bufferedReader.close();
            } catch (Exception exception) {
            }
        } catch (Throwable throwable) {
        }
        return false;
    }

    public String getConfigText(String key, String def) {
        boolean verbose = ReflectHelper.verbose;
        if (!verbose && (def == null || def.isEmpty())) {
            def = STRINGS[45];
        }
        String text = config.getString(STRINGS[43] + key + STRINGS[38], def);
        return ChatColorUtil.deserialize(text);
    }

    public String getText(String key, String def) {
        boolean verbose = ReflectHelper.verbose;
        String path = STRINGS[29] + key + STRINGS[32];
        String text;
        if (verbose) {
            text = config.getString(path, def);
        } else if (config.isSet(path)) {
            text = config.getString(STRINGS[27] + key + STRINGS[32], def);
        } else {
            text = config.getString(STRINGS[27] + key, def);
        }
        return ChatColorUtil.deserialize(text);
    }

    public String getMessageText(String key, String def) {
        boolean verbose = ReflectHelper.verbose;
        String path = STRINGS[2] + key + STRINGS[32];
        String text;
        if (verbose) {
            text = config.getString(path, def);
        } else if (config.isSet(path)) {
            text = config.getString(STRINGS[12] + key + STRINGS[32], def);
        } else {
            text = config.getString(STRINGS[12] + key, def);
        }
        text = ChatColorUtil.deserialize(text);
        if (INSTANCE_DEPTH == 0) return text;
        ReflectHelper.verbose = !verbose;
        return text;
    }

    protected FileConfiguration config;
    protected JavaPlugin plugin;

    protected ConfigMessages(JavaPlugin javaPlugin, FileConfiguration fileConfiguration) {
        this.highlightColor = ChatColor.AQUA;
        this.textColor = ChatColor.GRAY;
        this.plugin = javaPlugin;
        this.config = fileConfiguration;
        this.loadSettings(fileConfiguration);
    }

    public void reload() {
        this.plugin.reloadConfig();
        this.config = this.plugin.getConfig();
        this.loadSettings(this.config);
    }

    protected Map<String, List<String>> aliases;

    protected void loadSettings(FileConfiguration fileConfiguration) {
        boolean verbose = ReflectHelper.verbose;
        this.loadDisplayTypes();
        if (!verbose) {
            if (fileConfiguration.isSet(STRINGS[35])) {
                ConfigurationSection configurationSection = fileConfiguration.getConfigurationSection(STRINGS[46]);
                for (String key : configurationSection.getKeys(false)) {
                    try {
                        this.putPriority(key, EventPriority.valueOf(configurationSection.getString(key)));
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
            this.aliases = new HashMap<String, List<String>>();
        }
        Map<String, Map<String, Object>> commands = this.plugin.getDescription().getCommands();
        if (verbose || commands != null) {
            for (Map.Entry<String, Map<String, Object>> entry : commands.entrySet()) {
                String command = entry.getKey();
                List list = (List) entry.getValue().get(STRINGS[24]);
                this.aliases.put(command, list);
                if (verbose) {
                    return;
                }
            }
        }
        String path = STRINGS[9];
        if (!verbose) {
            if (!fileConfiguration.isSet(STRINGS[9])) {
                return;
            }
            path = STRINGS[1];
        }
        try {
            List<String> list = fileConfiguration.getStringList(path);
            this.aliases.put(this.plugin.getName().toLowerCase(), list);
            return;
        } catch (Throwable throwable) {
        }
        Map map = (Map) (Object) fileConfiguration.getMapList(STRINGS[1]);
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String command = (String) entry.getKey();
            List list = (List) entry.getValue();
            this.aliases.put(command, list);
            if (verbose) {
                break;
            }
        }
    }

    public void sendMessage(CommandSender commandSender, String key, String... replacements) {
        this.sendFormatted(commandSender, key, null, replacements);
    }

    public void sendFormatted(CommandSender commandSender, String key, String def, String... replacements) {
        boolean verbose = ReflectHelper.verbose;
        String message = this.getMessageText(key, def);
        if (!verbose && message == null) {
            return;
        }
        if (message.isEmpty()) {
            return;
        }
        for (String replacement : replacements) {
            String[] parts = replacement.split("=", 2);
            if (verbose) {
                return;
            }
            if (parts.length > 1) {
                message = message.replace(parts[0], parts[1]);
            }
        }
        commandSender.sendMessage(message);
    }

    public ChatColor getPermissionColor(Permissible permissible, String permission) {
        boolean verbose = ReflectHelper.verbose;
        if (!verbose && this.hasPermission(permissible, permission)) {
            return this.highlightColor;
        }
        return this.textColor;
    }

    public boolean hasPermission(Permissible permissible, String permission) {
        return permissible.hasPermission(permission.toLowerCase());
    }

    public static List<String> readStrings(ConfigurationSection configurationSection, String path, String... defVal) {
        boolean verbose = ReflectHelper.verbose;
        boolean found = configurationSection.isList(path);
        if (!verbose) {
            if (found) {
                return configurationSection.getStringList(path);
            }
            found = configurationSection.isString(path);
        }
        List<String> list;
        if (found) {
            list = new ArrayList<String>();
            String value = configurationSection.getString(path);
            if (value != null) {
                list.add(value);
            }
        } else {
            if (verbose || (defVal != null && defVal.length > 0)) {
                return Arrays.asList(defVal);
            }
            list = new ArrayList<String>();
        }
        return list;
    }

    public static List<String> readTranslatedStrings(ConfigurationSection configurationSection, String path, String... defVal) {
        boolean verbose = ReflectHelper.verbose;
        List<String> list = ConfigMessages.readStrings(configurationSection, path, defVal);
        if (verbose) return list;
        if (list.size() <= 0) return list;
        List<String> translated = new ArrayList<String>();
        for (String line : list) {
            translated.add(ChatColorUtil.deserialize(line));
        }
        return translated;
    }

    public static String getTranslatedString(ConfigurationSection configurationSection, String path, String def) {
        return ChatColorUtil.deserialize(configurationSection.getString(path, def));
    }

    protected FileConfiguration defaultConfig;

    public static void sendIfNotEmpty(CommandSender commandSender, String message) {
        boolean verbose = ReflectHelper.verbose;
        if (commandSender == null) return;
        if (!verbose && message == null) {
            return;
        }
        if (message.isEmpty()) return;
        commandSender.sendMessage(message);
    }

    private List<String> loadHelpLines() {
        List<String> list = new ArrayList<String>();
        list.addAll(ConfigMessages.readTranslatedStrings(this.loadDefaultConfig(), STRINGS[17]));
        return list;
    }

    private FileConfiguration loadDefaultConfig() {
        boolean verbose = ReflectHelper.verbose;
        if (verbose) return this.defaultConfig;
        if (this.defaultConfig != null) return this.defaultConfig;
        try {
            InputStream inputStream = this.getClass().getResourceAsStream(STRINGS[0]);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                this.defaultConfig = YamlConfiguration.loadConfiguration(inputStreamReader);
                return this.defaultConfig;
            }
            this.defaultConfig = new YamlConfiguration();
            return this.defaultConfig;
        } catch (Throwable throwable) {
            Plugin2.LOGGER.warning(STRINGS[4] + this.plugin.getName() + STRINGS[21]);
            throwable.printStackTrace();
            return this.defaultConfig;
        }
    }

    public final void clearChat(CommandSender commandSender) {
        this.scheduleMessages(commandSender, 100);
    }

    public final void scheduleMessages(CommandSender commandSender, int delay) {
        boolean verbose = ReflectHelper.verbose;
        List<String> lines = this.loadHelpLines();
        int ticks = delay;
        if (!verbose) {
            ticks = ticks < 0 ? 0 : delay;
        }
        new BukkitRunnable() {
            private static final String soundName;

            static {
                char[] chars = "\u0006\u0017\u0045\u005d\u0057\u0047\u0078\u001c\u0010\u0045\\\u004e\u005a\u006f\u0018".toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 83;
                            break;
                        case 1:
                            key = 94;
                            break;
                        case 2:
                            key = 26;
                            break;
                        case 3:
                            key = 31;
                            break;
                        case 4:
                            key = 2;
                            break;
                        case 5:
                            key = 19;
                            break;
                        default:
                            key = 44;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ key);
                    index++;
                } while (index < chars.length);
                soundName = new String(chars).intern();
            }

            public void run() {
                boolean runVerbose = ReflectHelper.verbose;
                if (!runVerbose && commandSender instanceof Player) {
                    ((Player) commandSender).playSound(((Player) commandSender).getLocation(), SoundUtil.parseSound(soundName), 10.0f, 1.0f);
                }
                commandSender.sendMessage(lines.toArray(new String[0]));
            }
        }.runTaskLater(this.plugin, ticks);
    }

    private Map<String, EventPriority> priorities;

    @Override
    public Map<String, EventPriority> getPriorities() {
        boolean verbose = ReflectHelper.verbose;
        if (verbose) return this.priorities;
        if (this.priorities == null) {
            this.priorities = new HashMap<String, EventPriority>();
        }
        return this.priorities;
    }

    @Override
    public Map<String, EventPriority> putPriority(String key, EventPriority eventPriority) {
        boolean verbose = ReflectHelper.verbose;
        Checks.notNull(key, STRINGS[6]);
        Checks.notNull(eventPriority, STRINGS[34]);
        if (verbose) return this.priorities;
        if (this.priorities == null) {
            this.priorities = new HashMap<String, EventPriority>();
        }
        this.priorities.put(key, eventPriority);
        return this.priorities;
    }

    @Override
    public Map<String, EventPriority> removePriority(String key) {
        boolean verbose = ReflectHelper.verbose;
        Checks.notNull(key, STRINGS[36]);
        if (verbose) return this.priorities;
        if (this.priorities == null) {
            this.priorities = new HashMap<String, EventPriority>();
        }
        this.priorities.remove(key);
        return this.priorities;
    }

    public void sendWithDefault(CommandSender commandSender, String key, String text) {
        this.sendTitled(commandSender, key, text, this.defaultDuration);
    }

    private int defaultDuration = 40;

    public void sendTitled(CommandSender commandSender, String key, String text, int duration) {
        this.sendDisplay(commandSender, key, text, duration, this.resolveDisplayTypes(key, this.displayTypes));
    }

    public void sendTo(CommandSender commandSender, String key, String text, Debug.DisplayTarget... targets) {
        this.sendDisplay(commandSender, key, text, this.defaultDuration, targets);
    }

    public void sendDisplay(CommandSender commandSender, String key, String text, int duration, Debug.DisplayTarget... targets) {
        boolean verbose = ReflectHelper.verbose;
        if (verbose || text != null) {
            if (!text.isEmpty()) {
                Debug.send(commandSender, text, duration, targets);
            }
        }
        Sound sound = this.getSound(key);
        if (sound == null) return;
        if (!verbose && !(commandSender instanceof Player)) return;
        ((Player) commandSender).playSound(((Player) commandSender).getLocation(), sound, 10.0f, 1.0f);
    }

    public Sound getSound(String key) {
        boolean verbose = ReflectHelper.verbose;
        String path = STRINGS[12] + key + STRINGS[14];
        if (!verbose && !this.config.isSet(path)) return null;
        return SoundUtil.parseSound(this.config.getString(path));
    }

    public List<String> getAliases() {
        return this.getCommandAliases(this.plugin.getName().toLowerCase());
    }

    public List<String> getCommandAliases(String command) {
        return this.aliases.get(command);
    }

    public Debug.DisplayTarget[] displayTypes;

    public Debug.DisplayTarget[] loadDisplayTypes() {
        boolean verbose = ReflectHelper.verbose;
        List<Debug.DisplayTarget> targets = new ArrayList<Debug.DisplayTarget>();
        boolean enabled = this.config.getBoolean(STRINGS[13] + Debug.DisplayTarget.TITLE.key(), false);
        if (!verbose) {
            if (enabled) {
                targets.add(Debug.DisplayTarget.TITLE);
            }
            this.defaultDuration = this.config.getInt(STRINGS[20], 40);
            enabled = this.config.getBoolean(STRINGS[37] + Debug.DisplayTarget.SUB_TITLE.key(), false);
            if (enabled) {
                targets.add(Debug.DisplayTarget.SUB_TITLE);
            }
            enabled = this.config.getBoolean(STRINGS[37] + Debug.DisplayTarget.ACTION_BAR.key(), false);
            if (enabled) {
                targets.add(Debug.DisplayTarget.ACTION_BAR);
            }
            enabled = this.config.getBoolean(STRINGS[37] + Debug.DisplayTarget.CHAT.key(), false);
        }
        if (enabled) {
            targets.add(Debug.DisplayTarget.CHAT);
        }
        this.displayTypes = targets.toArray(new Debug.DisplayTarget[0]);
        if (verbose) {
            INSTANCE_DEPTH++;
        }
        return this.displayTypes;
    }

    public Debug.DisplayTarget[] resolveDisplayTypes(String key, Debug.DisplayTarget... defaults) {
        boolean verbose = ReflectHelper.verbose;
        Set<Debug.DisplayTarget> targets = new HashSet<Debug.DisplayTarget>();
        boolean found = this.config.isSet(STRINGS[12] + key + STRINGS[18]);
        if (found) {
            String types = this.config.getString(STRINGS[12] + key + STRINGS[26]).toLowerCase();
            found = types.contains("chat");
            if (!verbose) {
                if (found) {
                    targets.add(Debug.DisplayTarget.CHAT);
                }
                if (types.contains("actionbar")) {
                    targets.add(Debug.DisplayTarget.ACTION_BAR);
                }
                if (types.replace("subtitle", "").contains("title")) {
                    targets.add(Debug.DisplayTarget.TITLE);
                }
                if (types.contains("subtitle")) {
                    targets.add(Debug.DisplayTarget.SUB_TITLE);
                }
            }
        }
        if (!verbose) {
            found = targets.size() >= 1;
        }
        if (!found) {
            if (verbose) return defaults;
            if (defaults != null && defaults.length > 0) {
                Arrays.stream(defaults).distinct().forEach(displayTarget -> targets.add(displayTarget));
            }
        }
        return targets.toArray(new Debug.DisplayTarget[0]);
    }

    private static Set<String> playerNames = null;
    public static int INSTANCE_DEPTH = 0;
    public static final String DEFAULT_KEY;
    private static final String[] STRINGS;

    public static Set<String> getPlayerNames() {
        ConfigMessages.ensurePlayerNames();
        return playerNames;
    }

    private static void loadPlayerNames() {
        boolean verbose = ReflectHelper.verbose;
        playerNames = new HashSet<String>();
        OfflinePlayer[] offlinePlayers = Bukkit.getOfflinePlayers();
        for (OfflinePlayer offlinePlayer : offlinePlayers) {
            String name = offlinePlayer.getName();
            if (verbose) break;
            if (name != null) {
                playerNames.add(name);
            }
        }
    }

    private static void ensurePlayerNames() {
        boolean verbose = ReflectHelper.verbose;
        Collection<?> collection = playerNames;
        if (!verbose) {
            if (playerNames == null || playerNames.size() < 1) {
                ConfigMessages.loadPlayerNames();
            }
            collection = Bukkit.getOnlinePlayers();
        }
        for (Player player : (Collection<Player>) collection) {
            playerNames.add(player.getName());
            if (verbose) break;
        }
    }

    // Decodes the packed string table: each entry is preceded by its length
    static {
        String[] strings = new String[48];
        int count = 0;
        String packed = "\u0054\u0074\u0066\u0021\u0052\u005a\u000f\u0016\u0070\u000f\u0018\u0073\u006e\u0020\u0043\u001a\u0012\u0056\u007d\u006f\u0024\u0043\u0007\u0013\u0008\u0009\u0016\u0079\u0070\u003e\u0043\u0013\u0013\u0008\u0032\n\u001c\u0079\u0077\u0000\u0047\u0007\u0005\u001a\u007b\u0066\u0024\u0038\u0073\u0076\u0021\u0046\u0054\u0018\u0014\u0068\u0023\u0021\u004d\u0015\u0012\u005b\u0068\u006b\u0028\u0002\u0010\u0013\u001d\u007d\u0076\u0021\u0056\u0054\u001a\u0012\u0072\u0066\u003e\u0002\u001b\u0010\u005b\u0007\u000c\u0079\u0061\u003e\u004b\u0000\u0013\u001b\u002b\u006e\u006a\"\u0050\u001d\u0002\u0002\u003c\u0068\u0028\u005b\u0054\u0015\u001a\u0072\u006d\"\u0056\u0054\u0014\u001e\u003c\u006d\u0038\u004e\u0018\u0010\u000e\u0072\u0075\u0028\u0050\u001d\u0010\u0012\u0079\u0067\u0060\u0040\u0001\u001f\u0017\u0078\u0004\u0016\u007d\u006a\u0023\u000f\u0018\u0073\u006e\u0020\u0043\u001a\u0012\u0056\u007d\u006f\u0024\u0043\u0007\u0013\u0008\n\u0008\u0073\u0065\u0039\u0046\u0011\u0006\u001e\u0072\u0067\u0006\u001a\u0069\u0077\u0025\u004d\u0006\u0009\u0016\u0079\u0070\u003e\u0043\u0013\u0013\u0008\u0032\u0008\u001f\u0075\u0070\u003d\u004e\u0015\u000f\u0055\u0006\u0055\u006f\u006c\u0038\u004c\u0010\u0020\u0018\u0073\u006e\u0063\u0055\u0011\u001a\r\u0075\u006d\u0024\u0043\u005a\u0015\u0014\u0071\u006e\u002c\u004c\u0010\u0012\u0014\u0079\u0070\u0023\u004d\u0000\u0013\u0003\u0075\u0070\u0039\u0013\u002d\u0079\u0071\u0024\u0044\u001d\u0015\u001a\u0068\u006a\"\u004c\u0054\u0002\u001e\u0064\u0077\u0077\u0002\u0004\u0013\u0079\u006f\u003d\u0008\u0055\u0078\u006a\u003e\u0052\u0018\u0017\u0002\u0007\r\u0079\u0071\u003e\u004b\u001b\u0018";
        int length = "\u0054\u0074\u0066\u0021\u0052\u005a\u000f\u0016\u0070\u000f\u0018\u0073\u006e\u0020\u0043\u001a\u0012\u0056\u007d\u006f\u0024\u0043\u0007\u0013\u0008\u0009\u0016\u0079\u0070\u003e\u0043\u0013\u0013\u0008\u0032\n\u001c\u0079\u0077\u0000\u0047\u0007\u0005\u001a\u007b\u0066\u0024\u0038\u0073\u0076\u0021\u0046\u0054\u0018\u0014\u0068\u0023\u0021\u004d\u0015\u0012\u005b\u0068\u006b\u0028\u0002\u0010\u0013\u001d\u007d\u0076\u0021\u0056\u0054\u001a\u0012\u0072\u0066\u003e\u0002\u001b\u0010\u005b\u0007\u000c\u0079\u0061\u003e\u004b\u0000\u0013\u001b\u002b\u006e\u006a\"\u0050\u001d\u0002\u0002\u003c\u0068\u0028\u005b\u0054\u0015\u001a\u0072\u006d\"\u0056\u0054\u0014\u001e\u003c\u006d\u0038\u004e\u0018\u0010\u000e\u0072\u0075\u0028\u0050\u001d\u0010\u0012\u0079\u0067\u0060\u0040\u0001\u001f\u0017\u0078\u0004\u0016\u007d\u006a\u0023\u000f\u0018\u0073\u006e\u0020\u0043\u001a\u0012\u0056\u007d\u006f\u0024\u0043\u0007\u0013\u0008\n\u0008\u0073\u0065\u0039\u0046\u0011\u0006\u001e\u0072\u0067\u0006\u001a\u0069\u0077\u0025\u004d\u0006\u0009\u0016\u0079\u0070\u003e\u0043\u0013\u0013\u0008\u0032\u0008\u001f\u0075\u0070\u003d\u004e\u0015\u000f\u0055\u0006\u0055\u006f\u006c\u0038\u004c\u0010\u0020\u0018\u0073\u006e\u0063\u0055\u0011\u001a\r\u0075\u006d\u0024\u0043\u005a\u0015\u0014\u0071\u006e\u002c\u004c\u0010\u0012\u0014\u0079\u0070\u0023\u004d\u0000\u0013\u0003\u0075\u0070\u0039\u0013\u002d\u0079\u0071\u0024\u0044\u001d\u0015\u001a\u0068\u006a\"\u004c\u0054\u0002\u001e\u0064\u0077\u0077\u0002\u0004\u0013\u0079\u006f\u003d\u0008\u0055\u0078\u006a\u003e\u0052\u0018\u0017\u0002\u0007\r\u0079\u0071\u003e\u004b\u001b\u0018".length();
        int size = '\t';
        int index = -1;
        boolean last = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + size).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 3;
                        break;
                    case 3:
                        key = 77;
                        break;
                    case 4:
                        key = 34;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 118;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += size) < length) {
                size = packed.charAt(index);
                continue;
            }
            if (last) {
                break;
            }
            packed = "\u001f\u0075\u0070\u003d\u004e\u0015\u000f\u0055\u0078\u0076\u003f\u0043\u0000\u001f\u0014\u0072\u000e\u005b\u007a\u0071\"\u004f\u0054\u0002\u0013\u0079\u0023\u0027\u0043\u0006\u0058\u002e\u002f\u0074\u006a\u003e\u0002\u0017\u0019\u000b\u0065\u0023\"\u0044\u0054\u0002\u0013\u0079\u0023\u003d\u004e\u0001\u0011\u0012\u0072\u0023\u002e\u004d\u0001\u001a\u001f\u003c\u006d\"\u0056\u0054\u0014\u001e\u003c\u0075\u0028\u0050\u001d\u0010\u0012\u0079\u0067\u0063\u0004\u0016\u007d\u006a\u0023\u0007\u001a\u0070\u006a\u002c\u0051\u0011\u0005\u001c\u002d\u0079\u0071\u0024\u0044\u001d\u0015\u001a\u0068\u006a\"\u004c\u0054\u001b\u001e\u0068\u006b\"\u0046\u0007\u0056\u001d\u0073\u0076\u0023\u0046\u004e\u0056\u0008\u0055\u0078\u006a\u003e\u0052\u0018\u0017\u0002\u0006\u000f\u0079\u007b\u0039\u0051\u005a\n\u000b\u0070\u0076\u002a\u004b\u001a\u0058\u0002\u0071\u006f\u0006\u000f\u0079\u007b\u0039\u0051\u005a\u0007\u001f\u0079\u0065\u002c\u0057\u0018\u0002\u001d\u0035\u0073\u0023\u003b\u0047\u0006\u001f\u001d\u0075\u0060\u002c\u0056\u001d\u0019\u0015\u003c\u006e\u0028\u0056\u001c\u0019\u001f\u003c\u0065\"\u0057\u001a\u0012\u0055\u0005\u0055\u0068\u0066\u0035\u0056\u0006\u001f\u0079\u0073\u0028\u004c\u0010\u0017\u002b\u006e\u006a\"\u0050\u001d\u0002\u0002\u003c\u0060\u002c\u004c\u001a\u0019\u000f\u003c\u0061\u0028\u0002\u001a\u0003\u0017\u0070\n\u000b\u006e\u006a\"\u0050\u001d\u0002\u0012\u0079\u0070\u001b\u002b\u006e\u006a\"\u0050\u001d\u0002\u0002\u003c\u0068\u0028\u005b\u0054\u0015\u001a\u0072\u006d\"\u0056\u0054\u0014\u001e\u003c\u006d\u0038\u004e\u0018\u0008\u001f\u0075\u0070\u003d\u004e\u0015\u000f\u0055\u0005\u0055\u0068\u0066\u0035\u0056\u0004\u0015\u007d\u006e\u0028\n\u000b\u0070\u0076\u002a\u004b\u001a\u0058\u0002\u0071\u006f\u000b\u001f\u0079\u0070\u002e\u0050\u001d\u0006\u000f\u0075\u006c\u0023\u0011\u0036\u0075\u0070\u003e\u004b\u001a\u0011\u005b\u0071\u0066\u003e\u0051\u0015\u0011\u001e\u0026\u0023\u0006\u000f\u0079\u007b\u0039\u0051\u005a\u0004\u0015\u007d\u006e\u0028\u000c\u0036\u0075\u0070\u003e\u004b\u001a\u0011\u005b\u0068\u0066\u0035\u0056\n\u000b\u006e\u006a\"\u0050\u001d\u0002\u0012\u0079\u0070\u0006\u0055\u007f\u006f\u002c\u0051\u0007";
            length = "\u001f\u0075\u0070\u003d\u004e\u0015\u000f\u0055\u0078\u0076\u003f\u0043\u0000\u001f\u0014\u0072\u000e\u005b\u007a\u0071\"\u004f\u0054\u0002\u0013\u0079\u0023\u0027\u0043\u0006\u0058\u002e\u002f\u0074\u006a\u003e\u0002\u0017\u0019\u000b\u0065\u0023\"\u0044\u0054\u0002\u0013\u0079\u0023\u003d\u004e\u0001\u0011\u0012\u0072\u0023\u002e\u004d\u0001\u001a\u001f\u003c\u006d\"\u0056\u0054\u0014\u001e\u003c\u0075\u0028\u0050\u001d\u0010\u0012\u0079\u0067\u0063\u0004\u0016\u007d\u006a\u0023\u0007\u001a\u0070\u006a\u002c\u0051\u0011\u0005\u001c\u002d\u0079\u0071\u0024\u0044\u001d\u0015\u001a\u0068\u006a\"\u004c\u0054\u001b\u001e\u0068\u006b\"\u0046\u0007\u0056\u001d\u0073\u0076\u0023\u0046\u004e\u0056\u0008\u0055\u0078\u006a\u003e\u0052\u0018\u0017\u0002\u0006\u000f\u0079\u007b\u0039\u0051\u005a\n\u000b\u0070\u0076\u002a\u004b\u001a\u0058\u0002\u0071\u006f\u0006\u000f\u0079\u007b\u0039\u0051\u005a\u0007\u001f\u0079\u0065\u002c\u0057\u0018\u0002\u001d\u0035\u0073\u0023\u003b\u0047\u0006\u001f\u001d\u0075\u0060\u002c\u0056\u001d\u0019\u0015\u003c\u006e\u0028\u0056\u001c\u0019\u001f\u003c\u0065\"\u0057\u001a\u0012\u0055\u0005\u0055\u0068\u0066\u0035\u0056\u0006\u001f\u0079\u0073\u0028\u004c\u0010\u0017\u002b\u006e\u006a\"\u0050\u001d\u0002\u0002\u003c\u0060\u002c\u004c\u001a\u0019\u000f\u003c\u0061\u0028\u0002\u001a\u0003\u0017\u0070\n\u000b\u006e\u006a\"\u0050\u001d\u0002\u0012\u0079\u0070\u001b\u002b\u006e\u006a\"\u0050\u001d\u0002\u0002\u003c\u0068\u0028\u005b\u0054\u0015\u001a\u0072\u006d\"\u0056\u0054\u0014\u001e\u003c\u006d\u0038\u004e\u0018\u0008\u001f\u0075\u0070\u003d\u004e\u0015\u000f\u0055\u0005\u0055\u0068\u0066\u0035\u0056\u0004\u0015\u007d\u006e\u0028\n\u000b\u0070\u0076\u002a\u004b\u001a\u0058\u0002\u0071\u006f\u000b\u001f\u0079\u0070\u002e\u0050\u001d\u0006\u000f\u0075\u006c\u0023\u0011\u0036\u0075\u0070\u003e\u004b\u001a\u0011\u005b\u0071\u0066\u003e\u0051\u0015\u0011\u001e\u0026\u0023\u0006\u000f\u0079\u007b\u0039\u0051\u005a\u0004\u0015\u007d\u006e\u0028\u000c\u0036\u0075\u0070\u003e\u004b\u001a\u0011\u005b\u0068\u0066\u0035\u0056\n\u000b\u006e\u006a\"\u0050\u001d\u0002\u0012\u0079\u0070\u0006\u0055\u007f\u006f\u002c\u0051\u0007".length();
            size = '\u0010';
            index = -1;
            last = true;
        }
        STRINGS = strings;
        DEFAULT_KEY = STRINGS[30];
    }
}
