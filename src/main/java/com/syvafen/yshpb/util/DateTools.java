/*
 * Formats and parses dates with SimpleDateFormat in the China locale, making a new formatter on
 * each call. parseStr2Str reparses a string in DEFAULT_FORMAT and writes it in another pattern;
 * for example, with "HH:mm" only the time part is kept. Input that cannot be parsed comes back
 * unchanged.
 */
package com.syvafen.yshpb.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与字符串互转
 */
public class DateTools {

    /** TimeUtil.formatPHPTime输出的格式 */
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";

    public static String parseDate2Str(Date date, String format) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * 解析失败返回null
     */
    public static Date parseStr2Date(String str, String format) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 把 yyyy-MM-dd HH:mm 格式的字符串转成format格式；解析失败返回原串
     */
    public static String parseStr2Str(String str, String format) {
        Date date = parseStr2Date(str, DEFAULT_FORMAT);
        if (date == null) {
            return str;
        }
        return parseDate2Str(date, format);
    }
}
