/*
 * The shared base of the plugin tests. Each test gets a fresh server in its own temporary folder,
 * with the plugin built into target/classes, and ends by switching debug off and stopping the
 * server. The helpers run console lines and keep only the output those lines produced. From that
 * output they pick what a player received or whether a command was issued. config.yml is edited
 * either without a reload (write) or with one (edit).
 */
package com.welvinia.commanddoesnotexist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts the stand-in server with the plugin as its plugin.yml loads it, and drives it by console lines. */
abstract class ServerTest {
    @TempDir
    File folder;
    StandInServer server;
    CommandDoesNotExist plugin;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder, true);
        // load reads the compiled plugin from target/classes, so the main sources must be built
        // before these tests run.
        plugin = (CommandDoesNotExist) server.load(new File("target/classes"));
    }

    @AfterEach
    void stop() {
        server.handle("cdne debug false");
        server.handle("stop");
    }

    File configFile() {
        return new File(folder, "plugins/CommandDoesNotExist/config.yml");
    }

    YamlConfiguration savedConfig() {
        return YamlConfiguration.loadConfiguration(configFile());
    }

    /** Edits config.yml by hand. */
    void write(String path, Object value) throws Exception {
        YamlConfiguration config = savedConfig();
        config.set(path, value);
        config.save(configFile());
    }

    /** Edits config.yml by hand, then reloads it with the admin command. */
    void edit(String path, Object value) throws Exception {
        write(path, value);
        run("cdne reload");
    }

    /** Runs the console lines and returns what the server printed meanwhile. */
    List<String> run(String... lines) {
        int from = server.getOutput().size();
        for (String line : lines) {
            server.handle(line);
        }
        // The slice is copied, so output printed later does not change the returned list.
        return new ArrayList<>(server.getOutput().subList(from, server.getOutput().size()));
    }

    /** What the player received among those lines. */
    static List<String> received(List<String> output, String player) {
        // Player lines have the form "Name: text", and the prefix is cut off, so "Bob: hi" gives
        // "hi".
        return output.stream().filter(line -> line.startsWith(player + ": "))
                .map(line -> line.substring(player.length() + 2)).collect(Collectors.toList());
    }

    /** Whether the player's command got through to the server. */
    static boolean issued(List<String> output, String player, String command) {
        // The whole line must match, so the command must have been issued with the same text and
        // case.
        return output.contains(player + " issued server command: " + command);
    }
}
