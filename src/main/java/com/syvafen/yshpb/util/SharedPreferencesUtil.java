/*
 * Reads and writes string values in one private preferences file; both methods open it by
 * PREFERENCE_NAME on each call, so a value saved by one is seen by the other.
 */
package com.syvafen.yshpb.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用缓存数据（分类、地区、历史记录等）的SharedPreferences读写
 */
public class SharedPreferencesUtil {

    private static final String PREFERENCE_NAME = "yshpb_preference";

    public static String getSharedPreferences(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void saveSharedPreferences(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        sp.edit().putString(key, value).commit();
    }
}
