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
        String[] sources = { "", "" };
        int[] firstLengths = { 7, 6 };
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
                sendReloadNotice(sender);
                break;
            case 2:
                sendLists(sender);
                break;
            case 3:
                checkEntries(sender, args);
                break;
            case 4:
                checkItems(sender, args);
                break;
            case 5:
                checkStatus(sender, args);
                break;
            case 6:
                checkOthers(sender, args);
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

    private void sendReloadNotice(CommandSender sender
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
            for (Iterator iterator = CommandFilterConfig.commandList.iterator(); iterator.hasNext();)
            {
                String cmd = (String) iterator.next();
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

    private void checkEntries(CommandSender sender, String[] args
    )
    {
        if (sender instanceof Player && hasPerm(sender, messages[50]) || sender instanceof ConsoleCommandSender)
        {
            for (int i = 1; i < args.length; i++)
            {
                final String command = args[i].replace("", " ");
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

    private void checkItems(CommandSender sender, String[] args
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

    private void checkStatus(CommandSender sender, String[] args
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

    private void checkOthers(CommandSender sender, String[] args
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
