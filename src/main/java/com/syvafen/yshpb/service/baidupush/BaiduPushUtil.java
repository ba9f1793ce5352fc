/*
 * Static helpers for push setup. A shared field holds the device id from push binding. One method
 * reads a saved text from the default shared preferences. Another looks up a string in the
 * application's manifest meta-data and turns every failure into null.
 */
package com.syvafen.yshpb.service.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * 百度推送辅助方法
 */
public class BaiduPushUtil {

    /** 推送绑定得到的userId（设备标识），上报给服务器 */
    public static String userId = "";

    /**
     * 读取推送回调保存的文本（默认SharedPreferences的log_text），没有时为空串
     */
    public static String getLogText(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
    }

    /**
     * 读取AndroidManifest中application的meta-data值，没有时返回null
     */
    public static String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            // GET_META_DATA is required, or ai.metaData stays null. The lookup is for this app's
            // own package, so NameNotFoundException is not expected, but it still maps to null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            return metaData == null ? null : metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
