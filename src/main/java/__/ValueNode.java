package __;

import client.DoubleValue;
import client.ShortTag;
import core.ByteTag;
import core.IntTag;
import game.LongTag;
import tag.IntArrayTag;
import tag.StringTag;
import tag.Tag;
import tag.TagParseException;

/**
 * A plain value of the tag text form (json/JsonParser): builds the tag whose text form the value is, as the
 * tag classes write it: a number with a b or s after it a byte or short tag, a whole number an int tag (a long
 * tag when it does not fit), another number a double tag, a bracketed list of whole numbers an int array tag,
 * and any other text a string tag (the quotes around it and the backslashes before escaped characters dropped).
 */
public final class ValueNode extends Node {
    private final String text;

    public ValueNode(final String name, final String text) {
        this.name = name;
        this.text = text;
    }

    @Override
    public Tag element() throws TagParseException {
        final String value = this.text.trim();
        try {
            if (value.startsWith("[") && value.endsWith("]")) {
                final String body = value.substring(1, value.length() - 1).trim();
                final String[] parts = body.isEmpty() ? new String[0] : body.split(",");
                final int[] values = new int[parts.length];
                for (int i = 0; i < parts.length; ++i) {
                    values[i] = Integer.parseInt(parts[i].trim());
                }
                return new IntArrayTag(values);
            }
            if (value.endsWith("b") && isWholeNumber(value.substring(0, value.length() - 1))) {
                return new ByteTag(Byte.parseByte(value.substring(0, value.length() - 1)));
            }
            if (value.endsWith("s") && isWholeNumber(value.substring(0, value.length() - 1))) {
                return new ShortTag(Short.parseShort(value.substring(0, value.length() - 1)));
            }
            if (isWholeNumber(value)) {
                final long number = Long.parseLong(value);
                if (number == (int) number) {
                    return new IntTag((int) number);
                }
                return new LongTag(number);
            }
            if (isNumber(value)) {
                return new DoubleValue(Double.parseDouble(value));
            }
        } catch (final NumberFormatException e) {
            throw new TagParseException(value);
        }
        return new StringTag(unquote(value));
    }

    private static boolean isWholeNumber(final String text) {
        return text.matches("[-+]?\\d+");
    }

    private static boolean isNumber(final String text) {
        return text.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    }

    private static String unquote(final String text) {
        if (text.length() < 2 || !text.startsWith("\"") || !text.endsWith("\"")) {
            return text;
        }
        final String inner = text.substring(1, text.length() - 1);
        final StringBuilder builder = new StringBuilder(inner.length());
        for (int i = 0; i < inner.length(); ++i) {
            final char c = inner.charAt(i);
            if (c == '\\' && i + 1 < inner.length()) {
                builder.append(inner.charAt(++i));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
