package com.welvinia.commanddoesnotexist.chat;

import com.welvinia.commanddoesnotexist.lib.util.version.ServerVersion;

import java.awt.Color;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.permissions.Permissible;

public class ChatColorUtil {

    public static final Pattern validPattern;

    public static String translatePair(String str, String str2) {
        String first = ChatColor.translateAlternateColorCodes('&', str);
        String second = ChatColor.translateAlternateColorCodes('&', str2);
        return first + "\n" + second;
    }

    public static List<String> removeDuplicates(List<String> list) {
        return dedupe(list, false);
    }

    public static List<String> dedupe(List<String> list, boolean fast) {
        if (!fast) {
            return list.stream().distinct().collect(Collectors.toList());
        }

        List<String> listCopy = new LinkedList<>(list);
        int size = listCopy.size();
        for (int a = 0; a < size; a++) {
            String orig = stripColors(listCopy.get(a)).replaceAll(" ", "");
            if (orig.isEmpty()) {
                continue;
            }
            for (int b = a + 1; b < size; b++) {
                if (listCopy.get(a).equals(listCopy.get(b))) {
                    listCopy.remove(b);
                    b--;
                    size--;
                }
            }
        }
        list.clear();
        list.addAll(listCopy);
        return list;
    }

    public static List<String> removeMatching(List<String> toRemoveFrom, List<String> removeMatching) {
        removeMatching = removeMatching.stream().map(ChatColorUtil::stripColors).collect(Collectors.toList());
        Iterator<String> iterator = toRemoveFrom.iterator();
        while (iterator.hasNext()) {
            if (removeMatching.contains(stripColors(iterator.next()))) {
                iterator.remove();
            }
        }
        return toRemoveFrom;
    }

    private static boolean hasPermission(Permissible permissible, String permission) {
        return permission == null || permission.isEmpty() || permission.startsWith(".") || permissible.hasPermission(permission);
    }

    public static String stripColors(String str) {
        return str == null ? null : ChatColor.stripColor(str);
    }

    public static String stripColorCodes(String str) {
        return str == null ? null : replaceMatches(str, hexPattern);
    }

    public static String colorize(Permissible permissible, String permissionBase, String str) {
        if (str == null) {
            return null;
        }
        str = translateAllowed(permissible, permissionBase, str);
        if (!hasPermission(permissible, permissionBase + strings[25])) {
            str = stripTags(str);
        }
        return str;
    }

    public static String translateAll(String str) {
        return str == null ? null : translate(str, EnumSet.allOf(ChatColor.class), true);
    }

    static String translate(String str, Set<ChatColor> allowed, boolean allowHex) {
        StringBuffer sb = new StringBuffer();
        Matcher matcher = hexPattern.matcher(str);
        while (matcher.find()) {
            String hex = matcher.group(1);
            if (hex == null) {
                char code = matcher.group(2).toLowerCase(Locale.ROOT).charAt(0);
                boolean found = false;
                for (ChatColor color : allowed) {
                    if (color.getChar() == code) {
                        matcher.appendReplacement(sb, strings[4]);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    matcher.appendReplacement(sb, strings[18]);
                }
            } else {
                matcher.appendReplacement(sb, strings[18]);
            }
        }
        matcher.appendTail(sb);
        str = sb.toString();
        if (allowHex) {
            sb = new StringBuffer();
            matcher = nestedPattern.matcher(str);
            while (matcher.find()) {
                String hex = matcher.group(1);
                if (hex == null) {
                    try {
                        String colorParsed = parseHexColor(matcher.group(2));
                        matcher.appendReplacement(sb, colorParsed);
                    } catch (NumberFormatException e) {
                        matcher.appendReplacement(sb, strings[7]);
                    }
                } else {
                    matcher.appendReplacement(sb, strings[7]);
                }
            }
            matcher.appendTail(sb);
            str = sb.toString();
        }

        return str;
    }

    public static String parseHexColor(String str) throws NumberFormatException {
        if (ServerVersion.isAtMost(1, 15)) throw new NumberFormatException(strings[28]);
        if (str.startsWith("#")) str = str.substring(1);
        if (str.length() != 6) throw new NumberFormatException(strings[11]);
        Color.decode("#" + str);

        {
            StringBuilder sb = new StringBuilder();
            sb.append(strings[0]);
            for (char c : str.toCharArray()) sb.append(ChatColor.COLOR_CHAR).append(c);
            str = sb.toString();
        }
        return str;
    }

    static String removeColors(String str, Set<ChatColor> allowed) {
        StringBuffer sb = new StringBuffer();
        Matcher matcher = colorCharPattern.matcher(str);
        while (matcher.find()) {
            char code = matcher.group(1).toLowerCase(Locale.ROOT).charAt(0);
            boolean terminate = false;
            for (ChatColor color : allowed) {
                if (color.getChar() == code) {
                    matcher.appendReplacement(sb, "");
                    terminate = true;
                    break;
                }
            }
            if (!terminate) {
                matcher.appendReplacement(sb, strings[29]);
            }

        }
        matcher.appendTail(sb);
        str = sb.toString();
        return str;
    }

    private static final Set<ChatColor> colors;
    private static final Set<ChatColor> formats;
    private static final Set<ChatColor> magicColors;

    public static String applyPermissionColors(Permissible permissible, String permissionBase, final String str) {
        if (str == null) return null;

        final EnumSet<ChatColor> allowedColors = getAllowedColors(permissible, permissionBase);

        StringBuffer sb = new StringBuffer();
        Matcher matcher = placeholderPattern.matcher(str);
        boolean nonC = hasPermission(permissible, permissionBase + strings[9]);
        while (matcher.find()) {
            String found = matcher.group(1).replace("", "");

            if (!nonC) {
                matcher.appendReplacement(sb, "");
            } else {
                matcher.appendReplacement(sb, strings[6] + found);
            }
        }

        matcher.appendTail(sb);

        String res = sb.toString();

        sb = new StringBuffer();
        matcher = ChatColorUtil.colorCharPattern.matcher(res);
        while (matcher.find()) {
            char code = matcher.group(1).toLowerCase(Locale.ROOT).charAt(0);

            boolean found = false;
            for (ChatColor color : allowedColors) {
                if (color.getChar() == code) {
                    matcher.appendReplacement(sb, ChatColor.COLOR_CHAR + "" + code);
                    found = true;
                    break;
                }
            }

            if (!found) {
                matcher.appendReplacement(sb, "");
            }

        }
        matcher.appendTail(sb);

        return sb.toString();
    }

    public static String translateForConsole(String str) {
        return applyPermissionColors(Bukkit.getConsoleSender(), "", str);
    }

    public static String translateAllowed(Permissible permissible, String permissionBase, String str) {
        if (str == null) return null;

        EnumSet<ChatColor> allowed = getAllowedColors(permissible, permissionBase);
        EnumSet<ChatColor> denied = EnumSet.complementOf(allowed);

        boolean allowHex = hasPermission(permissible, permissionBase + strings[19]);
        if (!allowed.isEmpty() || allowHex) str = translate(str, allowed, allowHex);
        if (!denied.isEmpty()) str = removeColors(str, denied);
        return str;
    }

    public static String deserialize(String text) {
        return text == null ? null : GradientText.getInstance().colorize(text);
    }

    private static EnumSet<ChatColor> getAllowedColors(Permissible permissible, String permissionBase) {
        EnumSet<ChatColor> allowed = EnumSet.noneOf(ChatColor.class);
        // let people allow certain colors and formats
        if (hasPermission(permissible, permissionBase + strings[23])) {
            allowed.addAll(colors);
        }
        if (hasPermission(permissible, permissionBase + strings[21])) {
            allowed.addAll(formats);
        }

        if (hasPermission(permissible, permissionBase + strings[20])) {
            allowed.addAll(magicColors);
        }

        for (ChatColor color : ChatColor.values()) {
            String name = color.name();
            if (color == ChatColor.MAGIC) name = strings[17];
            String perm = permissionBase + "." + name.toLowerCase(Locale.ROOT);
            if (permissible.isPermissionSet(perm)) {
                if (hasPermission(permissible, perm)) allowed.add(color);
                else allowed.remove(color);
            }
        }

        return allowed;
    }

    public static String stripFormats(String str) {
        return str == null ? null : replaceMatches(str, stripPattern);
    }

    static String replaceMatches(String str, Pattern pattern) {
        return pattern.matcher(str).replaceAll("");
    }

    public static String lastColorCode(String str) {
        int pos = str.lastIndexOf(ChatColor.COLOR_CHAR);
        return pos == -1 || pos + 1 == str.length() ? "" : str.substring(pos, pos + 2);
    }

    static String stripTags(String str) {
        if (str == null) {
            return null;
        }

        str = tagPattern.matcher(str).replaceAll(strings[27]);
        while (tagPattern.matcher(str).find()) {
            str = tagPattern.matcher(str).replaceAll(strings[10]);
        }
        return str;
    }

    private static final Pattern colorCharPattern;
    private static final Pattern placeholderPattern;
    private static final Pattern hexPattern;
    private static final Pattern nestedPattern;
    private static final Pattern stripPattern;
    private static final Pattern tagPattern;

    public static boolean matchesValidPattern(String txt) {
        return validPattern.matcher(txt).matches();
    }

    public static String progressBarDefault(int total, int value, int step, String baseString, String finishedString, String unfinishedString, String unfinishedStyles) {
        return buildProgressBar(total, value, step, baseString, finishedString, unfinishedString, unfinishedStyles, "");
    }

    public static String buildProgressBar(int total, int value, int step, String baseString, String finishedString, String unfinishedString, String unfinishedStyles, String defaultStyle) {
        if (step == 0) return baseString + strings[16];
        value = value > step ? step : value;
        int steps = total * value / step;

        StringBuilder sb = new StringBuilder();
        sb.append(unfinishedString.replaceAll(strings[30], 100 * value / step + "")
                .replaceAll(strings[22], value + "")
                .replaceAll(strings[24], step + ""));
        sb.append(baseString);
        for (int a = 0; a < steps; a++) {
            sb.append(defaultStyle);
        }
        sb.append(finishedString);
        for (int a = steps; a < total; a++) {
            sb.append(defaultStyle);
        }
        sb.append(unfinishedStyles.replaceAll(strings[26], 100 * value / step + "")
                .replaceAll(strings[13], value + "")
                .replaceAll(strings[5], step + ""));
        return sb.toString();
    }

    private static final String[] strings;

    static {
        // decode the string table from its two encoded blocks
        String[] decoded = new String[31];
        int count = 0;
        String data = "\u008a\u0035\r\u0076\u0013\u006e\"\u0062\u0029\u003b\u0059\u003f\u005e\u002f\u0044\u0040\u0010\u0011\u0016\u006c\u006e\u0027\u0037\u007f\u0013\u0065\u0069\u000c\u0025\u0054\u0008\u0007\u0064\u0007\u0008\u0065\u006e\u0025\u0032\u004f\u007c\u0003\u008a\u0069\u0000\u0005\u0008\u0020\u0053\u002a\u003c\u0001\u0008";
        int dataLength = "\u008a\u0035\r\u0076\u0013\u006e\"\u0062\u0029\u003b\u0059\u003f\u005e\u002f\u0044\u0040\u0010\u0011\u0016\u006c\u006e\u0027\u0037\u007f\u0013\u0065\u0069\u000c\u0025\u0054\u0008\u0007\u0064\u0007\u0008\u0065\u006e\u0025\u0032\u004f\u007c\u0003\u008a\u0069\u0000\u0005\u0008\u0020\u0053\u002a\u003c\u0001\u0008".length();
        char partLength = '\u0002';
        int pos = -1;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int length = chars.length;
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 77;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 82;
                        break;
                    case 4:
                        key = 25;
                        break;
                    case 5:
                        key = 106;
                        break;
                    default:
                        key = 85;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "\u0009\u007d\u001b\u0005\u0011\u006e\u007b\u0026\u004c\u007d\u0076\u007d\u001f\u006b\u0078\u0047\u0033\u0046\u0060\u005d\u0020\u0058\u0047\u0013\u0066\u0060\u007d\u0000\u0044\u0043\r\u0003\u003d\u005e\u0033\u007a\u000f\u003d\u0042\u0021\u0056\u0037\u006b\u0019\u0002\u0009\u007c\u001b\u006c\u006d\u005a\u0037\u0061\u004a\u0036\u0042\u0021\u005d\u0027\u006b\u004a\u003d\u004c\u003e\u0012\u0021\u0070\u0012\u0075\u0049\u0024\u0055\u003b\u006d\u0019\u0017\u0005\u0011\u006e\u007b\u0026\u004c\u007d\u000e\u0016\u0002\u007f\u0020\u000b\u0078\u004b\u000c\u001f\u0014\u0044\u0011\u0063\u0050\u0064\u0007\u0008\u003b\u0053\u003e\u006c\u000f\u0070\u0016\u0005\u0072\u005b\u007b\u0042\u004c\u00f2\u0070\u0065\u0069\u0062\u0034\u0053\u0034\u0000\u002b\u0059\u007f\u0076\u0018\u0008\u0004\u000e\u0005\u0072\u005b\u007b\u0042\u004c\u00f2\u0070\u0016\u0059\u007f\u0076\u0018\u0008\u0002\u008a\u003f\n\u0042\u002f\u0054\u0027\u006a\u0009\u0034\u0059\u0028\u0056\u0002\u0009\u007d\u0004\u0003\u0025\u0057\u002a\u0006\u0003\u0020\u0053\u0035\u0070\u0009\u0008\u0003\u002b\u005d\u0020\u0074\u000b\u0021\u005e\u0007\u0008\u003b\u0053\u003e\u006c\u000f\u0070\u0007\u0003\u002e\u005d\u003e\u0076\u0018\u0026\u0005\u0008\u0020\u0053\u002a\u003c\u0005\u0003\u0039\u0053\u0035\u006a\u0009\u0008\u003d\u0057\u0020\u007a\u000f\u003b\u0059\u0068\u0002\u0009\u007c\u0028\u0065\u0028\u004a\u0072\u007a\u0005\u0039\u0042\u0038\u0040\u0021\u0039\u0004\u0030\u0048\u0029\u0012\u001f\u0070\u0004\u0030\u004e\u003f\u0053\u0034\u006d\u004a\u0064\u0003\u007c\u0004\u0072\u0076\u0018\u0075\u0043\u0028\u0045\u0037\u006b\u0002\u0009\u007d\u0009\u0008\u003d\u0057\u0020\u007a\u000f\u003b\u0059\u0068";
            dataLength = "\u0009\u007d\u001b\u0005\u0011\u006e\u007b\u0026\u004c\u007d\u0076\u007d\u001f\u006b\u0078\u0047\u0033\u0046\u0060\u005d\u0020\u0058\u0047\u0013\u0066\u0060\u007d\u0000\u0044\u0043\r\u0003\u003d\u005e\u0033\u007a\u000f\u003d\u0042\u0021\u0056\u0037\u006b\u0019\u0002\u0009\u007c\u001b\u006c\u006d\u005a\u0037\u0061\u004a\u0036\u0042\u0021\u005d\u0027\u006b\u004a\u003d\u004c\u003e\u0012\u0021\u0070\u0012\u0075\u0049\u0024\u0055\u003b\u006d\u0019\u0017\u0005\u0011\u006e\u007b\u0026\u004c\u007d\u000e\u0016\u0002\u007f\u0020\u000b\u0078\u004b\u000c\u001f\u0014\u0044\u0011\u0063\u0050\u0064\u0007\u0008\u003b\u0053\u003e\u006c\u000f\u0070\u0016\u0005\u0072\u005b\u007b\u0042\u004c\u00f2\u0070\u0065\u0069\u0062\u0034\u0053\u0034\u0000\u002b\u0059\u007f\u0076\u0018\u0008\u0004\u000e\u0005\u0072\u005b\u007b\u0042\u004c\u00f2\u0070\u0016\u0059\u007f\u0076\u0018\u0008\u0002\u008a\u003f\n\u0042\u002f\u0054\u0027\u006a\u0009\u0034\u0059\u0028\u0056\u0002\u0009\u007d\u0004\u0003\u0025\u0057\u002a\u0006\u0003\u0020\u0053\u0035\u0070\u0009\u0008\u0003\u002b\u005d\u0020\u0074\u000b\u0021\u005e\u0007\u0008\u003b\u0053\u003e\u006c\u000f\u0070\u0007\u0003\u002e\u005d\u003e\u0076\u0018\u0026\u0005\u0008\u0020\u0053\u002a\u003c\u0005\u0003\u0039\u0053\u0035\u006a\u0009\u0008\u003d\u0057\u0020\u007a\u000f\u003b\u0059\u0068\u0002\u0009\u007c\u0028\u0065\u0028\u004a\u0072\u007a\u0005\u0039\u0042\u0038\u0040\u0021\u0039\u0004\u0030\u0048\u0029\u0012\u001f\u0070\u0004\u0030\u004e\u003f\u0053\u0034\u006d\u004a\u0064\u0003\u007c\u0004\u0072\u0076\u0018\u0075\u0043\u0028\u0045\u0037\u006b\u0002\u0009\u007d\u0009\u0008\u003d\u0057\u0020\u007a\u000f\u003b\u0059\u0068".length();
            partLength = '\u0002';
            pos = -1;
        }
        strings = decoded;
        validPattern = Pattern.compile(strings[1]);
        colors = EnumSet.of(ChatColor.BLACK, ChatColor.DARK_BLUE, ChatColor.DARK_GREEN,
                ChatColor.DARK_AQUA, ChatColor.DARK_RED, ChatColor.DARK_PURPLE, ChatColor.GOLD,
                ChatColor.GRAY, ChatColor.DARK_GRAY, ChatColor.BLUE, ChatColor.GREEN,
                ChatColor.AQUA, ChatColor.RED, ChatColor.LIGHT_PURPLE, ChatColor.YELLOW, ChatColor.WHITE
        );
        formats = EnumSet.of(ChatColor.BOLD, ChatColor.STRIKETHROUGH, ChatColor.UNDERLINE, ChatColor.ITALIC, ChatColor.RESET);
        magicColors = EnumSet.of(ChatColor.MAGIC);
        colorCharPattern = Pattern.compile(strings[14]);
        placeholderPattern = Pattern.compile(strings[3]);
        hexPattern = Pattern.compile(strings[8]);
        nestedPattern = Pattern.compile(strings[12]);
        stripPattern = Pattern.compile(strings[15]);
        tagPattern = Pattern.compile(strings[2]);
    }
}
