/*
 * Format checks for mobile numbers and email addresses; null input is rejected.
 */
package com.elveria.silu.util;

import java.util.regex.Pattern;

public class RegexUtils {

    /** 简单手机号：1 开头的 11 位数字 */
    public static boolean isMobileSimple(CharSequence input) {
        return input != null && Pattern.matches("^1\\d{10}$", input);
    }

    public static boolean isEmail(CharSequence input) {
        return input != null && Pattern.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$", input);
    }
}
