/*
 * Keeps Baidu push registered by calling PushManager.startWork and enableLbs again and again from
 * a java.util.Timer owned by one lazily created shared instance. startSyncTask stores the context
 * and starts the timer once, and stopSyncTask clears isRunning, which each timer run checks first,
 * then cancels the timer.
 */
package com.syvafen.yshpb.service.baidupush;

import android.app.ActivityManager;
import android.content.Context;

import com.baidu.android.pushservice.PushManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SyncTimerTask {
	
	private Context mContext;
	private static SyncTimerTask instance;
	public boolean isRunning = true;
	
	/**
	 * Created on first call without locking, so every caller on the same thread shares one timer
	 * and flag.
	 */
	public static SyncTimerTask getInstance() {
		if (instance == null) {
			instance = new SyncTimerTask();
		}
		return instance;
	}
	
	private Timer timer;
	/**
	 * 定时轮询操作
	 * @param context
	 */
	public void startSyncTask(Context context,int second) {
		mContext = context;
		// When the timer already exists this task is never scheduled, but mContext is still
		// replaced; the period changes only after stopSyncTask.
		TimerTask task = new MySyncTimerTask();
		if (timer == null) {
			timer = new Timer();
			isRunning = true;
			// First run after 1 s, then every second seconds; second = 30 gives 1000 ms, then
			// 30000 ms.
			timer.schedule(task, 1 * 1000, second * 1000);
		}
	}
	
	public void stopSyncTask() {
		isRunning = false;
		// Needs an earlier startSyncTask, since timer is null until then.
		timer.cancel();
		timer = null;
	}
	
	/**
	 * 内部类
	 *
	 */
	private class MySyncTimerTask extends TimerTask {

		@Override
		public void run() {
			if (isRunning) {
				PushManager.startWork(mContext, 0, BaiduPushUtil.getMetaValue(mContext, "api_key"));
				PushManager.enableLbs(mContext);
			}
		}
	}
	
	/**
	 * Returns true on the first running service whose class name equals className.
	 */
	private boolean isServiceRunning(Context mContext, String className) {  
        boolean isRunning = false;  
        ActivityManager activityManager = (ActivityManager)  
        		mContext.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);  
        if (!(serviceList.size() > 0)) {  
            return false;  
        }  
        for (int i = 0; i < serviceList.size(); i++) {  
            if (serviceList.get(i).service.getClassName().equals(className) == true) {  
                isRunning = true;  
                break;  
            }  
        }  
        return isRunning;  
    } 
	
}
