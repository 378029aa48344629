package com.welvinia.commanddoesnotexist;

import com.welvinia.commanddoesnotexist.lib.logging.StringDecoder;

import java.util.Objects;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandDoesNotExist extends JavaPlugin {
    private static final String[] messages;
    public static boolean debug;
    public static Logger logger;
    static boolean ready;
    private final CommandHandler commandExecutor;
    CommandFilterConfig commandFilter;
    Permission permission;
    static CommandDoesNotExist instance;

    public CommandDoesNotExist() {
        this.permission = null;
        this.commandExecutor = new CommandHandler(this);
    }

    static CommandDoesNotExist getInstance() {
        return instance;
    }

    public void onDisable() {
        PluginDescriptionFile pluginDescriptionFile = getDescription();
        logger.info(pluginDescriptionFile.getName() + messages[4] + pluginDescriptionFile.getVersion() + messages[2]);
    }

    public void onEnable() {
        boolean ass = debug;

        instance = this;
        this.saveDefaultConfig();
        if (!ass) {
            if (!this.setupPermissions()) {
                logger.severe(String.format(messages[6], this.getDescription().getName()));
                getServer().getPluginManager().disablePlugin(this);
                return;
            }

            this.commandFilter = new CommandFilterConfig(this, this.getConfig());
            ((PluginCommand)Objects.requireNonNull(this.getCommand(messages[0]))).setExecutor(this.commandExecutor);
        }

        PluginDescriptionFile pluginDescriptionFile = this.getDescription();
        logger.info(pluginDescriptionFile.getName() + messages[5] + pluginDescriptionFile.getVersion() + messages[1]);
    }

    private boolean setupPermissions() {
        RegisteredServiceProvider<Permission> permissionProvider = this.getServer().getServicesManager().getRegistration(Permission.class);
        if (permissionProvider == null) {
            return false;
        }
        this.permission = permissionProvider.getProvider();
        return this.permission != null;
    }

    static {
        // decodes the message table: length-prefixed chunks, each xor-ed with a 7-value key
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        boolean secondPart = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 30;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 67;
                        break;
                    case 3:
                        key = 88;
                        break;
                    case 4:
                        key = 68;
                        break;
                    case 5:
                        key = 76;
                        break;
                    default:
                        key = 116;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }

            if (secondPart) {
                break;
            }

            encoded = "";
            encodedLength = "".length();
            chunkLength = '\t';
            position = -1;
            secondPart = true;
        }

        messages = decoded;
        ready = false;
        logger = StringDecoder.getLogger(messages[3]);
    }
}
