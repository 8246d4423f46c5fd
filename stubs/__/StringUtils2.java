// Stand-in for the graphics add-on's string helper, named here by its callers (wellevia/client shader
// options and packs, __/ResourceFinder): the tree's worldgen/PathMatcher is that helper, and each member
// here leads to its own (removePrefix, removeSuffix, stripAround, substringBetween, endsWithAny).
// between and findBetween are the same, as are resolve and removePrefix. An absent list of endings lets
// any name in (included).
package __;

import worldgen.PathMatcher;

public final class StringUtils2 {
    private StringUtils2() {
    }

    public static String removePrefix(String text, String prefix) {
        return PathMatcher.removePrefix(text, prefix);
    }

    public static String resolve(String text, String prefix) {
        return removePrefix(text, prefix);
    }

    public static String removeSuffix(String text, String suffix) {
        return PathMatcher.removeSuffix(text, suffix);
    }

    public static String removePrefixSuffix(String text, String prefix, String suffix) {
        return PathMatcher.stripAround(text, prefix, suffix);
    }

    /** The first part of the text from open up to the next close, both marks included; null if none. */
    public static String findBetween(String text, String open, String close) {
        return PathMatcher.substringBetween(text, open, close);
    }

    public static String between(String text, String open, String close) {
        return findBetween(text, open, close);
    }

    /** Whether the name ends with one of the endings (any name, when there is no list). */
    public static boolean included(String name, String[] endings) {
        return endings == null || PathMatcher.endsWithAny(name, endings);
    }

    /** Whether the name ends with none of the endings (any name, when there is no list). */
    public static boolean excluded(String name, String[] endings) {
        return endings == null || !included(name, endings);
    }
}
