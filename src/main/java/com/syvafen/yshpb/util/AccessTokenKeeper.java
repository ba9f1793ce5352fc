/*
 * Saves, reads and clears Sina Weibo and QQ login tokens in two private SharedPreferences files
 * chosen by a type string. getPreferences maps "qq" to sp_qq and every other type to sp_sina, so
 * callers must pass exactly "qq" for QQ. Sina expiry is stored as a long; QQ expiry is stored as
 * the string it was given. isTokenBind only checks that a token string is present, not whether it
 * has expired.
 */
package com.syvafen.yshpb.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 第三方（新浪微博、QQ）授权信息的保存与读取：
 * sp_sina: uid_sina, access_token_sina, expires_in_sina（到期时间，毫秒）
 * sp_qq: uid_qq, access_token_qq, expires_in_qq（有效秒数）
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_SINA = "sp_sina";
    private static final String PREFERENCES_QQ = "sp_qq";

    private static final String KEY_SINA_UID = "uid_sina";
    private static final String KEY_SINA_TOKEN = "access_token_sina";
    private static final String KEY_SINA_EXPIRES = "expires_in_sina";

    private static final String KEY_QQ_UID = "uid_qq";
    private static final String KEY_QQ_TOKEN = "access_token_qq";
    private static final String KEY_QQ_EXPIRES = "expires_in_qq";

    public static void writeSinaAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token writes nothing.
        if (context == null || token == null) {
            return;
        }
        SharedPreferences.Editor editor = getPreferences(context, "sina").edit();
        editor.putString(KEY_SINA_UID, token.getUid());
        editor.putString(KEY_SINA_TOKEN, token.getToken());
        editor.putLong(KEY_SINA_EXPIRES, token.getExpiresTime());
        // commit writes synchronously, so a read straight after it sees the new values.
        editor.commit();
    }

    public static Oauth2AccessToken readSinaAccessToken(Context context) {
        // Fields that were never saved come back as "" and 0 rather than null.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = getPreferences(context, "sina");
        token.setUid(pref.getString(KEY_SINA_UID, ""));
        token.setToken(pref.getString(KEY_SINA_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_SINA_EXPIRES, 0));
        return token;
    }

    /**
     * There is no null check here, so the context must be non-null.
     */
    public static void writeQQAccessToken(Context context, String accessToken, String openId, String expiresIn) {
        SharedPreferences.Editor editor = getPreferences(context, "qq").edit();
        editor.putString(KEY_QQ_UID, openId);
        editor.putString(KEY_QQ_TOKEN, accessToken);
        editor.putString(KEY_QQ_EXPIRES, expiresIn);
        editor.commit();
    }

    /**
     * type为"sina"或"qq"：是否保存了该平台的授权
     */
    public static boolean isTokenBind(Context context, String type) {
        SharedPreferences pref = getPreferences(context, type);
        // Any type other than "qq" reads the Sina key, e.g. "weibo" checks access_token_sina in
        // sp_sina.
        String token = "qq".equals(type) ? pref.getString(KEY_QQ_TOKEN, "") : pref.getString(KEY_SINA_TOKEN, "");
        return !StringUtil.isEmpty(token);
    }

    /**
     * 清除该平台的授权信息
     */
    public static void clear(Context context, String type) {
        // Clears every key in that platform's file, not just the token.
        getPreferences(context, type).edit().clear().commit();
    }

    private static SharedPreferences getPreferences(Context context, String type) {
        String name = "qq".equals(type) ? PREFERENCES_QQ : PREFERENCES_SINA;
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
