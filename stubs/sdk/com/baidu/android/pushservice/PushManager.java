// Stand-in for the Baidu push SDK: the SDK is not served by any registry this project can reach.
// There is no push service: each call records itself, so a test can read whether push and location
// sharing are on, and the calls in order; startWork also delivers the bind result to the app's
// receiver, with a user id and channel id made once per install.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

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
        SharedPreferences ids = context.getSharedPreferences("baidu_push_standin", Context.MODE_PRIVATE);
        if (!ids.contains("user_id")) {
            ids.edit().putString("user_id", UUID.randomUUID().toString().replace("-", ""))
                    .putString("channel_id", String.valueOf(UUID.randomUUID().getMostSignificantBits() >>> 1))
                    .commit();
        }
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE)
                .setPackage(context.getPackageName())
                .putExtra("error_code", 0)
                .putExtra("app_id", key)
                .putExtra("user_id", ids.getString("user_id", null))
                .putExtra("channel_id", ids.getString("channel_id", null))
                .putExtra("request_id", UUID.randomUUID().toString()));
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
