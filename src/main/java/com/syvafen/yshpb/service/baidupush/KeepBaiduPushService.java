/*
 * An idle started service that refuses binding; START_STICKY has the system restart it after it is
 * killed, which keeps the process alive.
 */
package com.syvafen.yshpb.service.baidupush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 保持应用进程常驻的后台服务，便于接收百度推送
 */
public class KeepBaiduPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
