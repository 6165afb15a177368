package com.valnovel.notebook.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date-times are stored as "yyyy-MM-dd HH:mm:ss" so they sort and compare as text. The to-do
 * pickers write dates and times without padding ("2024-3-5", "9:5"); parsing accepts both.
 */
public final class DateTimeUtil {
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TIME_NO_SECOND_PATTERN = "HH:mm";

    private DateTimeUtil() {
    }

    public static String getCurrDateTime() {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(new Date());
    }

    public static String getCurrDate() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
    }

    public static String getCurrTimeNoSecond() {
        return new SimpleDateFormat(TIME_NO_SECOND_PATTERN, Locale.US).format(new Date());
    }

    /**
     * Parses "date time" as the to-do screen writes it (e.g. "2024-3-5 9:5" or "2024-03-05 09:05")
     * into epoch millis. Out-of-range fields or any text left over are bad input.
     */
    public static long parseDateTime(String dateTime) throws ParseException {
        if (dateTime == null) {
            throw new ParseException("null", 0);
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN + " " + TIME_NO_SECOND_PATTERN, Locale.US);
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date date = format.parse(dateTime.trim(), pos);
        if (date == null || pos.getIndex() != dateTime.trim().length()) {
            throw new ParseException("Unparseable date-time: " + dateTime, pos.getErrorIndex());
        }
        return date.getTime();
    }

    /**
     * Returns > 0 while dateTime is still ahead, < 0 once it has passed, and 0 when it cannot be
     * parsed (e.g. "null null" for a to-do without an execution time).
     */
    public static int dateTimeCmp(String dateTime) {
        try {
            return Long.signum(parseDateTime(dateTime) - System.currentTimeMillis());
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * How far dateTime is from now, either way, as days, hours and minutes, e.g. "2 d 3 h 5 min".
     * Empty when it cannot be parsed.
     */
    public static String calDateTimeDiff(String dateTime) {
        long diff;
        try {
            diff = Math.abs(parseDateTime(dateTime) - System.currentTimeMillis());
        } catch (ParseException e) {
            return "";
        }
        long minutes = diff / 60000;
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        minutes = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append(" d ");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append(" h ");
        }
        sb.append(minutes).append(" min");
        return sb.toString();
    }
}
