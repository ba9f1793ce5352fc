// Stand-in for the QQ connect SDK: the SDK is not served by any registry this project can reach.
// There is no QQ app to sign in with: login hands back, later on the main thread, what a
// successful QQ sign-in gives: a JSONObject with openid, access_token and expires_in (seconds).
// The openid is made from the app id, so it is the same on every login; the token is random.
// The last sign-in is kept in the static fields below (a test can read them, and QQAuth uses
// them for isSessionValid).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    /** Lifetime of a token handed out, in seconds (90 days). */
    static final long EXPIRES_IN = 90L * 24 * 3600;

    public static volatile String lastAppId;
    public static volatile String lastOpenId;
    public static volatile String lastAccessToken;
    /** When lastAccessToken expires, in System.currentTimeMillis() terms. */
    public static volatile long lastExpiresAt;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** The user id QQ gives this app's user. */
    public static String openIdFor(String appId) {
        return "qq_" + Integer.toHexString(appId.hashCode());
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final String openId = openIdFor(appId);
        final String token = UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject values = new JSONObject();
                try {
                    values.put("openid", openId);
                    values.put("access_token", token);
                    values.put("expires_in", String.valueOf(EXPIRES_IN));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, "json", e.toString()));
                    return;
                }
                lastAppId = appId;
                lastOpenId = openId;
                lastAccessToken = token;
                lastExpiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
                listener.onComplete(values);
            }
        });
    }

    /** The sign-in answer has already been delivered by login. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
