package net.cyleria.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the app's formats, and the gender codes stored with the user.
 */
public class DateUtil {

    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /** Format of dates shown and typed, e.g. the birth date: "2015-06-01". */
    public static final String dateStr = "yyyy-MM-dd";
    /** Format with the time of day: "2015-06-01 08:30:00". */
    public static final String fullDateStr = "yyyy-MM-dd HH:mm:ss";

    /**
     * @return the date as "yyyy-MM-dd", or null for a null date
     */
    public static String dateFrom(Date date) {
        return dateFrom(date, dateStr);
    }

    /**
     * @return the date in the given format, or null for a null date
     */
    public static String dateFrom(Date date, String format) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * @return the "yyyy-MM-dd" text as a date, or null for empty or unreadable text
     */
    public static Date dateFrom(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(dateStr, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A date relative to today: "今天 08:30", "昨天 08:30", or "yyyy-MM-dd" for older dates;
     * empty for a null date.
     */
    public static String dateFromToday(Date date) {
        if (date == null) {
            return "";
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        if (sameDay(day, today)) {
            return "今天 " + dateFrom(date, "HH:mm");
        }
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (sameDay(day, today)) {
            return "昨天 " + dateFrom(date, "HH:mm");
        }
        return dateFrom(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
