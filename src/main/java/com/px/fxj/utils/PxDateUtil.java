/*
 * Formats Unix timestamps given in seconds, as numbers or as numeric strings, through a
 * SimpleDateFormat pattern, and turns seconds into relative-age or day-hour-minute-second labels
 * in Chinese.
 */
package com.px.fxj.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PxDateUtil {

    public static String format(long date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date dt = new Date(date * 1000);
        String time = format.format(dt);
        return time;
    }

    public static String format(String date, String pattern) {
        String time;
        // Null or blank input gives an empty string; any other non-numeric text makes
        // Long.parseLong throw NumberFormatException.
        if (date == null || "".equals(date.trim())) {
            time = "";
        } else {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date dt = new Date(Long.parseLong(date) * 1000);
            time = format.format(dt);
        }
        return time;
    }

    public static String format(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String time = format.format(date);
        return time;
    }

    public static String converTime(long timestamp) {
        long currentSeconds = System.currentTimeMillis() / 1000;
        long timeGap = currentSeconds - timestamp;

        String timeStr;

        // The thresholds are strict: a gap of exactly 86400 s is not more than a day and shows as
        // 24小时前, while a gap of 90000 s shows as 1天前. A gap of 60 s or less, or a future
        // timestamp, shows as 刚刚.
        if (timeGap > 24 * 60 * 60) {
            timeStr = timeGap / (24 * 60 * 60) + "天前";
        } else if (timeGap > 60 * 60) {
            timeStr = timeGap / (60 * 60) + "小时前";
        } else if (timeGap > 60) {
            timeStr = timeGap / 60 + "分钟前";
        } else {
            timeStr = "刚刚";
        }
        return timeStr;
    }


    public static String restTime(String times) {
        if (times != null && !"".equals(times.trim())) {
            // The string is read as a duration in seconds and turned into milliseconds; hour adds
            // 24 for each whole day, so 90000 s gives day 1 and hour 1 + 24 = 25.
            long date = Long.parseLong(times) * 1000;

            long nd = 1000 * 24 * 60 * 60;
            long nh = 1000 * 60 * 60;
            long nm = 1000 * 60;
            long ns = 1000;
            long day = date / nd;
            long hour = (date % nd) / nh + (24 * day);
            long min = (date % nd % nh) / nm + (60 * 24 * day);
            long sec = (date % nd % nh % nm) / ns;
            return day + "天" + hour + "时" + min + "分" + sec + "秒";
        } else {
            return "";
        }

    }
}
