// Stand-in for the Sina Weibo SDK: the SDK is not served by any registry this project can reach.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
