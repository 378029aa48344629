package com.welvinia.commanddoesnotexist;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.FieldAccessException;
import com.welvinia.commanddoesnotexist.events.PriorityKey;
import com.welvinia.commanddoesnotexist.mapping.ConfigMessages;
import com.welvinia.commanddoesnotexist.lib.common.reflection.ReflectHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;

class CommandFilter implements Listener {

    CommandDoesNotExist plugin;

    CommandFilter(CommandDoesNotExist plugin) {
        this.plugin = plugin;
        registerListeners();
    }

    void registerListeners() {
        final boolean debug = CommandDoesNotExist.debug;
        final ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        if (!debug) {
            if (protocolManager == null) {
                CommandDoesNotExist.logger.info(messages[11]);
                return;
            }

            CommandDoesNotExist.logger.info(messages[8]);

            protocolManager.addPacketListener(new PacketAdapter(plugin, ListenerPriority.NORMAL, PacketType.Play.Client.TAB_COMPLETE) {
                private static final String[] clientMessages;

                // decodes the string table
                static {
                    String[] decoded = new String[3];
                    int count = 0;
                    String encoded = "\u004c\u0001\u0076\u004e\u0018\u002a\u0059\u0068\u000c\u0071\u001a\u001e\u0065\u0052\u0077\u0012\u0034\u0026\u005b\u000f\u0061\u0002\u001f\u0065\u005a\u0077\u0014\u0034\u001c\u001e\u0024\u0050\u0038\u0014\u007c\u000b\u005b\u0031\u0055\u007a\u0040\u0077\u0001\u0016\u0035\u0058\u007d\u0014\u0071\u004e\u000b\u0024\u0057\u0073\u0005\u0060\u000b\u007b\u0004\u007a\u000b\u0055\u0027\u004d\u0068\u0001\u0067\u001d";
                    int encodedLength = encoded.length();
                    char chunkLength = '\u0011';
                    int position = -1;
                    while (true) {
                        position++;
                        char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                        int index = 0;
                        do {
                            int key;
                            switch (index % 7) {
                            case 0:
                                key = 24;
                                break;
                            case 1:
                                key = 96;
                                break;
                            case 2:
                                key = 20;
                                break;
                            case 3:
                                key = 110;
                                break;
                            case 4:
                                key = 123;
                                break;
                            case 5:
                                key = 69;
                                break;
                            default:
                                key = 52;
                                break;
                            }
                            chars[index] = (char) (chars[index] ^ key);
                            index++;
                        } while (index < chars.length);
                        decoded[count++] = new String(chars).intern();
                        if ((position += chunkLength) >= encodedLength)
                            break;
                        chunkLength = encoded.charAt(position);
                    }
                    clientMessages = decoded;
                }

                @Override
                public void onPacketReceiving(PacketEvent e) {
                    final boolean debug = CommandDoesNotExist.debug;
                    if (!debug && e.getPacketType() != PacketType.Play.Client.TAB_COMPLETE)
                        return;
                    try {
                        final Player p = e.getPlayer();
                        if (!debug && !e.isPlayerTemporary()) {
                            if (p.hasPermission(clientMessages[2]))
                                return;
                            if (!CommandFilter.this.plugin.commandFilter.filterOps && p.isOp())
                                return;
                        }
                        String buffer = e.getPacket().getSpecificModifier(String.class).read(0).toLowerCase();
                        String text;

                        if (debug) {
                            if (buffer.startsWith("/"))
                                e.setCancelled(true);
                            text = buffer.substring(1);
                        } else {
                            if (!buffer.startsWith("/"))
                                return;
                            if (!buffer.contains(" ") || buffer.length() == 1) {
                                e.setCancelled(true);
                                return;
                            }
                            text = buffer.substring(1);
                        }

                        String[] parts = text.split(" ");
                        if (!debug && parts.length == 0)
                            return;
                        String commandName = parts[0].toLowerCase();

                        if (CommandDoesNotExist.ready)
                            CommandDoesNotExist.logger.info(clientMessages[0] + commandName);
                        // if a command matches, block it unless the player may use it
                        String cmdMatch = CommandDoesNotExist.getInstance().commandFilter.findMatchingCommand(text);
                        if (cmdMatch == null)
                            return;
                        boolean allowed = CommandDoesNotExist.getInstance().commandFilter.filterOps;
                        if (!debug) {
                            if (allowed) {
                                e.setCancelled(true);
                                return;
                            }
                            if (p.isOp())
                                return;
                            allowed = CommandDoesNotExist.getInstance().commandFilter.hasCommandPermission(p, cmdMatch.replace(" ", ""));
                        }
                        if (!allowed)
                            e.setCancelled(true);
                    } catch (FieldAccessException ex) {
                        CommandDoesNotExist.logger.severe(clientMessages[1]);
                    }
                }

            });
        }

        protocolManager.addPacketListener(new PacketAdapter(plugin, ListenerPriority.NORMAL, PacketType.Play.Server.TAB_COMPLETE) {
            private static final String[] serverMessages;

            // decodes the string table
            static {
                String[] decoded = new String[6];
                int count = 0;
                String encoded = "\u0007\u0068\u007a\u001f\u000b\u0010\u0069\u006c\u000e\u0053\u0020\u003b\u0003\u006c\u0071\u0018\u0028\u003d\u0062\"\u001f\u001c\u0020\u0062\u0000\u0078\u0065\u000c\u0018\u0031\u0036\u001a\u0062\u006c\u004b\u0011\u0027\u0024\u0007\u0021\"\u001b\u001c\u0021\u0029\u0016\u0079\"\u0008\u001c\u002c\u0021\u0016\u0061\u006e\u000e\u0019";
                int encodedLength = encoded.length();
                char chunkLength = '\u0004';
                int position = -1;
                boolean secondBlock = false;
                while (true) {
                    position++;
                    char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                    int index = 0;
                    do {
                        int key;
                        switch (index % 7) {
                        case 0:
                            key = 115;
                            break;
                        case 1:
                            key = 13;
                            break;
                        case 2:
                            key = 2;
                            break;
                        case 3:
                            key = 107;
                            break;
                        case 4:
                            key = 125;
                            break;
                        case 5:
                            key = 66;
                            break;
                        default:
                            key = 66;
                            break;
                        }
                        chars[index] = (char) (chars[index] ^ key);
                        index++;
                    } while (index < chars.length);
                    decoded[count++] = new String(chars).intern();
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        continue;
                    }
                    if (secondBlock)
                        break;
                    encoded = "\u0031\u0061\u006d\u0008\u0016\u0027\u0026\u000b\u0000\u0078\u0065\u000c\u0018\u0031\u0036\u001a\u0062\u006c\u0018\u002b\u0030\u0062\u0077\u0007\u0019\u0062\u002c\u001c\u0079\"\u0019\u0018\u0023\u0026\u0053\u0079\u006a\u000e\u005d\u0036\u0023\u0011\u002d\u0061\u0004\u0010\u0032\u002e\u0016\u0079\u0067\u004b\u000e\u0037\u0025\u0014\u0068\u0071\u001f\u0014\u002d\u002c\u0000";
                    encodedLength = encoded.length();
                    chunkLength = '\u0007';
                    position = -1;
                    secondBlock = true;
                }
                serverMessages = decoded;
            }

            @Override
            public void onPacketSending(PacketEvent e) {
                final boolean debug = CommandDoesNotExist.debug;
                if (!debug && e.getPacketType() != PacketType.Play.Server.TAB_COMPLETE)
                    return;

                try {
                    final Player p = e.getPlayer();
                    if (p.hasPermission(serverMessages[1]))
                        return;
                    if (!debug && !CommandFilter.this.plugin.commandFilter.filterOps && p.isOp())
                        return;

                    PacketContainer packet = e.getPacket();
                    Object parts = packet.getSpecificModifier(Object.class).read(0);
                    Object suggestions;
                    if (debug) {
                        suggestions = parts;
                    } else if (parts instanceof String[]) {
                        List<String> list = new ArrayList<>();
                        for (String buffer : (String[]) parts) {
                            if (CommandDoesNotExist.getInstance().commandFilter.findAliasIn(buffer) == null)
                                list.add(buffer);
                        }

                        if (list.size() > 0) {
                            packet.getSpecificModifier(Object.class).write(0, list.toArray(new String[0]));
                        } else {
                            if (CommandDoesNotExist.ready)
                                CommandDoesNotExist.logger.info(serverMessages[2]);
                            e.setCancelled(true);
                        }
                        return;
                    } else {
                        try {
                            suggestions = ReflectHelper.getFieldValue(parts, serverMessages[4]);
                        } catch (Throwable t) {
                            return;
                        }
                    }
                    try {
                        List<?> list = (List<?>) suggestions;
                        Iterator<?> iter = list.iterator();
                        while (iter.hasNext()) {
                            Object sug = iter.next();
                            String buffer = (String) ReflectHelper.getFieldValue(sug, serverMessages[0]);
                            String alias = CommandDoesNotExist.getInstance().commandFilter.findAliasIn(buffer);
                            if (debug)
                                return;
                            if (alias != null) {
                                iter.remove();
                            }
                        }
                        int size = list.size();
                        if (!debug) {
                            if (size >= 1)
                                return;
                            size = CommandDoesNotExist.ready ? 1 : 0;
                        }
                        if (size != 0)
                            CommandDoesNotExist.logger.info(serverMessages[3]);
                        e.setCancelled(true);
                    } catch (Throwable t) {
                        // unexpected suggestion layout: leave the packet untouched
                    }

                } catch (final FieldAccessException ex) {
                    ex.printStackTrace();
                    CommandDoesNotExist.logger.severe(serverMessages[5]);
                }
            }

        });

    }

    @EventHandler(priority = EventPriority.LOWEST)
    @PriorityKey(key = "PlayerCommandPreprocessEvent")
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {

        Player p = event.getPlayer();
        final boolean debug = CommandDoesNotExist.debug;
        String buffer = event.getMessage().substring(1);
        String command = buffer.split(" ")[0];

        String cmdMatch;
        if (!debug && plugin.commandFilter.hasWildcardPermission(p)) {
            cmdMatch = "";
        } else {
            cmdMatch = plugin.commandFilter.findMatchingCommand(command);
        }
        if (CommandDoesNotExist.ready)
            CommandDoesNotExist.logger.info(messages[2] + cmdMatch);

        if (!debug && cmdMatch != null) {
            if (CommandDoesNotExist.ready)
                CommandDoesNotExist.logger.info(messages[0] + CommandDoesNotExist.getInstance().commandFilter.hasCommandPermission(p, command.replace(" ", "")));
            if (plugin.commandFilter.filterOps || !(p.isOp() || CommandDoesNotExist.getInstance().commandFilter.hasCommandPermission(p, command.replace(" ", "")))) {
                event.setCancelled(true);

                // send message about command being cancelled.

                String message = plugin.commandFilter.messageNoPermission.replace(messages[6], p.getName());
                if (!message.isEmpty()) {
                    message = message.replace(messages[3], event.getMessage());
                    p.sendMessage(message.split(messages[12]));
                    CommandDoesNotExist.logger.info(message);
                }

                event.setMessage(messages[9]);
                return;
            }
        }

        if (debug) {
            cmdMatch = command;
        } else {
            if (command.indexOf(" ") > 0)
                buffer = command.substring(command.indexOf(" ") + 1);
            cmdMatch = plugin.commandFilter.findAliasIn(buffer);
        }

        if (cmdMatch != null) {
            boolean allowed;
            if (debug)
                allowed = plugin.commandFilter.filterOps;
            else
                allowed = (!plugin.commandFilter.filterOps && p.isOp()) || p.hasPermission(messages[5]);
            if (!allowed) {
                event.setCancelled(true);

                // send message about command being cancelled.

                String message = plugin.commandFilter.messageAlias.replace(messages[4], cmdMatch);
                if (debug) {
                    CommandDoesNotExist.logger.info(message);
                } else if (!message.isEmpty()) {
                    p.sendMessage(message.split(messages[10]));
                    CommandDoesNotExist.logger.info(message);
                }
            }
        }

        if (ConfigMessages.INSTANCE_DEPTH != 0) {
            CommandDoesNotExist.debug = !debug;
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    @PriorityKey(key = "PlayerGameModeChangeEvent")
    public void onGameModeChange(PlayerGameModeChangeEvent event) {
        final boolean debug = CommandDoesNotExist.debug;
        if (debug) {
            if (!plugin.commandFilter.blockCreative)
                event.setCancelled(true);
            return;
        }
        if (!plugin.commandFilter.blockCreative
                || !event.getNewGameMode().toString().equalsIgnoreCase(messages[1]))
            return;

        if (!(event.getPlayer().hasPermission(messages[7])))
            event.setCancelled(true);
    }

    private static final String[] messages;

    // decodes the string table
    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "\u0072\u0020\u0045\u0078\u0018\u0039\u002a\u0009\u006c\u0008\u0050\u003e\u004c\u0076\u001b\u0035\u0038\u0056\u0009\u007e\u002d\u005d\u0074\u0007\u0039\u002a\u0009\u006c\u0009\u0048\u002f\u0046\u007a\u0002\u003d\u0020\u0057\u0031\u0007\u0048\u002d\u0045\u007e\u000e\u002f\u0033\n\u0050\u0028\u0047\u0072\u0041\u003d\"\u005a\u002d\u005a\u0008\u0048\u003c\u0045\u0076\u0016\u0039\u003c\u004e\r\u0050\u0028\u0047\u0072\u0041\u003b\u002f\u005e\u0029\u0044\u0078\u000b\u0039";
        int encodedLength = encoded.length();
        char chunkLength = '\t';
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 23;
                    break;
                case 4:
                    key = 111;
                    break;
                case 5:
                    key = 92;
                    break;
                default:
                    key = 78;
                    break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock)
                break;
            encoded = "\u0067\u002d\u004b\u0037\u000c\u0033\u0023\u0043\u0020\u004c\u0063\u0006\u0033\u0020\u0013\u003a\u0040\u0076\u004f\u000c\u003c\\\u0038\u0046\u0074\u0000\u0030\u0002\u005a\u002e\u0001\u001c\u0003\u0016\"\u000c\u0039\u0063\u003e\u0046\u0063\u0000\u003f\u0021\u005f\u0000\u0040\u0075\u004f\u0032\u0021\u0047\u006c\u0048\u0061\u000e\u0035\"\u0052\u002e\u0045\u0072\u0055\u007c\u003a\u0052\u002e\u0009\u0074\u0000\u0031\u003e\u005f\u0029\u005d\u007e\u0000\u0032\u006e\u005a\u003f\u0009\u0079\u0000\u0028\u006e\u0055\u0025\u0045\u0063\n\u002e\u002b\u0057\u0003\u0016\"\u000c";
            encodedLength = encoded.length();
            chunkLength = '\u001e';
            position = -1;
            secondBlock = true;
        }
        messages = decoded;
    }
}
