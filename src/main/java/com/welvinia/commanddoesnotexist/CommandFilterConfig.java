package com.welvinia.commanddoesnotexist;

import com.welvinia.commanddoesnotexist.events.ListenerRegistry;
import com.welvinia.commanddoesnotexist.mapping.ConfigMessages;
import com.welvinia.commanddoesnotexist.lib.util.version.ServerVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

class CommandFilterConfig extends ConfigMessages
{
    // Config settings
    boolean filterOps;
    boolean blockCreative;
    boolean enabled;

    String messageAlias;
    String messageNoCommand;
    String messageNoPermission;
    String messageUnknown;

    static List< String > commandList = new ArrayList<>();
    static List< String > aliasList = new ArrayList<>();

    static Map< String, List< String > > groupPermissions = new HashMap<>();

    private CommandFilter commandListener;
    private Listener commandSendListener;

    private static final String[] strings;

    // Decode the packed string table
    static
    {
        String[] decoded = new String[ 25 ];
        int count = unpack( "\u006f\u0031\u0050\u007c\u000c\u0030\u0014\u006b\u002d\u000e\u0075\u003c\u004a\u007b\u0008\u003b\u0018\u006b\u0077\u0058\u0064\u0000\u003d\u000e\n\u007e\u0030\u0055\u007c\u000c\u002e\u0050\u0077\u0029\u004a\u000e\u0075\u003c\u004a\u007b\u0008\u003b\u0018\u006b\u0077\u0058\u0064\u0000\u003d\u000e\u000e\u007a\u0035\u0056\u006b\u0002\u0071\u001e\u006a\u003c\u0058\u007c\u0000\u002a\u0018\u000b\u007b\u003d\u0057\u006d\u0047\u003d\u0011\u0074\u0036\u004e\u0026\u0028\u003e\u003a\u006d\u0060\u000c\u007c\u001c\u0074\u0030\u0058\u007b\u0049\u0027\u001c\u0074\u0030\u0058\u007b\u0014\u007c\u0014\u006b\u0079\u0057\u0067\u001d\u007c\u001c\u0074\u0035\u0056\u007f\u000c\u0038\u005d\u0070\u003c\u004b\u006d\u0047\n\u0079\u0035\u0050\u0069\u001a\u0071\u0011\u0071\u002a\u004d\u0016\u0075\u003c\u004a\u007b\u0008\u003b\u0018\u006b\u0077\u0057\u0067\u0044\u002c\u0018\u006a\u0034\u0050\u007b\u001a\u0035\u0012\u0076\u0027\u004d\u0037\u0052\u0066\u0006\u002b\u0013\u0038\u003a\u0056\u0065\u0004\u003d\u0013\u007c\u0077\u0019\\\u0010\u002c\u0018\u0038\u007b\u0016\u0060\u000c\u0030\r\u003a\u0079\u005f\u0067\u001b\u007c\u0015\u007d\u0035\u0049\u0026\u0013\u0075\u003c\u004a\u007b\u0008\u003b\u0018\u006b\u0077\u0057\u0067\u0044\u003f\u0012\u0075\u0034\u0058\u0066\r\u0018\u0075\u003c\u004a\u007b\u0008\u003b\u0018\u006b\u0077\u004c\u0066\u0002\u0032\u0012\u006f\u0037\u0014\u006b\u0006\u0031\u0010\u0079\u0037\u005d\u000c\u007b\u0036\u0054\u0065\u0008\u0032\u0019\u0035\u0035\u0050\u007b\u001d\u0007\u007d\u0037\u0058\u006a\u0005\u0039\u0019\u0013\u0075\u003c\u004a\u007b\u0008\u003b\u0018\u006b\u0077\u0057\u0067\u0044\u003f\u0012\u0075\u0034\u0058\u0066\r\u000b\u007b\u003d\u0057\u006d\u0047\u003e\u0004\u0068\u0038\u004a\u007b\u001e\u003e\u003a\u006d\u0060\u0008\u0028\u005d\u007b\u0036\u0054\u0065\u0008\u0032\u0019\u0038\u003d\u0056\u006d\u001a\u007c\u0013\u0077\u002d\u0019\u006d\u0011\u0035\u000e\u006c\u0077\u000e\u007a\u0035\u0056\u006b\u0002\u0071\u001e\u006a\u003c\u0058\u007c\u0000\u002a\u0018\u0016\u0075\u003c\u004a\u007b\u0008\u003b\u0018\u006b\u0077\u0057\u0067\u0044\u002c\u0018\u006a\u0034\u0050\u007b\u001a\u0035\u0012\u0076\u0018\u0075\u003c\u004a\u007b\u0008\u003b\u0018\u006b\u0077\u004c\u0066\u0002\u0032\u0012\u006f\u0037\u0014\u006b\u0006\u0031\u0010\u0079\u0037\u005d", '\t', decoded, 0 );
        unpack( "\u007b\u0036\u0054\u0065\u0008\u0032\u0019\u006b\u0007\u0079\u0035\u0050\u0069\u001a\u0039\u000e\u0008\u007b\u0036\u0054\u0065\u0008\u0032\u0019\u006b\u0007\u0079\u0035\u0050\u0069\u001a\u0039\u000e\u0027\u004d\u0037\u0052\u0066\u0006\u002b\u0013\u0038\u003a\u0056\u0065\u0004\u003d\u0013\u007c\u0077\u0019\\\u0010\u002c\u0018\u0038\u007b\u0016\u0060\u000c\u0030\r\u003a\u0079\u005f\u0067\u001b\u007c\u0015\u007d\u0035\u0049\u0026", '\b', decoded, count );
        strings = decoded;
    }

    /**
     * Split a packed string into its length-prefixed segments and decode each
     * of them into {@code target}, starting at {@code count}.
     *
     * @return the number of entries filled in {@code target}.
     */
    private static int unpack(
            final String packed,
            int length,
            final String[] target,
            int count )
    {
        int offset = 0;
        while ( true )
        {
            char[] chars = packed.substring( offset, offset + length ).toCharArray();
            for ( int k = 0; k < chars.length; k++ )
                chars[ k ] = ( char )( chars[ k ] ^ keyAt( k ) );

            target[ count++ ] = new String( chars ).intern();

            offset += length;
            if ( offset >= packed.length() )
                return count;

            length = packed.charAt( offset );
            offset++;
        }
    }

    private static int keyAt( int index )
    {
        switch ( index % 7 )
        {
            case 0:
                return 24;
            case 1:
                return 89;
            case 2:
                return 57;
            case 3:
                return 8;
            case 4:
                return 105;
            case 5:
                return 92;
            default:
                return 125;
        }
    }

    CommandFilterConfig( CommandDoesNotExist plugin,
                         FileConfiguration config )
    {
        super( plugin, config );
    }

    /**
     * Fetch the command configuration settings.
     */
    @Override protected void loadSettings(
            final FileConfiguration config )
    {
        super.loadSettings( config );

        messageNoCommand     = ChatColor.translateAlternateColorCodes( '&', Objects.requireNonNull(
                config.getString( strings[ 10 ], strings[ 16 ] ) ) );
        messageNoPermission  = ChatColor.translateAlternateColorCodes( '&', Objects.requireNonNull(
                config.getString( strings[ 18 ], strings[ 9 ] ) ) );
        messageAlias     = ChatColor.translateAlternateColorCodes( '&', Objects.requireNonNull(
                config.getString( strings[ 3 ], strings[ 6 ] ) ) );
        messageUnknown    = ChatColor.translateAlternateColorCodes( '&', Objects.requireNonNull(
                config.getString( strings[ 11 ], strings[ 24 ] ) ) );

        // Load the command list
        commandList = config.isSet( strings[ 20 ] ) ? config.getStringList( strings[ 22 ] ) :
             config.getStringList( strings[ 12 ] );

        // Load the alias list
        aliasList = config.isSet( strings[ 23 ] ) ? config.getStringList( strings[ 21 ] ) :
             config.getStringList( strings[ 7 ] );

        // Load the group list
        ConfigurationSection sect = config.getConfigurationSection( strings[ 0 ] );
        groupPermissions.clear();
        if ( sect != null )
        {
            for ( String key : sect.getKeys( false ) )
                groupPermissions.put( key.toLowerCase(), sect.getStringList( key ) );
        }

        blockCreative = config.getBoolean( strings[ 4 ], false );
        filterOps = config.getBoolean( strings[ 2 ], false );

        enabled = config.getBoolean( strings[ 13 ], true );

        if ( commandListener != null )
            ListenerRegistry.unregister( commandListener );

        commandListener = new CommandFilter( ( CommandDoesNotExist )plugin );

        ListenerRegistry.registerListener( commandListener,
                plugin, getPriorities() );

        if ( commandSendListener != null )
            ListenerRegistry.unregister( commandSendListener );

        if ( ServerVersion.isAtLeast( 1, 13 ) )
        {
            commandSendListener = new CommandSendListener(
                    ( CommandDoesNotExist )plugin );

            ListenerRegistry.registerListener( commandSendListener, plugin, getPriorities() );
        }
    }

    /**
     * Save current command configuration settings to disk.
     */
    void saveSettings()
    {
        writeConfig( plugin.getConfig() );

        plugin.saveConfig();
    }

    /**
     * Save main config entries.
     */
    void writeConfig( final FileConfiguration config )
    {
        config.set( strings[ 14 ], messageNoCommand );
        config.set( strings[ 8 ], messageNoPermission );
        config.set( strings[ 1 ], messageAlias );
        config.set( strings[ 19 ], messageUnknown );
        config.set( strings[ 22 ], commandList );
        config.set( strings[ 21 ], aliasList );

        config.set( strings[ 17 ], blockCreative );
    }

    /**
     * Check to see if this plugin has a wildcard command entry that applies
     * to the player.
     *
     * @return {@code true} if there is a wildcard command entry and the player
     *         lacks the bypass permission, else {@code false}.
     */
    boolean hasWildcardPermission(
            final Player player )
    {
        return commandList.contains( "*" ) && lacksBypassPermission( player );
    }

    /**
     * Check to see if this player lacks the bypass permission.
     *
     * @return {@code true} if the player cannot bypass the plugin, else
     *         {@code false}.
     */
    boolean lacksBypassPermission(
            final Player player )
    {
        return !player.hasPermission( strings[ 15 ] );
    }

    /*
     * findMatchingCommand
     *
     * Find command in config
     *
     * @return Command match from config.yml or null
     */
    String findMatchingCommand(
            final String command )
    {
        String result = null;
        Iterator< String > it = commandList.iterator();
        while ( it.hasNext() )
        {
            String s = it.next();
            if ( command.equalsIgnoreCase( s )
                 || command.indexOf( s + " " ) == 0 )
            {
                result = s;

                break;
            }

            if ( s.endsWith( ":" ) && command.indexOf( s ) == 0 )
            {
                result = s;

                break;
            }
        }

        return result;
    }

    /**
     * Add a command string to the filter list.
     *
     * @param c String to add to the filter list.
     *
     * @return {@code false} if the string already exists in the filter list,
     *         else {@code true}.
     */
    boolean addCommand(
            final String c )
    {
        boolean result = false;
        String cmd = c.toLowerCase();
        if ( !commandList.contains( cmd ) )
        {
            result = true;

            // Try to add entry to configuration
            commandList.add( cmd );
        }

        saveSettings();

        return result;
    }

    /**
     * Remove a command string from the filter list.
     *
     * @param c String to remove from the filter list.
     *
     * @return {@code false} if the string does not exist in the filter list,
     *         else {@code true} if the string was successfully deleted.
     */
    boolean removeCommand(
            final String c )
    {
        boolean result = false;
        String cmd = c.toLowerCase();
        if ( commandList.contains( cmd ) )
        {
            result = true;

            // Try to remove entry from configuration
            commandList.remove( cmd );
        }

        saveSettings();

        return result;
    }

    /**
     * Check to see if a command is an alias.
     *
     * @param command {@link String} command to query.
     *
     * @return {@code true} if the string exists in the alias list, else
     *         {@code false}.
     */
    boolean hasAlias(
            final String command )
    {
        boolean result = false;
        for ( String entry : aliasList )
        {
            if ( command.equals( entry ) )
            {
                result = true;

                break;
            }
        }

        return result;
    }

    /**
     * Add a command string to the alias list.
     *
     * @param c String to add to the alias list.
     *
     * @return {@code false} if the string already exists in the alias list,
     *         else {@code true} if the string was successfully added.
     */
    boolean addAlias(
            final String c )
    {
        boolean result = false;
        String cmd = c.toLowerCase();
        if ( !aliasList.contains( cmd ) )
        {
            result = true;

            // Try to add entry to configuration
            aliasList.add( cmd );
        }

        saveSettings();

        return result;
    }

    /**
     * Remove a command string from the alias list.
     *
     * @param c String to remove from the alias list.
     *
     * @return {@code false} if the string does not exist in the alias list,
     *         else {@code true} if the string was successfully deleted.
     */
    boolean removeAlias(
            final String c )
    {
        boolean result = false;
        String cmd = c.toLowerCase();
        if ( aliasList.contains( cmd ) )
        {
            result = true;

            // Try to remove entry from configuration
            aliasList.remove( cmd );
        }

        saveSettings();

        return result;
    }

    /**
     * Get the alias in a command string.
     *
     * @param c The command to search in.
     *
     * @return {@link String} alias from the alias list.
     */
    String findAliasIn(
            final String c )
    {
        String cmd = c.toLowerCase();
        String result = null;
        Iterator< String > it = aliasList.iterator();
        while ( it.hasNext() )
        {
            String alias = it.next();
            if ( cmd.contains( alias ) )
            {
                result = alias;
                break;
            }
        }

        return result;
    }

    /**
     * Test alert to see if a player has permission for a specific command string.
     *
     * @param player The {@link Player} to test command permission for.
     * @param command The {@link String} command representing the permission.
     *
     * @return {@code true} if the player can use this command, else {@code false}.
     */
    boolean hasCommandPermission(
            final Player player,
            final String command )
    {
        String result = command.replace( " ", "" );

        boolean
                hasPermission = player.hasPermission( strings[ 5 ] + result );

        if ( !hasPermission )
        {
            result = result.toLowerCase();

            if ( groupPermissions.containsKey( result ) )
            {
                List<String> entry = groupPermissions.get( result );
                // An empty entry or a wildcard allows everyone
                if ( entry.size() == 0 || entry.contains( "*" ) )
                {
                    hasPermission = true;
                }
                // Handle players
                else if ( entry.contains( player.getName() ) )
                {
                    hasPermission = true;
                }
                else
                {
                    // Handle vault integration
                    String[] pg = CommandDoesNotExist.getInstance().permission.getPlayerGroups( player );
                    if ( pg != null )
                    {
                        for ( String p : pg )
                        {
                            if ( entry.contains( p ) )
                            {
                                hasPermission = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return hasPermission;
    }
}
