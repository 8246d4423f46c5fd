/*
 * Provides static string helpers for trimming prefixes and suffixes, padding, splitting, blank
 * checks and wildcard pattern matching. The matchers split a pattern at each multi-character
 * wildcard with StringTokenizer. They check the first and last parts against the ends of the text,
 * then search every non-empty part left to right from a moving position. matchesPath adds a
 * single-character wildcard by routing comparisons through startsWithMatch, endsWithMatch,
 * indexOfMatch and matchesChars, and falls back to plain equality when FlowState.current() returns
 * non-null. The only shared state is the key field, set once at class initialization, and the
 * guard flag, which makes the methods that check it throw.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Holds only static fields and methods.
 */
public final class PathMatcher
{
    /**
     * Set once by the static initializer below and not assigned anywhere else in this class.
     */
    private static transient long key;
    /**
     * Public and writable from outside. While it is true, each `if (guard) throw null` check
     * raises NullPointerException, so a method fails partway through instead of returning.
     */
    public static transient boolean guard;

    static {
        // Runs before any method is used, and passes this class to Bootstrap2.combine through
        // MethodHandles.lookup().lookupClass().
        PathMatcher.key = Bootstrap2.combine(0xf1f9fea8ede3bec1L ^ 0x3bfef9372e00606aL, 0x67a1d082b9b3dabcL ^ 0x9b0abfa43b0a7a83L, MethodHandles.lookup().lookupClass()).update(0xf1982bdd897235ebL ^ 0xf1984518de9f3d94L);
    }

    /**
     * Tries each suffix in array order and returns after the first one that shortens the text, so
     * at most one suffix is removed. On "going", {"ing","g"} gives "go", whereas {"g","ing"} gives
     * "goin". A null text or null array returns text unchanged, and a null or empty element leaves
     * the length as it is, so the loop moves on.
     */
    public static final strictfp String removeSuffixes(final String text, final String[] suffixes) {
        final long key = PathMatcher.key ^ (0xf68cae53dc862a16L ^ 0xf68cf82846c093d5L);
        if (text == null || suffixes == null) {
            return text;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        String result = text;
        final int length = text.length();
        // Comparing against the original length works because removeSuffix only ever shortens the
        // string or returns it unchanged.
        for (int count = suffixes.length, i = 0; i < count; ++i) {
            result = removeSuffix(result, suffixes[i]);
            // stop after the first suffix that was actually removed
            if (result.length() != length) {
                if (PathMatcher.guard) {
                    throw null;
                }
                return result;
            }
        }
        return result;
    }
    
    /**
     * Pads on the left: "7", 3, '0' gives "007". When width is at most the current length,
     * including a negative width, the value is returned unchanged.
     */
    public static final strictfp String padLeft(String value, final int width, final char padChar) {
        final long n2 = PathMatcher.key ^ (0xc095c9d849c69eabL ^ 0xc0959a1d5de7f5a2L);
        // A null value counts as empty, so null with width 2 and '0' gives "00".
        if (value == null) {
            value = "";
        }
        if (value.length() >= width) {
            return value;
        }
        final StringBuilder sb = new StringBuilder(value);
        if (PathMatcher.guard) {
            throw null;
        }
        // the padding character is inserted at the front
        while (sb.length() < width) {
            sb.insert(0, padChar);
        }
        return sb.toString();
    }
    
    /**
     * Cuts suffix off the end only when text ends with it, so "file.txt" with ".txt" gives "file".
     * A null text or suffix returns text as given, and an empty suffix leaves text unchanged
     * because the cut length is zero.
     */
    public static final strictfp String removeSuffix(final String text, final String suffix) {
        final long n = PathMatcher.key ^ (0x3b1b2d5da97a8d92L ^ 0x3b1b7a924bc6b033L);
        if (text == null || suffix == null) {
            return text;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        if (!text.endsWith(suffix)) {
            return text;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        // The index stays in range because endsWith guarantees that suffix is no longer than text.
        return text.substring(0, text.length() - suffix.length());
    }
    
    /**
     * An empty string in the array matches any text. The elements must be non-null, because
     * String.startsWith rejects null.
     */
    public static final strictfp boolean startsWithAny(final String text, final String[] prefixes) {
        final long n = PathMatcher.key ^ (0x16bf942182fab9dbL ^ 0x16bf99441309e1a0L);
        // A null text or null array gives false rather than an exception.
        if (text == null) {
            return false;
        }
        if (prefixes == null) {
            return false;
        }
        final int length = prefixes.length;
        if (PathMatcher.guard) {
            throw null;
        }
        // Returns at the first matching prefix, so the order of the array affects only how many
        // tests run.
        for (int i = 0; i < length; ++i) {
            if (text.startsWith(prefixes[i])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * An empty string in the array matches any text. The elements must be non-null, because
     * String.endsWith rejects null.
     */
    public static final strictfp boolean endsWithAny(final String text, final String[] suffixes) {
        final long n = PathMatcher.key ^ (0x8c261229a609d7b5L ^ 0x8c2663e9c2f60d9aL);
        // Null inputs answer false here too, matching startsWithAny.
        if (text == null) {
            return false;
        }
        if (suffixes == null) {
            return false;
        }
        final int length = suffixes.length;
        if (PathMatcher.guard) {
            throw null;
        }
        // Each suffix is tested in turn until one fits.
        for (int i = 0; i < length; ++i) {
            if (text.endsWith(suffixes[i])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Removes suffix when it is present, then always appends replacement, even when the suffix was
     * absent. With ".txt" and ".md", "a.txt" gives "a.md" and "a.doc" gives "a.doc.md". A null
     * text or suffix returns text untouched, and a null replacement counts as empty, which makes
     * the call behave like removeSuffix.
     */
    public static final strictfp String replaceSuffix(String text, final String suffix, String replacement) {
        final long n = PathMatcher.key ^ (0x788ed866ec57b494L ^ 0x788e857cf0eda277L);
        if (text == null || suffix == null) {
            return text;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        if (replacement == null) {
            if (PathMatcher.guard) {
                throw null;
            }
            replacement = "";
        }
        if (text.endsWith(suffix)) {
            text = text.substring(0, text.length() - suffix.length());
        }
        return new StringBuilder(String.valueOf(text)).append(replacement).toString();
    }
    
    /**
     * Tests whether an element starts with prefix, not the other way round, and returns the first
     * such index or -1. Elements must be non-null.
     */
    public static final strictfp int indexOfPrefix(final String[] array, final String prefix) {
        final long n = PathMatcher.key ^ (0xec6cf697366a12e1L ^ 0xec6c90748f02f0f2L);
        // A null array or prefix gives -1, as does an array with no match. An empty prefix matches
        // index 0 of any non-empty array.
        if (array != null && prefix != null) {
            if (PathMatcher.guard) {
                throw null;
            }
            for (int i = 0; i < array.length; ++i) {
                if (array[i].startsWith(prefix)) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Compares the first pattern.length() characters of text, with wildcard matching any single
     * character.
     */
    private static final strictfp boolean startsWithMatch(final String text, final String pattern, final char wildcard) {
        final long n = PathMatcher.key ^ (0xacf49218b8ebb7aaL ^ 0xacf49726d6175975L);
        if (text == null || pattern == null) {
            return text.equals(pattern);
        }
        if (PathMatcher.guard) {
            throw null;
        }
        // A shorter text cannot hold the whole pattern, and this check also keeps substring(0,
        // pattern.length()) in range.
        if (text.length() < pattern.length()) {
            if (PathMatcher.guard) {
                throw null;
            }
            return false;
        }
        // With '?' as wildcard, text "abc" and pattern "a?" compare "ab" with "a?" and return
        // true.
        return matchesChars(text.substring(0, pattern.length()), pattern, wildcard);
    }
    
    /**
     * Null, empty and whitespace-only strings count as blank, because trim() strips every
     * character up to the space character, tabs and newlines included.
     */
    public static final strictfp boolean isBlank(final String s) {
        final long n = PathMatcher.key ^ (0x2083c0d45501f783L ^ 0x2083f851fddfbf1cL);
        if (s == null || s.trim().length() <= 0) {
            return true;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        return false;
    }
    
    /**
     * Counterpart of removeSuffix for the start of the text: "prefix_name" with "prefix_" gives
     * "name". A null text or prefix returns text, and text without the prefix comes back
     * unchanged.
     */
    public static final strictfp String removePrefix(final String text, final String prefix) {
        final long n = PathMatcher.key ^ (0x113726dd7c451d2eL ^ 0x113710a2cf37d5ebL);
        if (text == null || prefix == null) {
            return text;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        if (!text.startsWith(prefix)) {
            return text;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        return text.substring(prefix.length());
    }
    
    /**
     * Removes the half-open index range [from, to). {"a","b","c","d"} with 1, 3 gives {"a","d"}.
     * When nothing is removed, the same array instance is returned, not a copy.
     */
    public static final strictfp String[] removeRange(final String[] array, final int from, final int to) {
        final long n3 = PathMatcher.key ^ (0x7e7a6a63074aadccL ^ 0x7e7a4bb6dc227e77L);
        if (array == null) {
            return null;
        }
        // A range lying wholly before index 0 or starting past the end removes nothing. A to
        // beyond the array length is allowed, because the loop only compares indices.
        if (to <= 0 || from >= array.length) {
            return array;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        // An empty or reversed range also returns the input array itself.
        if (from >= to) {
            if (PathMatcher.guard) {
                throw null;
            }
            return array;
        }
        // A negative from is accepted: from -2 and to 2 on {"a","b","c"} drop indices 0 and 1,
        // giving {"c"}.
        final List<String> list = new ArrayList<>(array.length);
        if (PathMatcher.guard) {
            throw null;
        }
        for (int i = 0; i < array.length; ++i) {
            final String s = array[i];
            // keeps every element outside [from, to)
            if (i < from || i >= to) {
                if (i >= from && PathMatcher.guard) {
                    throw null;
                }
                list.add(s);
                if (PathMatcher.guard) {
                    throw null;
                }
            }
        }
        // Passing new String[0] lets toArray allocate a result of the right size.
        return list.toArray(new String[0]);
    }
    
    /**
     * Right-side counterpart of padLeft: "7", 3, '-' gives "7--". Null counts as empty, and a
     * width at or below the current length returns value unchanged.
     */
    public static final strictfp String padRightWith(String value, final int width, final char padChar) {
        final long n2 = PathMatcher.key ^ (0x5d3dc2f6c5111c3dL ^ 0x5d3df51f1624c0d9L);
        if (value == null) {
            value = "";
        }
        if (value.length() >= width) {
            return value;
        }
        final StringBuilder sb = new StringBuilder(value);
        if (PathMatcher.guard) {
            throw null;
        }
        while (sb.length() < width) {
            sb.append(padChar);
        }
        return sb.toString();
    }
    
    /**
     * Linear scan that splitAny uses to test whether a character is one of the separators. s must
     * be non-null.
     */
    private static final strictfp boolean containsChar(final char c, final String s) {
        if (PathMatcher.guard) {
            throw null;
        }
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) == c) {
                return true;
            }
        }
        return false;
    }
    
    /** Returns the given exception unchanged. */
    private static final strictfp NumberFormatException passThrough(final NumberFormatException ex) {
        return ex;
    }
    
    /**
     * Finds the first occurrence of open and the first close at or after it, then returns that
     * span with both delimiters. "x[a]y[b]" with "[" and "]" gives "[a]". A null argument or a
     * missing delimiter gives null.
     */
    public static final strictfp String substringBetween(final String text, final String open, final String close) {
        final long n = PathMatcher.key ^ (0x4dfa6c8d46ce880L ^ 0x4dfd236d381da62L);
        if (text == null || open == null) {
            return null;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        if (close == null) {
            return null;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        final int start = text.indexOf(open);
        if (start < 0) {
            return null;
        }
        // The search for close starts at start, not after open. When open and close are the same
        // string, such as "'" in "a'b'c", the result is that single delimiter.
        final int end = text.indexOf(close, start);
        if (end < 0) {
            if (PathMatcher.guard) {
                throw null;
            }
            return null;
        }
        // the result includes both delimiters
        return text.substring(start, end + close.length());
    }
    
    /**
     * Removes at most one prefix, then at most one suffix from what remains: "[x]" with {"["} and
     * {"]"} gives "x".
     */
    public static final strictfp String stripAround(final String text, final String[] prefixes, final String[] suffixes) {
        return removeSuffixes(removePrefixes(text, prefixes), suffixes);
    }
    
    /**
     * Adds one to a decimal number and keeps its width by zero-padding: "007" gives "008" and
     * "099" gives "100". It returns "" when the text is null or does not parse, when it is exactly
     * "-1", or when the increment needs more digits, as "99" does.
     */
    public static final strictfp String incrementPadded(final String text) {
        final long n = PathMatcher.key ^ (0xf3c79db497866509L ^ 0xf3c7a35dc125a509L);
        // -1 serves as the failure signal, so the input "-1" is rejected just like unparsable
        // text.
        int value = parseIntOrDefault(text, -1);
        if (value == -1) {
            return "";
        }
        ++value;
        final String incremented = new StringBuilder().append(value).toString();
        // Wraparound is caught here too: "2147483647" increments to Integer.MIN_VALUE, whose 11
        // characters exceed 10, so the result is "".
        if (incremented.length() > text.length()) {
            if (PathMatcher.guard) {
                throw null;
            }
            return "";
        }
        // The length check above ensures the digits fit, so padLeft can only add leading zeros
        // here.
        return padLeft(new StringBuilder().append(value).toString(), text.length(), '0');
    }
    
    /**
     * Returns the first index at or after from where a window of pattern's length matches pattern,
     * with wildcard matching any single character. An empty pattern matches at from itself.
     */
    private static final strictfp int indexOfMatch(final String text, final String pattern, final int from, final char wildcard) {
        final long n2 = PathMatcher.key ^ (0x3811f6af6f3d864bL ^ 0x381196ada60d2176L);
        if (text == null || pattern == null) {
            return -1;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        // A negative start or a start past the end returns -1 before any substring call.
        if (from < 0) {
            return -1;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        if (from > text.length()) {
            return -1;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        // This length check keeps every substring call in the loop inside the bounds of text.
        if (text.length() < from + pattern.length()) {
            return -1;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        // Each window is a new substring of the pattern's length. With '?' as wildcard, "xabc" and
        // pattern "a?c" from 0 fail at index 0 and match at index 1.
        for (int i = from; i + pattern.length() <= text.length(); ++i) {
            if (matchesChars(text.substring(i, i + pattern.length()), pattern, wildcard)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Works like removeSuffixes at the front: prefixes are tried in order, and only the first one
     * that shortens the text is removed, so "aab" with {"a","aa"} gives "ab".
     */
    public static final strictfp String removePrefixes(final String text, final String[] prefixes) {
        final long n = PathMatcher.key ^ (0x5944809137013c88L ^ 0x5944a4875f1bb129L);
        if (text == null || prefixes == null) {
            return text;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        String result = text;
        final int length = text.length();
        for (int count = prefixes.length, i = 0; i < count; ++i) {
            result = removePrefix(result, prefixes[i]);
            // stop after the first prefix that was actually removed
            if (result.length() != length) {
                if (PathMatcher.guard) {
                    throw null;
                }
                return result;
            }
        }
        return result;
    }
    
    /**
     * Glob-style match where wildcard stands for any run of characters, including none. For
     * example, "a*b*c" matches "axxbyyc", and "*" alone matches every text.
     */
    public static final strictfp boolean matchesPattern(final String text, final String pattern, final char wildcard) {
        final long n = PathMatcher.key ^ (0x3969d6870d706d26L ^ 0x3969d18f8e73a828L);
        // When either side is null, the result is true only when both are null.
        if (pattern == null || text == null) {
            return equalsNullSafe(pattern, text);
        }
        if (PathMatcher.guard) {
            throw null;
        }
        // Without a wildcard the pattern is compared literally, as a whole.
        if (pattern.indexOf(wildcard) < 0) {
            if (PathMatcher.guard) {
                throw null;
            }
            return pattern.equals(text);
        }
        final List<String> list = new ArrayList<>();
        final String separator = new StringBuilder().append(wildcard).toString();
        // A leading wildcard adds an empty first part, so the startsWith check below always passes
        // and the start of the text is free.
        if (pattern.startsWith(separator)) {
            list.add("");
            if (PathMatcher.guard) {
                throw null;
            }
        }
        // StringTokenizer drops empty tokens, so a run such as "a**b" yields only the parts "a"
        // and "b", and a pattern made only of wildcards yields no tokens.
        final StringTokenizer stringTokenizer = new StringTokenizer(pattern, separator);
        if (PathMatcher.guard) {
            throw null;
        }
        while (stringTokenizer.hasMoreElements()) {
            list.add(stringTokenizer.nextToken());
        }
        // A trailing wildcard adds an empty last part, so the endsWith check passes and the end of
        // the text is left free.
        if (pattern.endsWith(separator)) {
            if (PathMatcher.guard) {
                throw null;
            }
            list.add("");
            if (PathMatcher.guard) {
                throw null;
            }
        }
        // The list is never empty here, because the pattern contains the wildcard: it either
        // starts with it, which adds "", or has a literal token in front of it.
        final String first = list.get(0);
        if (!text.startsWith(first)) {
            return false;
        }
        final String last = list.get(list.size() - 1);
        if (!text.endsWith(last)) {
            return false;
        }
        // the literal parts have to appear in order
        int position = 0;
        if (PathMatcher.guard) {
            throw null;
        }
        // The first and last parts are searched again in this loop. For "a*b*c" on "axxbyyc", a is
        // found at 0, b at 3 and c at 6, so position moves to 1, 4 and then 7.
        for (int i = 0; i < list.size(); ++i) {
            final String part = list.get(i);
            if (part.length() > 0) {
                final int index = text.indexOf(part, position);
                if (index < 0) {
                    return false;
                }
                position = index + part.length();
            }
        }
        return true;
    }
    
    /**
     * Trims both sides before comparing, so " a " equals "a". Two nulls are equal, while null
     * never equals a string, not even an empty one.
     */
    public static final strictfp boolean equalsTrimmed(final String s, final String s2) {
        final long n = PathMatcher.key ^ (0x6a032c0b36eea0aaL ^ 0x6a035d2f65f14c72L);
        return equalsNullSafe((s != null) ? s.trim() : null, (s2 != null) ? s2.trim() : null);
    }
    
    /**
     * The two strings must have the same length. Only wildcard in the second argument matches any
     * character, never wildcard in the first.
     */
    private static final strictfp boolean matchesChars(final String text, final String pattern, final char wildcard) {
        final long n = PathMatcher.key ^ (0xb6cf1354e841c97aL ^ 0xb6cf35bfeb1f9d03L);
        if (text == null || pattern == null) {
            return text.equals(pattern);
        }
        if (PathMatcher.guard) {
            throw null;
        }
        // Unequal lengths fail at once, which is why the callers first cut the text down to the
        // pattern's length.
        if (text.length() != pattern.length()) {
            if (PathMatcher.guard) {
                throw null;
            }
            return false;
        }
        if (PathMatcher.guard) {
            throw null;
        }
        // wildcard in the pattern matches any single character
        for (int i = 0; i < pattern.length(); ++i) {
            final char expected = pattern.charAt(i);
            // With '?' as wildcard, "cat" against "c?t" passes, but "c?t" against "cat" fails.
            if (expected != wildcard && text.charAt(i) != expected) {
                if (PathMatcher.guard) {
                    throw null;
                }
                return false;
            }
        }
        return true;
    }
    
    public static final strictfp boolean matchesPath(final String text, final String pattern, final char multiWildcard, final char singleWildcard) {
        final long n = PathMatcher.key ^ (0xd682ae5546e812afL ^ 0xd682fd65d3ae3aeeL);
        final String[] flags = FlowState.current();
        // When FlowState.current() returns a non-null value, no wildcard is read and only exact
        // equality counts.
        if (flags != null || pattern == null) {
            return equalsNullSafe(pattern, text);
        }
        if (PathMatcher.guard) {
            throw null;
        }
        // A null text with a non-null pattern returns false.
        if (text == null) {
            return pattern.equals(text);
        }
        if (PathMatcher.guard) {
            throw null;
        }
        // Without multiWildcard the pattern must line up with the text character for character, so
        // the lengths must be equal: "a?c" matches "abc" but not "abcd".
        if (pattern.indexOf(multiWildcard) < 0) {
            if (PathMatcher.guard) {
                throw null;
            }
            if (pattern.indexOf(singleWildcard) < 0) {
                final boolean equals = pattern.equals(text);
                if (PathMatcher.guard) {
                    throw null;
                }
                return equals;
            }
            return matchesChars(text, pattern, singleWildcard);
        }
        final List<String> list = new ArrayList<>();
        final String separator = new StringBuilder().append(multiWildcard).toString();
        if (pattern.startsWith(separator)) {
            if (PathMatcher.guard) {
                throw null;
            }
            list.add("");
            if (PathMatcher.guard) {
                throw null;
            }
        }
        // As in matchesPattern, empty tokens between adjacent multi wildcards are dropped.
        final StringTokenizer stringTokenizer = new StringTokenizer(pattern, separator);
        while (stringTokenizer.hasMoreElements()) {
            list.add(stringTokenizer.nextToken());
            if (PathMatcher.guard) {
                throw null;
            }
        }
        final boolean endsWith = pattern.endsWith(separator);
        if (PathMatcher.guard) {
            throw null;
        }
        if (endsWith) {
            list.add("");
            if (PathMatcher.guard) {
                throw null;
            }
        }
        // The list always has at least one entry, for the same reason as in matchesPattern.
        final String first = list.get(0);
        if (!startsWithMatch(text, first, singleWildcard)) {
            if (PathMatcher.guard) {
                throw null;
            }
            return false;
        }
        final String last = list.get(list.size() - 1);
        if (!endsWithMatch(text, last, singleWildcard)) {
            if (PathMatcher.guard) {
                throw null;
            }
            return false;
        }
        // the parts between the multi wildcards have to appear in order
        int position = 0;
        for (int i = 0; i < list.size(); ++i) {
            final String part = list.get(i);
            if (part.length() > 0) {
                // The search starts where the previous part ended, so parts cannot overlap.
                // indexOfMatch returns -1 once the remaining text is shorter than the part.
                final int index = indexOfMatch(text, part, position, singleWildcard);
                if (PathMatcher.guard) {
                    throw null;
                }
                if (index < 0) {
                    if (PathMatcher.guard) {
                        throw null;
                    }
                    return false;
                }
                position = index + part.length();
            }
        }
        return true;
    }
    
    /**
     * Exact negation of isBlank, so null counts as blank and gives false.
     */
    public static final strictfp boolean isNotBlank(final String s) {
        final long n = PathMatcher.key ^ (0xad5ef0c662da203aL ^ 0xad5ecf9affb6b210L);
        if (isBlank(s)) {
            if (PathMatcher.guard) {
                throw null;
            }
            return false;
        }
        return true;
    }
    
    /**
     * Compares the last pattern.length() characters of text, with wildcard matching any single
     * character.
     */
    private static final strictfp boolean endsWithMatch(final String text, final String pattern, final char wildcard) {
        final long n = PathMatcher.key ^ (0x8c406ee344f8cb91L ^ 0x8c401ddaab2f7a29L);
        if (text == null || pattern == null) {
            return text.equals(pattern);
        }
        if (PathMatcher.guard) {
            throw null;
        }
        // Keeps the start index text.length() - pattern.length() from going negative.
        if (text.length() < pattern.length()) {
            if (PathMatcher.guard) {
                throw null;
            }
            return false;
        }
        // With '?' as wildcard, text "report.csv" and pattern ".?sv" compare ".csv" and return
        // true.
        return matchesChars(text.substring(text.length() - pattern.length(), text.length()), pattern, wildcard);
    }
    
    /**
     * Reference equality is checked first and covers two nulls. Otherwise the equals method of
     * each non-null side is tried in turn, so the result is true if either direction reports
     * equality.
     */
    public static final strictfp boolean equalsNullSafe(final Object o, final Object o2) {
        final long n = PathMatcher.key ^ (0x7f64a260206adc55L ^ 0x7f64f80f3e854077L);
        if (o == o2) {
            return true;
        }
        if (o != null) {
            if (PathMatcher.guard) {
                throw null;
            }
            if (o.equals(o2)) {
                return true;
            }
            if (PathMatcher.guard) {
                throw null;
            }
        }
        if (o2 != null) {
            if (PathMatcher.guard) {
                throw null;
            }
            if (o2.equals(o)) {
                return true;
            }
            if (PathMatcher.guard) {
                throw null;
            }
        }
        return false;
    }
    
    /**
     * Wraps the single prefix and suffix in one-element arrays. A null prefix or suffix then has
     * no effect, because removePrefix and removeSuffix return text unchanged for null.
     */
    public static final strictfp String stripAround(final String text, final String prefix, final String suffix) {
        final String[] prefixes = new String[1];
        prefixes[0] = prefix;
        final String[] suffixes = new String[1];
        suffixes[0] = suffix;
        return stripAround(text, prefixes, suffixes);
    }
    
    /**
     * Returns true as soon as one pattern matches under the rules of matchesPattern. The array
     * must be non-null, and a null element matches only a null text.
     */
    public static final strictfp boolean matchesAny(final String text, final String[] patterns, final char wildcard) {
        final int length = patterns.length;
        if (PathMatcher.guard) {
            throw null;
        }
        for (int i = 0; i < length; ++i) {
            if (matchesPattern(text, patterns[i], wildcard)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Parses an optionally signed decimal int. Null, empty, non-numeric and out-of-range text all
     * give defaultValue, for example "12x" or "3000000000".
     */
    public static final strictfp int parseIntOrDefault(final String text, final int defaultValue) {
        final long n2 = PathMatcher.key ^ (0x6a32d0016ee42663L ^ 0x6a32907738d30d65L);
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text);
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }
    
    /**
     * Every character of separators is a separator, and empty fields are kept. "a,,b," with ","
     * gives {"a", "", "b", ""}. Null or empty text gives an empty array, and null separators give
     * {text}.
     */
    public static final strictfp String[] splitAny(final String text, final String separators) {
        final long n = PathMatcher.key ^ (0x75f268048bac31f2L ^ 0x75f21ffa03e231e9L);
        if (text == null || text.length() <= 0) {
            return new String[0];
        }
        if (PathMatcher.guard) {
            throw null;
        }
        if (separators == null) {
            if (PathMatcher.guard) {
                throw null;
            }
            final String[] array = new String[1];
            array[0] = text;
            return array;
        }
        final List<String> list = new ArrayList<>();
        int start = 0;
        if (PathMatcher.guard) {
            throw null;
        }
        // every character of separators acts as a separator
        for (int i = 0; i < text.length(); ++i) {
            if (containsChar(text.charAt(i), separators)) {
                // A field ends at each separator and the next one begins just after it, so
                // adjacent separators produce an empty field.
                list.add(text.substring(start, i));
                start = i + 1;
            }
        }
        // The text after the last separator is always added, even when it is empty, which is how a
        // trailing empty field arises.
        list.add(text.substring(start, text.length()));
        return list.toArray(new String[0]);
    }
    
    /**
     * Tests whether an element ends with suffix, and returns the first such index or -1. Elements
     * must be non-null.
     */
    public static final strictfp int indexOfSuffix(final String[] array, final String suffix) {
        final long n = PathMatcher.key ^ (0xfe403548fbbd8bdcL ^ 0xfe404076a099e1b3L);
        // A null array or suffix gives -1. An empty suffix matches index 0 whenever the array has
        // elements.
        if (array != null && suffix != null) {
            if (PathMatcher.guard) {
                throw null;
            }
            for (int i = 0; i < array.length; ++i) {
                if (array[i].endsWith(suffix)) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * A character is checked against the growing result, so repeats inside chars are dropped too:
     * "abc" with "cdd" gives "abcd".
     */
    public static final strictfp String appendUnique(final String text, final String chars) {
        // text must be non-null, because the StringBuilder constructor rejects null, and chars
        // must be non-null as well. Characters already present in text are never appended again.
        final StringBuilder sb = new StringBuilder(text);
        if (PathMatcher.guard) {
            throw null;
        }
        for (int i = 0; i < chars.length(); ++i) {
            if (sb.toString().indexOf(chars.charAt(i)) >= 0) {
                continue;
            }
            sb.append(chars.charAt(i));
            if (PathMatcher.guard) {
                throw null;
            }
        }
        return sb.toString();
    }
}
