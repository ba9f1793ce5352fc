/*
 * Turns Unix timestamp strings, counted in seconds, into display text. Each public method only
 * picks a pattern and hands off to format, which parses, scales to milliseconds and formats in the
 * default time zone.
 */
package com.syvafen.yshpb.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间格式化：服务器（PHP）返回的时间是秒级的Unix时间戳字符串
 */
public class TimeUtil {

    /**
     * 时间戳转 yyyy-MM-dd HH:mm（DateTools.parseStr2Str按此格式解析）
     */
    public static String formatPHPTime(String time) {
        return format(time, DateTools.DEFAULT_FORMAT);
    }

    /**
     * 时间戳转 yyyy-MM-dd
     */
    public static String formatTime(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 时间戳转 yyyy.MM.dd
     */
    public static String formatPHPDayTime(String time) {
        return format(time, "yyyy.MM.dd");
    }

    /**
     * 时间戳转 HH:mm
     */
    public static String formatPHPHourTime(String time) {
        return format(time, "HH:mm");
    }

    /**
     * 不是时间戳的内容原样返回，null返回空串
     */
    private static String format(String time, String pattern) {
        if (StringUtil.isEmpty(time)) {
            return "";
        }
        long seconds;
        try {
            // Surrounding spaces are trimmed first, so " 1500000000 " still parses.
            seconds = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return time;
        }
        // Seconds become milliseconds for Date: "1500000000" gives 1500000000000 ms. A new
        // formatter is built on each call, so no formatter instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }
}
