/*
 * Records the push user id only when binding succeeds.
 */
package com.syvafen.yshpb.service.baidupush;

import android.content.Context;
import android.preference.PreferenceManager;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * 百度推送消息接收器：绑定成功后保存userId（log_text），LoadActivity下次启动时作为DeviceToken上报
 */
public class BaiduPushReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId) {
        // A nonzero errorCode leaves any previously saved id untouched.
        if (errorCode == 0) {
            BaiduPushUtil.userId = userId;
            // commit writes synchronously, so the value is stored before onBind returns.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("log_text", userId).commit();
        }
    }
}
