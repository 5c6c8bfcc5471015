/*
 * Validates an 18-character ID number in three stages: format and region range, then a real birth
 * date in the past, then the weighted check character.
 */
package com.elveria.silu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 18 位居民身份证号校验：地区码、出生日期、校验码(GB 11643) */
public class IDCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** 不合格返回 false (出生日期无效也返回 false) */
    public static boolean IDCardValidate(String id) throws ParseException {
        // Only an uppercase X is accepted as the last character; a lowercase x fails here.
        if (id == null || !id.matches("^[1-9]\\d{16}[\\dX]$")) return false;
        int province = Integer.parseInt(id.substring(0, 2));
        if (province < 11 || province > 91) return false;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // Strict parsing rejects dates such as month 13 or February 30 instead of rolling them
            // over.
            format.setLenient(false);
            Date birthday = format.parse(id.substring(6, 14));
            if (birthday.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) return false;
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight, and sum mod 11 indexes the code
        // string: remainder 0 needs '1', and remainder 2 needs 'X'.
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }
}
