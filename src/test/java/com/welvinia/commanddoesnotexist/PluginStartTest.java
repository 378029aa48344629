/*
 * Tests the plugin's life cycle on the test server. Enabling saves the default config and logs its
 * lines, and stopping logs one line. A missing permission service disables the plugin, a reload
 * picks up hand edits, and the priorities section moves the command listener to another event
 * priority.
 */
package com.welvinia.commanddoesnotexist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class PluginStartTest extends ServerTest {
    @Test
    void enableSavesTheDefaultConfigAndLogsTheEnabledAndDisabledLines() {
        List<String> started = server.getOutput();
        assertTrue(plugin.isEnabled());
        assertTrue(savedConfig().getStringList("commands").contains("plugins"));
        // One INFO line must name ProtocolLib, and the enabled line must be the last startup line
        // and contain 1.0.
        assertTrue(started.stream().anyMatch(line -> line.startsWith("[INFO]") && line.contains("ProtocolLib")));
        String enabled = started.get(started.size() - 1);
        assertTrue(enabled.startsWith("[INFO] CommandDoesNotExist") && enabled.contains("1.0"));

        List<String> stopped = run("stop");
        assertFalse(plugin.isEnabled());
        assertEquals(1, stopped.size());
        // Stopping prints exactly one line; it comes from the plugin and differs from the enabled
        // line.
        assertTrue(stopped.get(0).startsWith("[INFO] CommandDoesNotExist") && !stopped.get(0).equals(enabled));
    }

    @Test
    void withoutAPermissionServiceThePluginLogsAnErrorAndDisablesItself(@TempDir File other) throws Exception {
        // With false as the second argument, the plugin logs a SEVERE line naming itself and stays
        // disabled.
        StandInServer bare = new StandInServer(other, false);
        CommandDoesNotExist loaded = (CommandDoesNotExist) bare.load(new File("target/classes"));
        assertFalse(loaded.isEnabled());
        assertTrue(bare.getOutput().stream().anyMatch(line -> line.startsWith("[SEVERE]") && line.contains("CommandDoesNotExist")));
        bare.handle("join Bob");
        // A disabled plugin filters nothing, so Bob's command list arrives whole.
        assertTrue(bare.getOutput().contains(
                "Bob receives commands: help, plugins, pl, version, bukkit:plugins, cdne, commanddoesnotexist"));
    }

    @Test
    void reloadRereadsHandEditsOfConfigYml() throws Exception {
        run("join Bob");
        assertTrue(issued(run("as Bob /help"), "Bob", "/help"));
        // help becomes the only listed command, so /help is cancelled and /plugins passes.
        edit("commands", List.of("help"));
        assertFalse(issued(run("as Bob /help"), "Bob", "/help"));
        assertTrue(issued(run("as Bob /plugins"), "Bob", "/plugins"));

        // A whitelist entry naming Bob lets /help through, and an empty whitelist takes that away
        // again.
        edit("whitelist", Map.of("help", List.of("Bob")));
        assertTrue(issued(run("as Bob /help"), "Bob", "/help"));
        edit("whitelist", Map.of());
        assertFalse(issued(run("as Bob /help"), "Bob", "/help"));
    }

    @Test
    void thePrioritiesSectionOverridesTheListenersPriorities() throws Exception {
        List<Boolean> seenCancelled = new ArrayList<>();
        // This listener at HIGH records whether each /plugins arrives already cancelled.
        server.registerEvent(PlayerCommandPreprocessEvent.class, new org.bukkit.event.Listener() {
        }, EventPriority.HIGH, (listener, event) ->
                seenCancelled.add(((PlayerCommandPreprocessEvent) event).isCancelled()), plugin, false);
        run("join Bob", "as Bob /plugins");
        // An unknown priority name still leaves the filter running before HIGH, so the second
        // /plugins is also seen cancelled.
        edit("priorities.PlayerCommandPreprocessEvent", "NOT_A_PRIORITY");
        run("as Bob /plugins");
        // At MONITOR the filter runs after HIGH, so the listener sees false, yet the command still
        // ends up cancelled.
        edit("priorities.PlayerCommandPreprocessEvent", "MONITOR");
        List<String> output = run("as Bob /plugins");

        assertEquals(List.of(true, true, false), seenCancelled);
        assertFalse(issued(output, "Bob", "/plugins"));
    }
}
