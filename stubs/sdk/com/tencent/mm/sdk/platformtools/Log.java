// Stand-in for the WeChat SDK (old openapi layout): the SDK is not served by any registry this project can reach.
// Its log helper forwards to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
