/*
 * Shows one text on the chosen display targets of a command sender. Chat goes to any sender, while
 * the action bar and titles go to players only, through PlayerMessenger. DisplayTarget also
 * carries each target's word in the config.
 */
package com.welvinia.commanddoesnotexist.lib.util.display;

import com.welvinia.commanddoesnotexist.lib.util.message.PlayerMessenger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Debug {
    public static int flag;

    public enum DisplayTarget {
        TITLE("title"), SUB_TITLE("subtitle"), ACTION_BAR("actionbar"), CHAT("chat");

        private final String key;

        DisplayTarget(String key) {
            this.key = key;
        }

        /**
         * The word naming this target in the config.
         */
        public String key() {
            return key;
        }
    }

    /**
     * Shows the text on each target: a chat message to any sender, the others to a player only.
     * Title and subtitle go out together, as one title.
     */
    public static void send(CommandSender sender, String text, int duration, DisplayTarget... targets) {
        boolean title = false;
        boolean subTitle = false;
        for (DisplayTarget target : targets) {
            if (target == DisplayTarget.CHAT) {
                sender.sendMessage(text);
            } else if (target == DisplayTarget.ACTION_BAR && sender instanceof Player) {
                PlayerMessenger.sendActionBar((Player) sender, text);
            }
            // Title and subtitle are only flagged inside the loop, so a repeated TITLE still sends
            // one title, while a repeated CHAT sends the message twice.
            title |= target == DisplayTarget.TITLE;
            subTitle |= target == DisplayTarget.SUB_TITLE;
        }
        if ((title || subTitle) && sender instanceof Player) {
            // A slot that was not asked for is sent as the empty string, so TITLE alone gives an
            // empty subtitle.
            PlayerMessenger.sendTitle((Player) sender, title ? text : "", subTitle ? text : "", 10, duration, 20);
        }
    }
}
