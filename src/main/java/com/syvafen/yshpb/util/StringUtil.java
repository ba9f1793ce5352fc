/*
 * Blank-string test that TimeUtil uses before parsing a timestamp.
 */
package com.syvafen.yshpb.util;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 字符串为null、空串或只含空白时返回true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
