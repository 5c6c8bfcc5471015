// Stands in for FasterDialog (com.xq.fasterdialog), which no registry serves: date text conversions (yyyy-MM-dd).
package com.xq.fasterdialog.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    private static final String DATE = "yyyy-MM-dd";

    /** A unix time stamp in seconds (or, from 11 digits on, milliseconds) as yyyy-MM-dd. */
    public static String stampToDate(String stamp) {
        long time = Long.parseLong(stamp.trim());
        return dateToString(new Date(stamp.trim().length() <= 10 ? time * 1000 : time));
    }

    public static String dateToString(Date date) {
        return new SimpleDateFormat(DATE, Locale.getDefault()).format(date);
    }

    public static Date strToDate(String str, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.getDefault()).parse(str);
    }

    /** The text unchanged when it does not match fromFormat. */
    public static String strToStrForFormat(String str, String fromFormat, String toFormat) {
        try {
            return new SimpleDateFormat(toFormat, Locale.getDefault()).format(strToDate(str, fromFormat));
        } catch (ParseException e) {
            return str;
        }
    }
}
