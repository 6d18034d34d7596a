package com.altelix.library;

/**
 * Static helpers for comparing strings; every method is null-tolerant and never throws on null
 * input.
 */
public class StringUtil {

    /**
     * Returned when the two inputs have no differing position, that is, when they are equal.
     */
    private static final int INDEX_NOT_FOUND = -1;

    /**
     * <p>
     * Compares two Strings, and returns the portion where they differ. More
     * precisely, return the remainder of the second String, starting from where
     * it's different from the first.
     * </p>
     * <p>
     * For example, {@code difference("i am a machine", "i am a robot") ->
     * "robot"}.
     * </p>
     *
     * <pre>
     * StringUtil.difference(null, null) = null
     * StringUtil.difference("", "") = ""
     * StringUtil.difference("", "abc") = "abc"
     * StringUtil.difference("abc", "") = ""
     * StringUtil.difference("abc", "abc") = ""
     * StringUtil.difference("abc", "ab") = ""
     * StringUtil.difference("ab", "abxyz") = "xyz"
     * StringUtil.difference("abcde", "abxyz") = "xyz"
     * StringUtil.difference("abcde", "xyz") = "xyz"
     * </pre>
     *
     * @param str1
     *            the first String, may be null
     * @param str2
     *            the second String, may be null
     * @return the portion of str2 where it differs from str1; returns the empty
     *         String if they are equal
     */
    public static String difference(String str1, String str2) {
        // A null first string means everything in the second string differs, so str2 is returned
        // whole, null included.
        if (str1 == null) {
            return str2;
        }
        // With str1 non-null and str2 null, str1 is returned rather than null.
        if (str2 == null) {
            return str1;
        }
        int at = indexOfDifference(str1, str2);
        // Equal strings have no remainder, so the result is empty instead of a substring call.
        if (at == INDEX_NOT_FOUND) {
            return "";
        }
        return str2.substring(at);
    }

    /**
     * <p>
     * Compares two CharSequences, and returns the index at which the
     * CharSequences begin to differ.
     * </p>
     * <p>
     * For example, {@code indexOfDifference("i am a machine", "i am a robot") ->
     * 7}
     * </p>
     *
     * <pre>
     * StringUtil.indexOfDifference(null, null) = -1
     * StringUtil.indexOfDifference(&quot;&quot;, &quot;&quot;) = -1
     * StringUtil.indexOfDifference(&quot;&quot;, &quot;abc&quot;) = 0
     * StringUtil.indexOfDifference(&quot;abc&quot;, &quot;&quot;) = 0
     * StringUtil.indexOfDifference(&quot;abc&quot;, &quot;abc&quot;) = -1
     * StringUtil.indexOfDifference(&quot;ab&quot;, &quot;abxyz&quot;) = 2
     * StringUtil.indexOfDifference(&quot;abcde&quot;, &quot;abxyz&quot;) = 2
     * StringUtil.indexOfDifference(&quot;abcde&quot;, &quot;xyz&quot;) = 0
     * </pre>
     *
     * @param cs1
     *            the first CharSequence, may be null
     * @param cs2
     *            the second CharSequence, may be null
     * @return the index where cs1 and cs2 begin to differ; -1 if they are equal
     */
    public static int indexOfDifference(final CharSequence cs1, final CharSequence cs2) {
        // Identity covers both-null as well as the same instance, so both count as equal.
        if (cs1 == cs2) {
            return INDEX_NOT_FOUND;
        }
        // Exactly one null differs from the start.
        if (cs1 == null || cs2 == null) {
            return 0;
        }
        // i survives the loop so that the first mismatch, or the shorter length, can be returned.
        int i;
        for (i = 0; i < cs1.length() && i < cs2.length(); ++i) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                break;
            }
        }
        // Only reached with both lengths used up, meaning every character matched and the lengths
        // are equal; "ab" against "abxyz" stops at 2 and returns 2.
        if (i >= cs2.length() && i >= cs1.length()) {
            return INDEX_NOT_FOUND;
        }
        return i;
    }

}
