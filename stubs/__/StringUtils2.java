// Stand-in for the graphics add-on's string helper: removing a prefix or suffix, finding the first
// part of a text enclosed by two marks, and testing a name against lists of endings. Named here by its
// callers (wellevia/client shader options and packs, __/ResourceFinder); between and findBetween do
// the same, as do resolve and removePrefix.
package __;

public final class StringUtils2 {
    private StringUtils2() {
    }

    public static String removePrefix(String text, String prefix) {
        if (text != null && prefix != null && text.startsWith(prefix)) {
            return text.substring(prefix.length());
        }
        return text;
    }

    public static String resolve(String text, String prefix) {
        return removePrefix(text, prefix);
    }

    public static String removeSuffix(String text, String suffix) {
        if (text != null && suffix != null && text.endsWith(suffix)) {
            return text.substring(0, text.length() - suffix.length());
        }
        return text;
    }

    public static String removePrefixSuffix(String text, String prefix, String suffix) {
        return removeSuffix(removePrefix(text, prefix), suffix);
    }

    /** The first part of the text from open up to the next close, both marks included; null if none. */
    public static String findBetween(String text, String open, String close) {
        if (text == null) {
            return null;
        }
        int start = text.indexOf(open);
        if (start < 0) {
            return null;
        }
        int end = text.indexOf(close, start + open.length());
        if (end < 0) {
            return null;
        }
        return text.substring(start, end + close.length());
    }

    public static String between(String text, String open, String close) {
        return findBetween(text, open, close);
    }

    /** Whether the name ends with one of the endings (any name, when there is no list). */
    public static boolean included(String name, String[] endings) {
        if (endings == null) {
            return true;
        }
        for (String ending : endings) {
            if (name.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the name ends with none of the endings (any name, when there is no list). */
    public static boolean excluded(String name, String[] endings) {
        return endings == null || !included(name, endings);
    }
}
