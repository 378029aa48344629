/*
 * Tests the plugin's messages. It covers colour codes and replacements in configured texts,
 * display settings that send a message as title, chat and sound, scheduled help lines, and colour
 * codes filtered by the sender's permissions. Each HEX constant is the section-sign form of a hex
 * colour, with a section sign before x and before each of the six digits.
 */
package com.welvinia.commanddoesnotexist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.welvinia.commanddoesnotexist.chat.ChatColorUtil;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class MessagesTest extends ServerTest {
    static final String HEX_FF8800 = "\u00a7x\u00a7f\u00a7f\u00a78\u00a78\u00a70\u00a70";
    static final String HEX_FF0000 = "\u00a7x\u00a7f\u00a7f\u00a70\u00a70\u00a70\u00a70";
    static final String HEX_0000FF = "\u00a7x\u00a70\u00a70\u00a70\u00a70\u00a7f\u00a7f";

    @Test
    void aConfiguredMessageIsTranslatedWithItsReplacements() throws Exception {
        // The text mixes & codes, {name}, &#rrggbb and two kinds of two-colour span. In the
        // expected line, <#ff0000>ab</#0000ff> gives ff0000 to a and 0000ff to b, and
        // {#0000ff>}cd{#ff0000<} gives 0000ff to c and ff0000 to d.
        edit("messages.greet", "&aHi {name} &#ff8800x<#ff0000>ab</#0000ff>{#0000ff>}cd{#ff0000<}");
        run("join Bob");
        Player bob = server.getPlayer("Bob");
        // Replacements are given as key=value strings; {unused}, without =, is accepted without
        // error.
        plugin.commandFilter.sendMessage(bob, "greet", "{name}=Bob", "{unused}");
        // A key missing from messages sends nothing, as the single expected line shows.
        plugin.commandFilter.sendMessage(bob, "nothere");
        assertEquals(List.of("\u00a7aHi Bob " + HEX_FF8800 + "x" + HEX_FF0000 + "a" + HEX_0000FF + "b"
                + HEX_0000FF + "c" + HEX_FF0000 + "d"), received(server.getOutput(), "Bob"));
        // getMessage for a missing key still returns a text, one that names the key.
        assertTrue(plugin.commandFilter.getMessage("missing").contains("missing"));
    }

    @Test
    void aDisplaySettingShowsTheMessageAsTitleAndChatWithItsSound() throws Exception {
        write("messages.shout.text", "&eLoud");
        write("messages.shout.display", "title, chat");
        write("messages.whisper.text", "Soft");
        write("messages.whisper.display", "subtitle");
        write("messages.shout.sound", "ENTITY_PLAYER_LEVELUP");
        // Only this edit reloads, so the four write calls above take effect together with
        // display.duration.
        edit("display.duration", 60);
        run("join Bob");
        Player bob = server.getPlayer("Bob");
        String text = plugin.commandFilter.getMessage("shout");
        plugin.commandFilter.sendWithDefault(bob, "shout", text);
        // For shout the chat line comes first, then the title with an empty subtitle and a stay of
        // 60 from display.duration, then the sound.
        assertEquals(List.of("\u00a7eLoud", "[title] \u00a7eLoud [subtitle]  [stay] 60", "[sound] ENTITY_PLAYER_LEVELUP"),
                received(server.getOutput(), "Bob"));

        int before = server.getOutput().size();
        // The console gets only the chat text; the title and sound go to players only.
        plugin.commandFilter.sendWithDefault(server.getConsoleSender(), "shout", text);
        plugin.commandFilter.sendWithDefault(bob, "other", "plain");
        plugin.commandFilter.sendWithDefault(bob, "whisper", plugin.commandFilter.getMessage("whisper"));
        // A key with no display setting falls back to plain chat with the given text, and whisper
        // shows only as a subtitle, with no chat line.
        assertEquals(List.of("\u00a7eLoud", "Bob: plain", "Bob: [title]  [subtitle] Soft [stay] 60"),
                server.getOutput().subList(before, server.getOutput().size()));
    }

    @Test
    void theScheduledHelpLinesArriveAfterTheirDelay() throws Exception {
        run("join Bob");
        plugin.commandFilter.scheduleMessages(server.getPlayer("Bob"), 10);
        assertTrue(received(server.getOutput(), "Bob").isEmpty());
        long end = System.currentTimeMillis() + 3000;
        // Nothing arrives at once, so the loop polls for up to three seconds until the sound and
        // the three /cdne usage lines are in.
        while (received(server.getOutput(), "Bob").size() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<String> lines = received(server.getOutput(), "Bob");
        assertEquals(4, lines.size());
        assertTrue(lines.get(0).startsWith("[sound] "));
        assertTrue(lines.subList(1, 4).stream().allMatch(line -> line.startsWith("\u00a7e/cdne ")));
    }

    @Test
    void permissionGatedColouringKeepsOnlyTheAllowedCodes() {
        run("join Bob", "perm Bob chat.colors", "join Cy", "perm Cy chat.red", "join Ann op");
        String text = "&aGreen &lBold &#ff0000Hex <b>x";
        // chat.colors lets &a through. &l and the <b> tag are dropped, and the hex code stays as
        // typed.
        assertEquals("\u00a7aGreen Bold &#ff0000Hex x", ChatColorUtil.colorize(server.getPlayer("Bob"), "chat", text));
        assertEquals("Green Bold &#ff0000Hex x", ChatColorUtil.colorize(server.getPlayer("Cy"), "chat", text));
        // chat.red allows only &c, so &a is dropped and &c translated.
        assertEquals("A\u00a7cB", ChatColorUtil.colorize(server.getPlayer("Cy"), "chat", "&aA&cB"));
        // An op gets every code translated, hex included, and <b> is left as plain text.
        assertEquals("\u00a7aGreen \u00a7lBold " + HEX_FF0000 + "Hex <b>x", ChatColorUtil.colorize(server.getPlayer("Ann"), "chat", text));
        // An empty permission prefix gives Cy the same result as the op.
        assertEquals("\u00a7aGreen \u00a7lBold " + HEX_FF0000 + "Hex <b>x", ChatColorUtil.colorize(server.getPlayer("Cy"), "", text));
    }
}
