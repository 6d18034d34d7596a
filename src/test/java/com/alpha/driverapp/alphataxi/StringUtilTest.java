/*
 * Pins down StringUtil's two comparison helpers, including prefixes, equal inputs and null
 * arguments.
 */
package com.alpha.driverapp.alphataxi;

import static org.junit.Assert.*;

import com.altelix.library.StringUtil;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void differenceIsTheRestOfTheSecondStringFromTheFirstMismatch() {
        // The first pair first differs at index 7, so the second string from there, "robot", is
        // returned. A second string that is a prefix of the first gives empty, and a null on
        // either side gives the other string.
        assertEquals("robot", StringUtil.difference("i am a machine", "i am a robot"));
        assertEquals("xyz", StringUtil.difference("ab", "abxyz"));
        assertEquals("", StringUtil.difference("abc", "ab"));
        assertEquals("", StringUtil.difference("abc", "abc"));
        assertEquals("abc", StringUtil.difference(null, "abc"));
        assertEquals("abc", StringUtil.difference("abc", null));
    }

    @Test
    public void indexOfDifferenceIsMinusOneOnlyForEqualInputs() {
        // The index is the first unequal position, or the shorter length when one string is a
        // prefix of the other. A null differs from a non-null at 0, and a StringBuilder holding
        // the same characters counts as equal.
        assertEquals(7, StringUtil.indexOfDifference("i am a machine", "i am a robot"));
        assertEquals(2, StringUtil.indexOfDifference("ab", "abxyz"));
        assertEquals(2, StringUtil.indexOfDifference("abxyz", "ab"));
        assertEquals(0, StringUtil.indexOfDifference("abc", null));
        assertEquals(-1, StringUtil.indexOfDifference("abc", new StringBuilder("abc")));
        assertEquals(-1, StringUtil.indexOfDifference(null, null));
    }
}
