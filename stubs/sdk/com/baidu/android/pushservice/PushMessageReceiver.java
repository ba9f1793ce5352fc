// Stand-in for the Baidu push SDK's message receiver base class: the SDK is not served by any registry
// this project can reach. It holds only what the app's receiver overrides: the bind result, which the
// push stand-in (PushManager.startWork) broadcasts to the receiver the app declares in its manifest.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** The action the push service broadcasts its results with. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        onBind(context, intent.getIntExtra("error_code", -1), intent.getStringExtra("app_id"),
                intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"),
                intent.getStringExtra("request_id"));
    }

    /** The result of startWork: errorCode 0 on success, with the ids this install is bound under. */
    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);
}
