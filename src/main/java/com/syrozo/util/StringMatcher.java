package com.syrozo.util;

/**
 * Matching for the friends list index.
 */
public class StringMatcher {

    /**
     * True when value starts with keyword, ignoring case (pinyin is lower case, the index letters
     * upper case).
     */
    public static boolean match(String value, String keyword) {
        if (value == null || keyword == null) {
            return false;
        }
        return value.toLowerCase().startsWith(keyword.toLowerCase());
    }
}
