/*
 * Builds the drawable name with Integer.toHexString, which gives lowercase hex with no leading
 * zeros, so the style argument never changes the result.
 */
package com.android.inputmethod.latin;

public class EmojiNames {
    /**
     * Name of the base drawable of an emoji: "emoji_" and the lowercase hex of its code point,
     * e.g. "emoji_1f44d". Every style shares this one drawable set.
     */
    public static String getDrawableName(int codePoint, int style) {
        return "emoji_" + Integer.toHexString(codePoint);
    }
}
