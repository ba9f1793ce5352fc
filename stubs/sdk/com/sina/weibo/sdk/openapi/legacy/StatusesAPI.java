// Stand-in for the Sina Weibo SDK: the SDK is not served by any registry this project can reach.
// There is no Weibo server to post to: update records the status text in posted and answers,
// later on the main thread, onComplete (or onWeiboException when the token is not valid).
package com.sina.weibo.sdk.openapi.legacy;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class StatusesAPI {

    /** The text of every status posted, in order. */
    public static final List<String> posted = new ArrayList<String>();

    private final Oauth2AccessToken accessToken;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void update(final String content, String lat, String lon, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken == null || !accessToken.isSessionValid()) {
                    listener.onWeiboException(new WeiboException("access token is not valid"));
                    return;
                }
                posted.add(content);
                listener.onComplete("");
            }
        });
    }
}
