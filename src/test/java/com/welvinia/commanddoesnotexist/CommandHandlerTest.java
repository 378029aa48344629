/*
 * Tests the /cdne admin command. It covers usage lines limited to what the sender may use, the
 * list subcommand, adding and removing commands and aliases with config.yml saved, debug logging,
 * and refusal without permission. Players run commands through "as Name /..." lines and the
 * console through bare lines. Results are read back from the captured output or from savedConfig.
 */
package com.welvinia.commanddoesnotexist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommandHandlerTest extends ServerTest {
    @Test
    void helpShowsTheUsageLinesTheSenderMayUse() {
        run("join Bob", "join Ann op");
        List<String> player = received(run("as Bob /cdne"), "Bob");
        List<String> op = received(run("as Ann /cdne help"), "Ann");
        // A plain player sees the first two of the eight usage lines an op sees, and a bare
        // console cdne line gets the same eight as the op.
        assertEquals(2, player.size());
        assertEquals(op.subList(0, 2), player);
        assertEquals(8, op.size());
        assertEquals(op, run("cdne"));
    }

    @Test
    void listShowsTheCommandsAndAliasesToAPlayerWithTheListPermission() {
        run("join Bob", "join Ann", "perm Ann cdne.list");
        // Without cdne.list the player gets no reply at all, not even a refusal line.
        assertTrue(received(run("as Bob /cdne list"), "Bob").isEmpty());
        List<String> list = received(run("as Ann /cdne list"), "Ann");
        assertEquals(4, list.size());
        assertTrue(list.get(1).contains("plugins") && list.get(1).contains("bukkit:"));
        assertTrue(list.get(3).contains("icanhasbukkit"));
    }

    @Test
    void addAndRemoveEditTheCommandListAndSaveIt() {
        List<String> added = run("cdne add foo_bar baz");
        // An underscore in an argument becomes a space, so foo_bar is stored as the entry foo bar;
        // each argument adds one entry and one reply line.
        assertTrue(savedConfig().getStringList("commands").containsAll(List.of("foo bar", "baz")));
        assertTrue(added.get(0).contains("foo bar") && added.get(1).contains("baz"));
        run("join Bob");
        assertFalse(issued(run("as Bob /baz"), "Bob", "/baz"));

        List<String> again = run("cdne add baz");
        // Adding an entry that is already there gives one reply, different from the success line,
        // and still leaves a single baz.
        assertEquals(1, again.size());
        assertFalse(again.get(0).equals(added.get(1)));
        assertEquals(1, savedConfig().getStringList("commands").stream().filter("baz"::equals).count());

        List<String> removed = run("cdne remove baz", "cdne remove baz");
        assertFalse(savedConfig().getStringList("commands").contains("baz"));
        // The second remove finds nothing and answers with a different line; the removal takes
        // effect on Bob's next command.
        assertFalse(removed.get(0).equals(removed.get(1)));
        assertTrue(issued(run("as Bob /baz"), "Bob", "/baz"));
    }

    @Test
    void addAliasAndRemoveAliasEditTheAliasListAndSaveIt() {
        run("join Bob");
        List<String> added = run("cdne addalias secret", "cdne addalias secret");
        // The new alias is appended after the default icanhasbukkit, and a second add of it gets a
        // different reply.
        assertEquals(List.of("icanhasbukkit", "secret"), savedConfig().getStringList("aliases"));
        assertFalse(added.get(0).equals(added.get(1)));
        // /tell secret is cancelled because the alias appears as an argument.
        assertFalse(issued(run("as Bob /tell secret"), "Bob", "/tell secret"));

        List<String> removed = run("cdne removealias secret", "cdne removealias secret");
        assertEquals(List.of("icanhasbukkit"), savedConfig().getStringList("aliases"));
        assertFalse(removed.get(0).equals(removed.get(1)));
        assertTrue(issued(run("as Bob /tell secret"), "Bob", "/tell secret"));
    }

    @Test
    void debugTurnsTheDebugLogOnAndOffFromTheConsoleOrAnOp() {
        run("join Bob", "join Ann op");
        int quiet = run("as Bob /plugins").size();
        run("as Bob /cdne debug true");
        // Bob is no op, so his debug command changes nothing; output size is the measure, because
        // logging adds lines to each filtered command.
        assertEquals(quiet, run("as Bob /plugins").size());
        run("as Ann /cdne debug true");
        int logged = run("as Bob /plugins").size();
        assertTrue(logged > quiet);
        // The console can switch debug too; the teardown in ServerTest also switches it off after
        // every test.
        run("cdne debug false");
        assertEquals(quiet, run("as Bob /plugins").size());
        run("cdne debug true");
        assertEquals(logged, run("as Bob /plugins").size());
    }

    @Test
    void aSenderWithoutThePermissionIsRefusedAndNothingChanges() throws Exception {
        run("join Bob");
        for (String command : List.of("add foo", "remove plugins", "addalias foo", "removealias foo")) {
            // Each editing subcommand answers a player without permission with exactly one line,
            // and the defaults checked below stay untouched.
            assertEquals(1, received(run("as Bob /cdne " + command), "Bob").size());
        }
        assertEquals(List.of("plugins", "pl", "version", "bukkit:"), savedConfig().getStringList("commands"));
        assertEquals(List.of("icanhasbukkit"), savedConfig().getStringList("aliases"));

        // write changes the file without reloading, so Bob's silent reload must leave /plugins
        // blocked until the console reloads.
        write("commands", List.of("help"));
        assertTrue(received(run("as Bob /cdne reload"), "Bob").isEmpty());
        assertFalse(issued(run("as Bob /plugins"), "Bob", "/plugins"));
        run("cdne reload");
        assertTrue(issued(run("as Bob /plugins"), "Bob", "/plugins"));
    }
}
