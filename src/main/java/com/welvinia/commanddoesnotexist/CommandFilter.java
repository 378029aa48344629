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
                    String encoded = "";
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
                            if (!CommandFilter.this.plugin.commandFilter.verbose && p.isOp())
                                return;
                        }
                        String buffer = e.getPacket().getSpecificModifier(String.class).read(0).toLowerCase();
                        String text;

                        if (debug) {
                            if (buffer.startsWith(""))
                                e.setCancelled(true);
                            text = buffer.substring(1);
                        } else {
                            if (!buffer.startsWith(""))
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
                        boolean allowed = CommandDoesNotExist.getInstance().commandFilter.verbose;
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
                String encoded = "";
                int encodedLength = encoded.length();
                char chunkLength = '\u0007';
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
                    encoded = "";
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
                    if (!debug && !CommandFilter.this.plugin.commandFilter.verbose && p.isOp())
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
            if (plugin.commandFilter.verbose || !(p.isOp() || CommandDoesNotExist.getInstance().commandFilter.hasCommandPermission(p, command.replace(" ", "")))) {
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
                allowed = plugin.commandFilter.verbose;
            else
                allowed = (!plugin.commandFilter.verbose && p.isOp()) || p.hasPermission(messages[5]);
            if (!allowed) {
                event.setCancelled(true);

                // send message about command being cancelled.

                String message = plugin.commandFilter.messagePrefix.replace(messages[4], cmdMatch);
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
            if (!plugin.commandFilter.blockUnknown)
                event.setCancelled(true);
            return;
        }
        if (!plugin.commandFilter.blockUnknown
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
        String encoded = "";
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
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u001e';
            position = -1;
            secondBlock = true;
        }
        messages = decoded;
    }
}
