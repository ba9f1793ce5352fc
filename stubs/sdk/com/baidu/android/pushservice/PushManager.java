// Stand-in for the Baidu push SDK: the SDK is not served by any registry this project can reach.
// There is no push service to bind to; each call only records itself, so a test can read
// whether push and location sharing are on, and the calls in order.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {

    /** True after startWork, false after stopWork. */
    public static volatile boolean working;
    /** True after startWork, false after unbind. */
    public static volatile boolean bound;
    /** True after enableLbs, false after stopWork. */
    public static volatile boolean lbsEnabled;
    /** The api key of the last startWork. */
    public static volatile String apiKey;
    /** Method names of every call, in order: "startWork", "enableLbs", "stopWork", "unbind". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void startWork(Context context, int loginValue, String key) {
        apiKey = key;
        working = true;
        bound = true;
        calls.add("startWork");
    }

    public static void enableLbs(Context context) {
        lbsEnabled = true;
        calls.add("enableLbs");
    }

    public static void stopWork(Context context) {
        working = false;
        lbsEnabled = false;
        calls.add("stopWork");
    }

    public static void unbind(Context context) {
        bound = false;
        calls.add("unbind");
    }
}
