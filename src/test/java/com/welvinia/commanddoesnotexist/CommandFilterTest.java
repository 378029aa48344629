/*
 * Tests how the plugin filters player commands on the test server. Listed commands and colon-ended
 * prefixes are cancelled with a configured message. Permissions, whitelist entries and ops let
 * commands through, and an alias inside a command is blocked. The command list sent on join is
 * trimmed, and a guarded game mode needs a permission. Each test drives the server by console
 * lines through run, and edit rewrites config.yml and reloads it, so the order of edits and
 * commands within a test matters.
 */
package com.welvinia.commanddoesnotexist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CommandFilterTest extends ServerTest {
    @Test
    void aListedCommandIsCancelledWithTheConfiguredMessage() {
        // A cancelled command leaves no issued line, and the player gets two lines: the
        // unknown-command text and the help hint with the player's name filled in.
        List<String> output = run("join Bob", "as Bob /plugins now");
        assertFalse(issued(output, "Bob", "/plugins now"));
        assertEquals(List.of("\u00a7cUnknown command /plugins now.", "\u00a77Type \"/help\" for help, Bob."),
                received(output, "Bob"));
        assertTrue(issued(run("as Bob /help"), "Bob", "/help"));
    }

    @Test
    void entriesMatchWholeCommandsOrPrefixesEndingInAColon() {
        run("join Bob");
        // The default bukkit: entry ends in a colon, so it blocks every command in that namespace.
        assertFalse(issued(run("as Bob /bukkit:version"), "Bob", "/bukkit:version"));
        // Matching ignores case, so /PL is cancelled by the pl entry.
        assertFalse(issued(run("as Bob /PL"), "Bob", "/PL"));
        // pl and version match only the whole command word, so /plot and /versions pass.
        assertTrue(issued(run("as Bob /plot"), "Bob", "/plot"));
        assertTrue(issued(run("as Bob /versions"), "Bob", "/versions"));
    }

    @Test
    void thePerCommandPermissionAWhitelistEntryOrAnOpMayUseIt() throws Exception {
        // In the default config, Bob passes /plugins through cdne.allow.plugins but not /version.
        // Cy passes /version through group.admin, and the op Ann passes both.
        run("join Bob", "join Cy", "join Dee", "join Ann op", "perm Bob cdne.allow.plugins", "perm Cy group.admin");
        assertTrue(issued(run("as Bob /plugins"), "Bob", "/plugins"));
        assertFalse(issued(run("as Bob /version"), "Bob", "/version"));
        assertTrue(issued(run("as Cy /version"), "Cy", "/version"));
        assertFalse(issued(run("as Dee /version"), "Dee", "/version"));
        assertTrue(issued(run("as Ann /version"), "Ann", "/version"));

        // After this edit the version entry admits only Dee, so Cy loses /version, while the
        // asserts expect Cy to keep /pl and /plugins.
        edit("whitelist", Map.of("version", List.of("Dee"), "pl", List.of("*"), "plugins", List.of()));
        assertTrue(issued(run("as Dee /version"), "Dee", "/version"));
        assertFalse(issued(run("as Cy /version"), "Cy", "/version"));
        assertTrue(issued(run("as Cy /pl"), "Cy", "/pl"));
        assertTrue(issued(run("as Cy /plugins"), "Cy", "/plugins"));

        // With filter-ops on, the op Ann is blocked, and so is Dee despite the whitelist entry.
        edit("filter-ops", true);
        assertFalse(issued(run("as Ann /version"), "Ann", "/version"));
        assertFalse(issued(run("as Dee /version"), "Dee", "/version"));
    }

    @Test
    void aWildcardEntryBlocksEveryCommandWithoutTheBypassPermission() throws Exception {
        // A lone * entry blocks every command, /help included; Bob passes through cdne.bypass and
        // Ann as an op.
        edit("commands", List.of("*"));
        run("join Bob", "join Ann op", "perm Bob cdne.bypass");
        assertTrue(issued(run("as Bob /help"), "Bob", "/help"));
        assertTrue(issued(run("as Ann /help"), "Ann", "/help"));
        List<String> output = run("join Cy", "as Cy /help");
        assertFalse(issued(output, "Cy", "/help"));
        // Only the count is checked: a blocked player still gets the two message lines.
        assertEquals(2, received(output, "Cy").size());
    }

    @Test
    void aCommandContainingAListedAliasIsCancelledWithTheAliasMessage() {
        run("join Bob", "join Ann op", "join Cy", "perm Cy cdne.alias");
        // The alias is caught as a later word of the command, and the player gets the alias
        // message alone instead of the unknown-command lines.
        List<String> output = run("as Bob /bukkit icanhasbukkit");
        assertFalse(issued(output, "Bob", "/bukkit icanhasbukkit"));
        assertEquals(List.of("\u00a7cThe alias icanhasbukkit is not allowed here."), received(output, "Bob"));
        // An op and a holder of cdne.alias may run the alias itself.
        assertTrue(issued(run("as Ann /icanhasbukkit"), "Ann", "/icanhasbukkit"));
        assertTrue(issued(run("as Cy /icanhasbukkit"), "Cy", "/icanhasbukkit"));
    }

    @Test
    void theCommandListLosesWhatThePlayerMayNotUse() throws Exception {
        edit("whitelist", Map.of("version", List.of("Cy")));
        edit("aliases", List.of("does"));
        // List.contains needs an exact line, so each expected list must match the received one
        // word for word, in the same order.
        List<String> output = run("join Bob", "join Cy", "join Ann op");
        assertTrue(output.contains("Bob receives commands: help, cdne"));
        assertTrue(output.contains("Ann receives commands: help, plugins, pl, version, bukkit:plugins, cdne, commanddoesnotexist"));
        server.handle("perm Bob cdne.bypass");
        // cdne.bypass gives Bob the full list on his next join, the same as the op's.
        assertTrue(run("join Bob").contains("Bob receives commands: help, plugins, pl, version, bukkit:plugins, cdne, commanddoesnotexist"));
        server.handle("perm Cy cdne.allow.pl");
        // cdne.allow.pl brings pl back, and version stays because Cy is on its whitelist entry.
        assertTrue(run("join Cy").contains("Cy receives commands: help, pl, version, cdne"));

        edit("commands", List.of("*"));
        // With * listed, the list is empty, so the expected line ends right after the colon and
        // space.
        assertTrue(run("join Dee").contains("Dee receives commands: "));
    }

    @Test
    void theGuardedGameModeNeedsItsPermissionWhileTheOptionIsOn() throws Exception {
        run("join Bob", "join Ann", "perm Ann cdne.gamemode");
        // Before block-creative is set, a player may switch to creative without any permission.
        assertTrue(run("gamemode Bob creative").contains("Bob changed game mode to CREATIVE"));
        edit("block-creative", true);
        // With the option on, only CREATIVE is refused to Bob; ADVENTURE still works, and Ann
        // passes through cdne.gamemode.
        assertTrue(run("gamemode Bob creative").contains("Bob may not change game mode to CREATIVE"));
        assertTrue(run("gamemode Bob adventure").contains("Bob changed game mode to ADVENTURE"));
        assertTrue(run("gamemode Ann creative").contains("Ann changed game mode to CREATIVE"));
    }
}
