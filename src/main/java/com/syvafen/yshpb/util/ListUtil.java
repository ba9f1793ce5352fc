/*
 * Null-tolerant emptiness check for lists: both null and an empty ArrayList give true.
 */
package com.syvafen.yshpb.util;

import java.util.List;

/**
 * 列表工具类
 */
public class ListUtil {

    /**
     * 列表为null或没有元素时返回true
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
