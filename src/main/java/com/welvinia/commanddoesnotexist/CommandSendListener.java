package com.welvinia.commanddoesnotexist;

import com.welvinia.commanddoesnotexist.events.PriorityKey;

import java.util.Iterator;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandSendEvent;

class CommandSendListener implements Listener {
    private static final String[] messages;
    CommandDoesNotExist plugin;

    CommandSendListener(CommandDoesNotExist plugin) {
        this.plugin = plugin;
    }

    @EventHandler(
            priority = EventPriority.LOWEST
    )
    @PriorityKey(
            key = "PlayerCommandSendEvent"
    )
    public void onPlayerCommandSend(PlayerCommandSendEvent event) {
        boolean debug = CommandDoesNotExist.debug;
        Player player = event.getPlayer();
        Iterator<String> in = event.getCommands().iterator();

        boolean bypass = player.hasPermission(messages[0]);
        if (!debug) {
            if (bypass) {
                return;
            }

            // unless the option is set, operators are not filtered
            if (!this.plugin.commandFilter.filterOps && player.isOp()) {
                return;
            }
        }

        while ((!debug || bypass) && in.hasNext()) {
            String command = in.next().replace("", "");

            String matched;
            if (debug) {
                matched = CommandDoesNotExist.ready ? "" : this.plugin.commandFilter.findMatchingCommand(command);
            } else {
                if (CommandDoesNotExist.ready) {
                    CommandDoesNotExist.logger.info(messages[1] + command);
                }

                matched = this.plugin.commandFilter.hasWildcardPermission(player) ? "" : this.plugin.commandFilter.findMatchingCommand(command);
            }

            if (debug) {
                if (matched != null) {
                    if (CommandDoesNotExist.ready) {
                        CommandDoesNotExist.logger.info(messages[2] + matched);
                    }

                    in.remove();
                }
                return;
            }

            if (matched != null) {
                if (!CommandDoesNotExist.getInstance().commandFilter.hasCommandPermission(player, command.replace(" ", ""))) {
                    if (CommandDoesNotExist.ready) {
                        CommandDoesNotExist.logger.info(messages[3] + command);
                    }

                    in.remove();
                }
                continue;
            }

            String found = this.plugin.commandFilter.findAliasIn(command);
            if (found != null) {
                if (CommandDoesNotExist.ready) {
                    CommandDoesNotExist.logger.info(messages[2] + found);
                }

                in.remove();
            }
        }
    }

    static {
        // decodes the message table: length-prefixed chunks, each xor-ed with a 7-value key
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "\u005d\u001c\u000e\u0018\u0067\u0002\u0067\u004e\u0019\u0013\u000e";
        int encodedLength = "\u005d\u001c\u000e\u0018\u0067\u0002\u0067\u004e\u0019\u0013\u000e".length();
        char chunkLength = '\u000b';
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
                        key = 62;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 125;
                        break;
                    case 4:
                        key = 73;
                        break;
                    case 5:
                        key = 96;
                        break;
                    default:
                        key = 30;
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

            encoded = "\u007d\u0017\r\u0010\u0028\u000e\u007a\u001e\u000b\u0005\u0013\u003d\u005a\u003e\u0011\u0076\u0011\u0004\u0019\u002c\u000e\u003e\\\u0001\u0040\u0018\u0027\u0014\u006c\u0047\u0042\u0040\u0010\u0076\u0011\u0004\u0019\u002c\u000e\u003e\u005d\u0017\r\u0010\u0028\u000e\u007a\u0004\u0058";
            encodedLength = "\u007d\u0017\r\u0010\u0028\u000e\u007a\u001e\u000b\u0005\u0013\u003d\u005a\u003e\u0011\u0076\u0011\u0004\u0019\u002c\u000e\u003e\\\u0001\u0040\u0018\u0027\u0014\u006c\u0047\u0042\u0040\u0010\u0076\u0011\u0004\u0019\u002c\u000e\u003e\u005d\u0017\r\u0010\u0028\u000e\u007a\u0004\u0058".length();
            chunkLength = '\u000e';
            position = -1;
            secondPart = true;
        }

        messages = decoded;
    }
}
