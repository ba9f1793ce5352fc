// Stand-in for the QQ connect SDK: the SDK is not served by any registry this project can reach.
// The session is the last sign-in Tencent.login handed out for the same app id.
package com.tencent.connect.auth;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class QQAuth {
    private final String appId;

    private QQAuth(String appId) {
        this.appId = appId;
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public boolean isSessionValid() {
        return appId.equals(Tencent.lastAppId) && Tencent.lastAccessToken != null
                && System.currentTimeMillis() < Tencent.lastExpiresAt;
    }
}
