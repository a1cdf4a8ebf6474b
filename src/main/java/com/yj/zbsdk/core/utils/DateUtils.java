package com.yj.zbsdk.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public enum FormatType {
        HHmmss, MM月dd日HH点, dd天HHmmss
    }

    /** A number of seconds as "HH:mm:ss" (hours may pass 24) or "d天HH:mm:ss". */
    public static String getNumberTime(String seconds, FormatType type) {
        long total;
        try {
            total = Math.max(0, Long.parseLong(seconds.trim()));
        } catch (NumberFormatException e) {
            total = 0;
        }
        long s = total % 60, m = total / 60 % 60;
        if (type == FormatType.dd天HHmmss) {
            return String.format(Locale.CHINA, "%d天%02d:%02d:%02d", total / 86400, total / 3600 % 24, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d:%02d", total / 3600, m, s);
    }

    /** An epoch time in seconds as a date in the given form. */
    public static String getTime(Long seconds, FormatType type) {
        String pattern = type == FormatType.MM月dd日HH点 ? "MM月dd日HH点" : "HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /** Seconds between two "yyyy-MM-dd HH:mm:ss" times (absolute), or -1 when one does not parse. */
    public static long getTimesSeconds(String time1, String time2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            return Math.abs(format.parse(time1).getTime() - format.parse(time2).getTime()) / 1000;
        } catch (Exception e) {
            return -1;
        }
    }
}
