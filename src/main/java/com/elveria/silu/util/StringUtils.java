/*
 * String helpers that shorten nicknames and strip emoji and symbol characters.
 */
package com.elveria.silu.util;

public class StringUtils {

    private static final int MAX_NAME_LENGTH = 8;

    /** 昵称过长时截断并加省略号 */
    public static String isNoShowLong(String str) {
        if (str == null) return "";
        // Counts UTF-16 chars: a 10-char name becomes its first 8 plus ..., and one of exactly 8
        // is kept.
        return str.length() > MAX_NAME_LENGTH ? str.substring(0, MAX_NAME_LENGTH) + "..." : str;
    }

    /** 去掉 emoji 等 BMP 以外及符号类字符 */
    public static String filterEmoji(String source) {
        if (source == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            int type = Character.getType(c);
            // Both halves of a surrogate pair are dropped, so characters outside the BMP vanish
            // whole; BMP symbols of type OTHER_SYMBOL go too.
            if (!Character.isSurrogate(c) && type != Character.OTHER_SYMBOL) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
