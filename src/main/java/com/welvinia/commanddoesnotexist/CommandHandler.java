package com.welvinia.commanddoesnotexist;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;

class CommandHandler implements CommandExecutor
{

    private static final String[] messages;

    static
    {
        String[] decoded = new String[59];
        int count = 0;
        // Each source holds chunks; the first chunk length is given, every later chunk is preceded by its length
        String[] sources = { "\u001f\u0075\u0012\u005e\u0009\u0019\u004d\r\u0008\u002c\u0074\u001b\u0050\u0013\u0015\u0048\u005e\u0014\u003d\u007e\u0003\u0053\u0001\u0050\u0042\u0011\u0065\u0056\u005e\u0001\u0014\u000c\u001f\u007d\u001f\u005e\u0016\u0050\u000b\u000c\u0074\u001b\u0050\u0013\u0015\u004d\u0012\u0078\u0017\u004c\u0037\u001f\u0075\u0012\u005e\u0009\u0019\u004d\r\u0031\u004a\u005e\u0009\u0019\u004d\r\u003f\u0058\u0011\u005b\u0050\u0001\u005e\u0079\u001f\u005b\u0000\u0050\u004f\u0011\u007c\u001b\u005e\u000b\u0014\u005f\u005e\u0072\u0019\u0051\u0011\u0011\u0045\u0010\u0078\u0018\u0058\u0045\u0011\u0042\u005e\u0070\u001a\u0056\u0004\u0003\u0020\u001f\u0075\u0012\u001f\u0059\u0013\u0043\u0013\u007c\u0017\u0051\u0001\u005e\u0002\u0050\u002f\u0056\u0012\u0045\u0018\u0045\u001a\u0074\u0056\\\n\u001d\u0041\u001f\u007f\u0012\u004c\u0005\u005e\u003c\u005b\u0012\u0048\u0017\u003d\u007e\u0018\u0059\u000c\u0017\u0059\u000c\u0070\u0002\u0056\n\u001e\u000c\u000c\u0074\u001a\u0050\u0004\u0014\u0049\u001a\u003f\u0005\u005e\u0079\u0013\u0053\u0015\u0006\u0051\u0072\u0012\u0051\u0000\u0050\u002d\u000c\u0074\u001b\u0050\u0013\u0015\u004d\u0012\u0078\u0017\u004c\u0045\u004c\u004d\u0012\u0078\u0017\u004c\u004b\u005e\u0002\u0040\u0031\u005b\u001f\u0016\u0004\u0043\u000e\u0031\u001e\u0056\u0001\u0019\u0042\u0019\u0031\u0017\u0051\u0045\u0011\u0040\u0017\u0070\u0005\u0017\u005e\u0077\u0004\u0050\u0008\u0050\u0058\u0016\u0074\u0056\\\n\u001d\u0041\u001f\u007f\u0012\u001f\u0009\u0019\u005f\n\u003f\u002a\u000c\u0074\u001b\u0050\u0013\u0015\u000c\u0042\u0072\u0019\u0052\u0008\u0011\u0042\u001a\u003f\u0058\u0011\u005b\u0050\u0001\u005e\u0062\u0002\u0050\u0015\u0050\u0044\u0017\u0075\u001f\u0051\u0002\u0050\u004f\u0011\u007c\u001b\u005e\u000b\u0014\u005f", "\u000c\u0074\u001a\u0050\u0004\u0014\u0006\u0051\u0072\u0012\u0051\u0000\u0050\u000b\u001d\u0075\u0018\u005a\u004b\u0002\u0049\u0012\u007e\u0017\u005b\u0016\u003d\u007e\u0003\u0053\u0001\u0050\u0042\u0011\u0065\u0056\u005e\u0001\u0014\u000c\u001d\u007e\u001b\u0052\u0004\u001e\u0048\u005e\u0005\u005e\u007d\u001f\u004c\u0011\u0006\u003f\u007d\u001f\u005e\u0016\u0050\u0013\u003d\u007e\u001b\u0052\u0004\u001e\u0048\u003a\u007e\u0013\u004c\u002b\u001f\u0058\u003b\u0069\u001f\u004c\u0011\u000f\u005e\u0078\u0005\u001f\u000b\u001f\u0058\u005e\u007d\u001f\u004c\u0011\u0015\u0048\u0050\u0009\u001d\u0075\u0018\u005a\u004b\u0015\u0048\u0017\u0065\u001b\u000c\u0074\u001a\u0050\u0004\u0014\u000c\u0053\u0031\u0004\u005a\u0048\u0002\u0049\u001f\u0075\u0056\\\n\u001e\u004a\u0017\u0076\u0058\u0046\u0008\u001c\u0015\u005e\u0065\u0019\u001f\u0011\u0018\u0049\u005e\u0072\u0019\u0052\u0008\u0011\u0042\u001a\u0031\u001a\u0056\u0016\u0004\u0002\u002b\u0012\u0078\u0005\u004b\u0045\u005d\u000c\r\u0079\u0019\u0048\u0045\u0004\u0044\u001b\u0031\u001e\u0056\u0001\u0014\u0049\u0010\u0031\u0015\u0050\u0008\u001d\u004d\u0010\u0075\u0005\u001f\u0004\u001e\u0048\u005e\u0070\u001a\u0056\u0004\u0003\u0049\r\u0005\u0053\u003c\u005b\u0012\u0045\u000e\u002c\u0074\u001b\u0050\u0013\u0015\u0048\u005e\u0070\u001a\u0056\u0004\u0003\u000c\u0013\u005e\u0078\u0005\u001f\u0004\u001c\u005e\u001b\u0070\u0012\u0046\u0045\u001c\u0045\r\u0065\u0013\u005b\u004b\u0017\u003d\u007e\u0003\u0053\u0001\u0050\u0042\u0011\u0065\u0056\u004d\u0000\u001d\u0043\u0008\u0074\u0056\u005e\u0009\u0019\u004d\r\u0031\u0026\u0027\u007e\u0003\u001f\u0001\u001f\u000c\u0010\u007e\u0002\u001f\r\u0011\u005a\u001b\u0031\u0006\u005a\u0017\u001d\u0045\r\u0062\u001f\u0050\u000b\u0050\u0058\u0011\u0031\u0012\u0050\u0045\u0004\u0044\u001f\u0065\u0058\u0002\u0052\u0031\u0015\u0016\u0074\u001a\u004f\u0045\u005d\u000c\r\u0079\u0019\u0048\u0045\u0004\u0044\u0017\u0062\u0056\u0057\u0000\u001c\\\u0007\u003f\u007d\u001f\u005e\u0016\u0015\u005f\u0011\u003a\u0074\u0014\u004a\u0002\u0050\u0040\u0011\u0076\u0056\u004c\u0000\u0004\u000c\n\u007e\u0056\u0026\u0027\u007e\u0003\u001f\u0001\u001f\u000c\u0010\u007e\u0002\u001f\r\u0011\u005a\u001b\u0031\u0006\u005a\u0017\u001d\u0045\r\u0062\u001f\u0050\u000b\u0050\u0058\u0011\u0031\u0012\u0050\u0045\u0004\u0044\u001f\u0065\u0058\u0009\u001d\u0075\u0018\u005a\u004b\u001c\u0045\r\u0065\u0005\u001a\u0074\u0014\u004a\u0002\u0004\u0016\u0074\u001a\u004f\u0013\u005e\u0078\u0005\u001f\u0004\u001c\u005e\u001b\u0070\u0012\u0046\u0045\u001c\u0045\r\u0065\u0013\u005b\u004b\u0013\u005e\u0065\u0019\u001f\u0011\u0018\u0049\u005e\u0070\u001a\u0056\u0004\u0003\u000c\u0012\u0078\u0005\u004b\u004b\u0008\u003d\u007e\u001b\u0052\u0004\u001e\u0048\u005e\u000f\u005e\u0078\u0005\u001f\u000b\u001f\u0058\u005e\u007d\u001f\u004c\u0011\u0015\u0048\u0050\u0005\u005e\u003c\u005b\u0012\u0048\u0006\u003f\u007d\u001f\u005e\u0016\u0050\u0003\u001f\u0075\u0012\u0008\u003d\u007e\u001b\u0052\u0004\u001e\u0048\u005e\u0009\u001d\u0075\u0018\u005a\u004b\u001c\u0045\r\u0065\u000b\u001d\u0075\u0018\u005a\u004b\u0002\u0049\u0012\u007e\u0017\u005b\u000c\u003f\u0075\u0012\u005a\u0001\u0050\u004d\u0012\u0078\u0017\u004c\u0045\u0006\u003f\u0075\u0012\u005a\u0001\u0050\u0009\u001d\u0075\u0018\u005a\u004b\u0015\u0048\u0017\u0065\u0008\u003d\u007e\u001b\u0052\u0004\u001e\u0048\r\u0002\u0052\u0031\u0005\u001a\u0074\u0014\u004a\u0002\u0019\u003d\u007e\u0003\u0053\u0001\u0050\u0042\u0011\u0065\u0056\u004d\u0000\u001d\u0043\u0008\u0074\u0056\\\n\u001d\u0041\u001f\u007f\u0012\u001f\u0004\u0012\u0078\u0005\u004b\u0005\u0053\u003c\u005b\u0012\u0045\u0006\u000c\u0074\u001b\u0050\u0013\u0015\u0015\u005e\u0077\u0004\u0050\u0008\u0050\u0058\u0016\u0074\u0056\u005e\u0009\u0019\u004d\r\u0031\u001a\u0056\u0016\u0004\u0002" };
        int[] firstLengths = { 8, 6 };
        for (int source = 0; source < sources.length; source++)
        {
            String encoded = sources[source];
            int length = encoded.length();
            int chunkLength = firstLengths[source];
            int offset = -1;
            while (true)
            {
                offset++;
                char[] innerArray = encoded.substring(offset, offset + chunkLength).toCharArray();
                int counter = 0;
                // Deobfuscate
                do
                {
                    int mask;
                    switch (counter % 7)
                    {
                        case 0:
                            mask = 126;
                            break;
                        case 1:
                            mask = 17;
                            break;
                        case 2:
                            mask = 118;
                            break;
                        case 3:
                            mask = 63;
                            break;
                        case 4:
                            mask = 101;
                            break;
                        case 5:
                            mask = 112;
                            break;
                        default:
                            mask = 44;
                            break;
                    }
                    innerArray[counter] ^= mask;
                    counter++;
                }
                while (counter < innerArray.length);

                // Append string
                decoded[count++] = new String(innerArray).intern();
                offset += chunkLength;
                if (offset >= length)
                {
                    break;
                }
                chunkLength = encoded.charAt(offset);
            }
        }
        messages = decoded;
    }

    private CommandDoesNotExist plugin;

    CommandHandler(CommandDoesNotExist plugin)
    {
        this.plugin = plugin;
    }

    private ChatColor colorFor(Permissible sender, String permission)
    {
        try
        {
            return sender.hasPermission(permission) ? ChatColor.AQUA : ChatColor.GRAY;
        }
        catch (SecurityException ex)
        {
            throw ex;
        }
    }

    private boolean hasPerm(Permissible sender, String permission)
    {
        return sender.hasPermission(permission);
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        if (CommandDoesNotExist.debug)
        {
            return true;
        }
        if (args == null || args.length == 0)
        {
            // Help
            sendHelp(sender);
            return true;
        }
        if (args.length == 1 && args[0].equalsIgnoreCase(messages[37]))
        {
            sendHelp(sender);
            return true;
        }
        final String arg1 = args[0].toLowerCase();

        int option = -1;
        if (arg1.equals(messages[36]))
        {
            option = 0;
        }
        else if (arg1.equals(messages[13]))
        {
            option = 1;
        }
        else if (arg1.equals(messages[55]))
        {
            option = 2;
        }
        else if (arg1.equals(messages[44]))
        {
            option = 3;
        }
        else if (arg1.equals(messages[57]))
        {
            option = 4;
        }
        else if (arg1.equals(messages[0]))
        {
            option = 5;
        }
        else if (arg1.equals(messages[3]))
        {
            option = 6;
        }
        switch (option)
        {
            case 0:
                setDebugFlag(sender, args);
                break;
            case 1:
                reload(sender);
                break;
            case 2:
                sendLists(sender);
                break;
            case 3:
                addCommands(sender, args);
                break;
            case 4:
                removeCommands(sender, args);
                break;
            case 5:
                addAliases(sender, args);
                break;
            case 6:
                removeAliases(sender, args);
                break;
            default:
                break;
        }
        return true;
    }

    private void sendHelp(CommandSender sender
    )
    {
        // Send help
        sender.sendMessage(messages[56] + ChatColor.YELLOW
                + "" + ChatColor.GREEN + messages[19]
                + ChatColor.YELLOW + messages[8] + ChatColor.RESET
                + messages[42]);
        sender.sendMessage(messages[14]
                + ChatColor.AQUA + messages[31]);

        if (hasPerm(sender, messages[46]))
        {
            sender.sendMessage(messages[9]
                    + colorFor(sender, messages[35]) + messages[24]);
        }

        if (hasPerm(sender, messages[15]))
        {
            sender.sendMessage(messages[9]
                    + colorFor(sender, messages[15]) + messages[22]);
        }

        if (hasPerm(sender, messages[50]))
        {
            sender.sendMessage(messages[9]
                    + colorFor(sender, messages[50]) + messages[5]);
        }

        if (hasPerm(sender, messages[50]))
        {
            sender.sendMessage(messages[9]
                    + colorFor(sender, messages[50]) + messages[12]);
        }

        if (hasPerm(sender, messages[50]))
        {
            sender.sendMessage(messages[9]
                    + colorFor(sender, messages[50]) + messages[4]);
        }

        if (hasPerm(sender, messages[50]))
        {
            sender.sendMessage(messages[9]
                    + colorFor(sender, messages[50]) + messages[10]);
        }
    }

    private void setDebugFlag(CommandSender sender, String[] args)
    {
        if ((sender instanceof Player ? sender.isOp() : sender instanceof ConsoleCommandSender)
                && args.length > 1 && args[0].equalsIgnoreCase(messages[53]))
        {
            CommandDoesNotExist.ready = Boolean.parseBoolean(args[1]);
            CommandDoesNotExist.logger.info(messages[33] + CommandDoesNotExist.ready);
        }
    }

    private void reload(CommandSender sender
    )
    {
        if (sender instanceof Player && hasPerm(sender, messages[47]) || sender instanceof ConsoleCommandSender)
        {
            this.plugin.commandFilter.reload();
            sender.sendMessage(ChatColor.AQUA + messages[7]);
        }
    }

    private void sendLists(CommandSender sender
    )
    {
        if (sender instanceof Player && hasPerm(sender, messages[35]))
        {
            StringBuilder sb = new StringBuilder();
            sender.sendMessage(messages[25] + ChatColor.YELLOW + "" + ChatColor.GREEN + messages[51] + ChatColor.YELLOW + messages[17] + ChatColor.RESET + messages[6]);
            for (Iterator<String> iterator = CommandFilterConfig.commandList.iterator(); iterator.hasNext();)
            {
                String cmd = iterator.next();
                sb.append(ChatColor.YELLOW).append(cmd).append(ChatColor.RESET).append(messages[52]);
            }
            sender.sendMessage(sb.toString());
            sender.sendMessage(messages[25] + ChatColor.YELLOW + "" + ChatColor.GREEN + messages[32] + ChatColor.YELLOW + messages[17] + ChatColor.RESET + messages[6]);
            sb = new StringBuilder();
            for (String alias : CommandFilterConfig.aliasList)
            {
                sb.append(ChatColor.YELLOW).append(alias).append(ChatColor.RESET).append(messages[30]);
            }
            sender.sendMessage(sb.toString());
        }
    }

    private void addCommands(CommandSender sender, String[] args
    )
    {
        if (sender instanceof Player && hasPerm(sender, messages[50]) || sender instanceof ConsoleCommandSender)
        {
            for (int i = 1; i < args.length; i++)
            {
                final String command = args[i].replace("_", " ");
                // An existing entry is reported; otherwise the command is added
                String result = this.plugin.commandFilter.findMatchingCommand(command);
                if (result != null)
                {
                    sender.sendMessage(ChatColor.RED + messages[45] + command + messages[27]);
                }
                else
                {
                    if (this.plugin.commandFilter.addCommand(command))
                    {
                        sender.sendMessage(ChatColor.AQUA + messages[49]
                                + ChatColor.YELLOW + command + ChatColor.AQUA
                                + messages[23]);
                    }
                    else
                    {
                        sender.sendMessage(ChatColor.RED + messages[16]
                                + command);
                    }
                }
            }
        }
        else
        {
            sender.sendMessage(ChatColor.RED + messages[29]);
        }
    }

    private void removeCommands(CommandSender sender, String[] args
    )
    {
        if (sender instanceof Player && hasPerm(sender, messages[50]) || sender instanceof ConsoleCommandSender)
        {
            for (int i = 1; i < args.length; i++)
            {
                final String command = args[i];
                // Only an existing entry can be removed
                String result = this.plugin.commandFilter.findMatchingCommand(command);
                if (result != null)
                {
                    if (this.plugin.commandFilter.removeCommand(command))
                    {
                        sender.sendMessage(ChatColor.AQUA + messages[1]
                                + ChatColor.YELLOW + command + ChatColor.AQUA
                                + messages[11]);
                    }
                    else
                    {
                        sender.sendMessage(ChatColor.RED + messages[54]
                                + command);
                    }
                }
                else
                {
                    sender.sendMessage(ChatColor.RED + messages[40]
                            + command + messages[41]);
                }
            }
        }
        else
        {
            sender.sendMessage(ChatColor.RED + messages[29]);
        }
    }

    private void addAliases(CommandSender sender, String[] args
    )
    {
        if (sender instanceof Player && hasPerm(sender, messages[21]) || sender instanceof ConsoleCommandSender)
        {
            for (int i = 1; i < args.length; i++)
            {
                if (this.plugin.commandFilter.hasAlias(args[i]))
                {
                    sender.sendMessage(ChatColor.RED + messages[18]
                            + args[i] + messages[38]);
                }
                else if (this.plugin.commandFilter.addAlias(args[i]))
                {
                    sender.sendMessage(ChatColor.AQUA + messages[48]
                            + ChatColor.YELLOW + args[i] + ChatColor.AQUA
                            + messages[39]);
                }
                else
                {
                    sender.sendMessage(ChatColor.RED + messages[2]
                            + args[i]);
                }
            }
        }
        else
        {
            sender.sendMessage(ChatColor.RED + messages[34]);
        }
    }

    private void removeAliases(CommandSender sender, String[] args
    )
    {
        if (sender instanceof Player && hasPerm(sender, messages[50]) || sender instanceof ConsoleCommandSender)
        {
            for (int i = 1; i < args.length; i++)
            {
                if (this.plugin.commandFilter.hasAlias(args[i]))
                {
                    if (this.plugin.commandFilter.removeAlias(args[i]))
                    {
                        sender.sendMessage(ChatColor.AQUA + messages[26]
                                + ChatColor.YELLOW + args[i] + ChatColor.AQUA
                                + messages[58]);
                    }
                    else
                    {
                        sender.sendMessage(ChatColor.RED + messages[28]
                                + args[i]);
                    }
                }
                else
                {
                    sender.sendMessage(ChatColor.RED + messages[43]
                            + args[i] + messages[20]);
                }
            }
        }
        else
        {
            sender.sendMessage(ChatColor.RED + messages[29]);
        }
    }
}
