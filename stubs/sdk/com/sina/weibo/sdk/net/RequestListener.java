// Stand-in for the Sina Weibo SDK: the SDK is not served by any registry this project can reach.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
