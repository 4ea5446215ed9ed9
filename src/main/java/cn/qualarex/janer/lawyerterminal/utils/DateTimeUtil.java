/*
 * Converts server timestamps to a display form and formats the current time; each call makes its
 * own SimpleDateFormat, so no formatter is shared between threads.
 */
package cn.qualarex.janer.lawyerterminal.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具：服务器时间为 yyyy-MM-dd'T'HH:mm:ss
 */
public class DateTimeUtil {

    /**
     * Null gives an empty string, and a string that doesn't parse comes back unchanged; otherwise
     * the seconds are dropped and the 'T' becomes a space.
     */
    public static String getDateTime(String serverDate) {
        if (serverDate == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).parse(serverDate);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
        } catch (ParseException e) {
            return serverDate;
        }
    }

    /**
     * The pattern is any SimpleDateFormat pattern; an invalid one throws IllegalArgumentException.
     */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
