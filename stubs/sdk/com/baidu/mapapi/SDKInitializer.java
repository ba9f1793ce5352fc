// Stand-in for the Baidu map SDK: the SDK is not served by any registry this project can reach.
// Nothing needs setting up for the stand-in map; the call is recorded so a test can see it ran.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** Set once initialize has been called. */
    public static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
