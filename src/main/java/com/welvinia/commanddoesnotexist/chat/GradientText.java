package com.welvinia.commanddoesnotexist.chat;

import com.welvinia.commanddoesnotexist.mapping.ConfigMessages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;

public class GradientText
{

    private static final GradientText INSTANCE;
    private static final Pattern legacyPattern;
    private static final Pattern hexPattern;
    private static final Pattern ampersandPattern;
    private static final Pattern gradientPattern;
    private static final Pattern gradientTagPattern;
    public static int flag;
    private static final String[] strings;
    static {
        // Decodes the string table: length-prefixed segments, each XOR-ed with a 7-value key
        final String[] decoded = new String[8];
        int count = 0;
        String data = "\u0006\u0020\u0000\u004f\u00a5\u005d\u000f\u0089\u0044\u0059\u004b\u003b\u0044\n\u0048\u0042\u0040\u001d\u0034\u0058\u0002\u0089\u0067\u001b\u0066\u007a\u0011\u0046\u0061\u004a\u004b\u0041\u006a\u001b\u0046\u006f\u0050\u0054\u005a\u003f\u0007\u0009\u0076\u0005\u0045\u004b\u003f\u0007\u0013\u006e\u0049\u0010\u0008\u003c\u0032\u0056\u002f\u001c\u0046\u0003\u0079\u0028\u004b\u0044\u0078\\\u0018\u0062\u000f\r\u0044\u0059\u004b\u003b\u0044\n\u0048\u005e\u0044\u0020\u005f\u005e\u0011\u0053\u0001\u2025";
        int dataLength = "\u0006\u0020\u0000\u004f\u00a5\u005d\u000f\u0089\u0044\u0059\u004b\u003b\u0044\n\u0048\u0042\u0040\u001d\u0034\u0058\u0002\u0089\u0067\u001b\u0066\u007a\u0011\u0046\u0061\u004a\u004b\u0041\u006a\u001b\u0046\u006f\u0050\u0054\u005a\u003f\u0007\u0009\u0076\u0005\u0045\u004b\u003f\u0007\u0013\u006e\u0049\u0010\u0008\u003c\u0032\u0056\u002f\u001c\u0046\u0003\u0079\u0028\u004b\u0044\u0078\\\u0018\u0062\u000f\r\u0044\u0059\u004b\u003b\u0044\n\u0048\u005e\u0044\u0020\u005f\u005e\u0011\u0053\u0001\u2025".length();
        char segmentLength = '\u0014';
        int position = -1;
        boolean lastPart = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                final int key;
                switch (index % 7) {
                    case 0:
                        key = 46;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 102;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 37;
                        break;
                    default:
                        key = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "\u0012\u003c\u0032\u0056\u002f\u001c\u0046\u0003\u0079\u0028\u004b\u0044\u0078\\\u0018\u0062\u0057\u003d\\\u0019\u007a\u0004\u0023\u0046\u0045\u0059\u0015\n\u0017\u007e\u0044\u0000\u0043\u0008\u0061\u0073\u0064\u005f\u001b\u003c\u002b\u0072\u0064\u004a\u003d\u0032\u0008\u001e\u004f\u0032\u000f\u0027\u002f\u0063\u007a\u0055\u0029\u0014\u0058\u007f\u007e\u0079\u0055\u0042\u0043\u003a\u0079\u0006\u007c\u001e\u0032\u0050\u0007\u002f\u0043\u0066\u0003\u0059\u0034\u001d\u0034\u0058\u001b\u0053";
            dataLength = "\u0012\u003c\u0032\u0056\u002f\u001c\u0046\u0003\u0079\u0028\u004b\u0044\u0078\\\u0018\u0062\u0057\u003d\\\u0019\u007a\u0004\u0023\u0046\u0045\u0059\u0015\n\u0017\u007e\u0044\u0000\u0043\u0008\u0061\u0073\u0064\u005f\u001b\u003c\u002b\u0072\u0064\u004a\u003d\u0032\u0008\u001e\u004f\u0032\u000f\u0027\u002f\u0063\u007a\u0055\u0029\u0014\u0058\u007f\u007e\u0079\u0055\u0042\u0043\u003a\u0079\u0006\u007c\u001e\u0032\u0050\u0007\u002f\u0043\u0066\u0003\u0059\u0034\u001d\u0034\u0058\u001b\u0053".length();
            segmentLength = '(';
            position = -1;
        }
        strings = decoded;
        INSTANCE = new GradientText();
        legacyPattern = Pattern.compile(GradientText.strings[4]);
        hexPattern = Pattern.compile(GradientText.strings[3]);
        ampersandPattern = Pattern.compile(GradientText.strings[0]);
        gradientPattern = Pattern.compile(GradientText.strings[6]);
        gradientTagPattern = Pattern.compile(GradientText.strings[7]);
    }

    private GradientText()
    {
    }

    public static final GradientText getInstance()
    {
        return GradientText.INSTANCE;
    }

    private final String toLegacy(final String str) {
        final int f = GradientText.flag;
        final StringBuilder sb = new StringBuilder(GradientText.strings[1]);
        final String s;
        if (f != 0) {
            s = str;
        }
        else {
            if (str == null) {
                throw new NullPointerException(GradientText.strings[2]);
            }
            s = str.substring(1);
        }
        for (final char c : s.toCharArray()) {
            sb.append(ChatColor.COLOR_CHAR).append(c);
            if (f != 0) {
                break;
            }
        }
        return sb.toString();
    }

    private final String toHex(final int red, final int green, final int blue) {
        final int f = GradientText.flag;
        String str = Integer.toHexString((red << 16) + (green << 8) + blue);
        while (str.length() < 6) {
            final String s = str = "0" + str;
            if (f == 0) {
                continue;
            }
            return s;
        }
        return str;
    }

    private final String convert(final String str) {
        return this.applyBraceGradients(this.applyAngleGradients(this.translateAmpersand(this.normalizeHex(this.stripMarker(str)))));
    }

    public final String colorize(final String str) {
        final int f = GradientText.flag;
        String convert = this.convert(str);
        final Matcher matcher = GradientText.legacyPattern.matcher(convert);
        while (matcher.find()) {
            final String group = matcher.group();
            convert = convert.replace(group, this.toLegacy(group));
            if (f != 0) {
                return convert;
            }
        }
        return convert;
    }

    private final String stripMarker(final String s) {
        return s.replace(GradientText.strings[5], "");
    }

    private final String normalizeHex(final String s) {
        String result = s;
        final int f = GradientText.flag;
        final Matcher matcher = GradientText.hexPattern.matcher(s);
        while (matcher.find()) {
            final String group = matcher.group();
            final String substring = group.substring(2, 8);
            result = result.replace(group, "#" + substring);
            if (f != 0) {
                return result;
            }
        }
        return result;
    }

    private final String translateAmpersand(final String s) {
        final int f = GradientText.flag;
        String alternateColorCodes = ChatColor.translateAlternateColorCodes('&', s);
        final Matcher matcher = GradientText.ampersandPattern.matcher(alternateColorCodes);
        while (matcher.find()) {
            final String group = matcher.group();
            final char[] value = { group.charAt(3), group.charAt(5), group.charAt(7), group.charAt(9), group.charAt(11), group.charAt(13) };
            final String str = new String(value);
            alternateColorCodes = alternateColorCodes.replace(group, "#" + str);
            if (f != 0) {
                return alternateColorCodes;
            }
        }
        return alternateColorCodes;
    }

    private final String applyAngleGradients(final String s) {
        final int f = GradientText.flag;
        String result = s;
        final Matcher matcher = GradientText.gradientPattern.matcher(result);
        while (matcher.find()) {
            final String group = matcher.group();
            result = result.replace(group, this.interpolate(new Rgb(group.substring(2, 8)), group.substring(9, group.length() - 10), new Rgb(group.substring(group.length() - 7, group.length() - 1))));
            if (f != 0) {
                return result;
            }
        }
        return result;
    }

    private final String applyBraceGradients(final String s) {
        final int f = GradientText.flag;
        String result = s;
        final Matcher matcher = GradientText.gradientTagPattern.matcher(result);
        while (matcher.find()) {
            final String group = matcher.group();
            result = result.replace(group, this.interpolate(new Rgb(group.substring(2, 8)), group.substring(10, group.length() - 10), new Rgb(group.substring(group.length() - 8, group.length() - 2))));
            if (f != 0) {
                return result;
            }
        }
        return result;
    }

    final class Rgb
    {
        private int red;
        private int green;
        private int blue;

        public final int getRed() {
            return this.red;
        }

        public final int getGreen() {
            return this.green;
        }

        public final int getBlue() {
            return this.blue;
        }

        public Rgb(final String s) {
            final int f = GradientText.flag;
            final int value = Integer.parseInt(s, 16);
            try {
                this.red = (value >> 16 & 0xFF);
                this.green = (value >> 8 & 0xFF);
                this.blue = (value & 0xFF);
                if (ConfigMessages.INSTANCE_DEPTH != 0) {
                    GradientText.flag = f + 1;
                }
            }
            catch (SecurityException ex) {
                throw ex;
            }
        }
    }

    private final String interpolate(final Rgb startRgb, final String text, final Rgb endRgb) {
        final StringBuilder sb = new StringBuilder();
        final int length = text.length();
        final int f = GradientText.flag;
        int i = 0;
        while (i < text.length()) {
            final int red = (int)(startRgb.getRed() + (float)(endRgb.getRed() - startRgb.getRed()) / Math.max(length - 1, 1) * i);
            final int green = (int)(startRgb.getGreen() + (float)(endRgb.getGreen() - startRgb.getGreen()) / Math.max(length - 1, 1) * i);
            final int blue = (int)(startRgb.getBlue() + (float)(endRgb.getBlue() - startRgb.getBlue()) / Math.max(length - 1, 1) * i);
            sb.append("#" + this.toHex(red, green, blue) + text.charAt(i));
            if (f != 0) {
                break;
            }
            ++i;
        }
        return sb.toString();
    }
}
