package com.welvinia.commanddoesnotexist;

import java.util.Objects;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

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
        instance = this;
        this.saveDefaultConfig();
        if (!debug) {
            if (!this.setupPermissions()) {
                logger.severe(String.format(messages[6], this.getDescription().getName()));
                getServer().getPluginManager().disablePlugin(this);
                return;
            }

            this.commandFilter = new CommandFilterConfig(this, this.getConfig());
            Objects.requireNonNull(this.getCommand(messages[0])).setExecutor(this.commandExecutor);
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
        String encoded = "\u007d\u0053\u002d\u003d\u0008\u003e\u0052\u002d\u0039\u0026\u0020\u0011\u007a\u0009\u003e\u0053\u002a\u002b\u0025\u002e\u0018\u007b\u0053\u0013\u005d\u0058\u002e\u0035\u0025\"\u0010\u005a\u0058\u0026\u002b\n\u0023\u0000\u005b\u004f\u002a\u002b\u0030";
        int encodedLength = "\u007d\u0053\u002d\u003d\u0008\u003e\u0052\u002d\u0039\u0026\u0020\u0011\u007a\u0009\u003e\u0053\u002a\u002b\u0025\u002e\u0018\u007b\u0053\u0013\u005d\u0058\u002e\u0035\u0025\"\u0010\u005a\u0058\u0026\u002b\n\u0023\u0000\u005b\u004f\u002a\u002b\u0030".length();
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

            encoded = "\u003e\u0041\u0026\u002a\u0037\u0025\u001b\u0070\u0017\u0009\u003e\u0041\u0026\u002a\u0037\u0025\u001b\u0070\u0017\u004c\u003b\u0044\u0079\u0078\u002a\u0023\u0054\u006e\u0052\u0031\u0035\u002d\u003f\u0007\u0077\u0058\u002d\u0078\u0037\u0029\u0006\u0068\u005e\u0020\u003d\u0064\u002a\u001b\u006b\u0059\u0027\u0078\u006c\u001a\u0015\u006b\u005b\u0037\u0078\u0033\u0025\u0000\u0076\u0017\"\u0078\u0034\u0029\u0006\u0073\u005e\u0030\u002b\u002d\u0023\u001a\u006d\u0017\u0033\u0034\u0031\u002b\u001d\u0070\u001e\u006f\u0078\u0020\u0025\u0007\u007f\u0055\u002f\u0031\u002a\u002b";
            encodedLength = "\u003e\u0041\u0026\u002a\u0037\u0025\u001b\u0070\u0017\u0009\u003e\u0041\u0026\u002a\u0037\u0025\u001b\u0070\u0017\u004c\u003b\u0044\u0079\u0078\u002a\u0023\u0054\u006e\u0052\u0031\u0035\u002d\u003f\u0007\u0077\u0058\u002d\u0078\u0037\u0029\u0006\u0068\u005e\u0020\u003d\u0064\u002a\u001b\u006b\u0059\u0027\u0078\u006c\u001a\u0015\u006b\u005b\u0037\u0078\u0033\u0025\u0000\u0076\u0017\"\u0078\u0034\u0029\u0006\u0073\u005e\u0030\u002b\u002d\u0023\u001a\u006d\u0017\u0033\u0034\u0031\u002b\u001d\u0070\u001e\u006f\u0078\u0020\u0025\u0007\u007f\u0055\u002f\u0031\u002a\u002b".length();
            chunkLength = '\t';
            position = -1;
            secondPart = true;
        }

        messages = decoded;
        ready = false;
        logger = Logger.getLogger(messages[3]);
    }
}
