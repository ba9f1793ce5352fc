/*
 * Reads an API JSON response cached in SharedPreferences, parses it with Gson into the given class
 * and posts the result to a handler. getHomeKinds is getLocalJson with the home category key. A
 * parsed object is sent as what=1000 and a parse failure as what=-1, but an empty cache sends
 * nothing, so callers must not wait for a reply.
 */
package com.syvafen.yshpb.util;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

/**
 * 读取缓存在SharedPreferences中的接口JSON（首页分类、属性等），解析后以1000发给handler；
 * 解析失败发-1，没有缓存时不发消息。
 */
public class AssetsUtil {

    private static final String TAG = "===AssetsUtil===";

    /**
     * 首页分类（sp_key_assets_data）
     */
    public static void getHomeKinds(Context context, Handler handler, Class<?> cls) {
        getLocalJson(context, "sp_key_assets_data", handler, cls);
    }

    /**
     * 读取key对应的缓存JSON并解析成cls
     */
    public static void getLocalJson(Context context, String key, Handler handler, Class<?> cls) {
        String json = SharedPreferencesUtil.getSharedPreferences(context, key, "");
        if (StringUtil.isEmpty(json)) {
            return;
        }
        // 与JsonDataRequest相同：空串的data/child/goods按null处理
        json = json.replace("\"data\":\"\"", "\"data\":null")
                .replace("\"child\":\"\"", "\"child\":null")
                .replace("\"goods\":\"\"", "\"goods\":null");
        try {
            // cls must match the shape of the cached JSON; a mismatch throws and is reported as
            // -1.
            Object resp = new Gson().fromJson(json, cls);
            handler.sendMessage(handler.obtainMessage(1000, resp));
        } catch (Exception e) {
            LogX.getInstance().e(TAG, e.toString());
            handler.sendMessage(handler.obtainMessage(-1));
        }
    }
}
