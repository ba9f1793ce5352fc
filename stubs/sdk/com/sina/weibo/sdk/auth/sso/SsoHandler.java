// Stand-in for the Sina Weibo SDK: the SDK is not served by any registry this project can reach.
// There is no Weibo app to sign in with: authorize hands back, later on the main thread, what a
// successful sign-in gives: a Bundle with uid, access_token and expires_in (seconds). The uid
// is made from the app key, so it is the same on every sign-in; the token is random. The last
// sign-in is kept in the static fields below so a test can read it.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    /** Lifetime of a token handed out, in seconds (30 days). */
    static final long EXPIRES_IN = 30L * 24 * 3600;

    public static volatile String lastUid;
    public static volatile String lastAccessToken;

    private final WeiboAuth weiboAuth;

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        this.weiboAuth = weiboAuth;
    }

    /** The user id Weibo gives this app's user. */
    public static String uidFor(String appKey) {
        return "wb_" + Integer.toHexString(appKey.hashCode());
    }

    public void authorize(final WeiboAuthListener listener) {
        final String uid = uidFor(weiboAuth.getAppKey());
        final String token = UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                values.putString("uid", uid);
                values.putString("access_token", token);
                values.putString("expires_in", String.valueOf(EXPIRES_IN));
                lastUid = uid;
                lastAccessToken = token;
                listener.onComplete(values);
            }
        });
    }

    /** The sign-in answer has already been delivered by authorize. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
