/*
 * Converts each character of a string to an index letter. Characters whose GB2312 encoding is two
 * bytes are matched against the ranges in AREA_CODES; anything else goes through
 * Character.toUpperCase.
 */
package com.elveria.silu.util;

import java.nio.charset.Charset;

/** 汉字拼音首字母(GB2312 一级汉字按区位码区间)，其他字符原样大写 */
public class ChineseToFirstCharUtil {

    /**
     * 24 ascending boundaries for the 23 letters: letter i covers codes from AREA_CODES[i] up to
     * but not including AREA_CODES[i + 1], so i + 1 never runs past the array.
     */
    private static final int[] AREA_CODES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /**
     * Empty input gives an empty string; null input throws.
     */
    public static String getFirstSpell(String chinese) {
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            sb.append(firstLetter(c));
        }
        return sb.toString();
    }

    private static char firstLetter(char c) {
        byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (bytes.length == 2) {
            // Subtracts 160 from each unsigned byte and joins the results into one number. For
            // example, bytes 0xB0 0xA1 give (176-160)*100 + (161-160) = 1601, which falls in the
            // first range and yields 'A'.
            int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
            for (int i = 0; i < LETTERS.length(); i++) {
                if (code >= AREA_CODES[i] && code < AREA_CODES[i + 1]) {
                    return LETTERS.charAt(i);
                }
            }
        }
        // Reached when the encoding is not two bytes or the code lies outside 1601 to 5589; for
        // example, 'a' becomes 'A'.
        return Character.toUpperCase(c);
    }
}
