/*
 * Reports whether the mobile or Wi-Fi network is connected and shows a network_error toast when
 * neither is.
 */
package com.syvafen.yshpb.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.syvafen.yshpb.R;

/**
 * description: 判断网络的连接状态
 */
public class NetworkState {
	public static boolean isConnect(Context context) {
		boolean ret = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no ConnectivityManager the method returns false without showing a toast.
		if (connectivity != null) {
			NetworkInfo.State mobileState = null;
			// getNetworkInfo can return null for a network type the device lacks. The state then
			// stays null, which counts as not connected.
			if(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null){
				mobileState = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

			}
			NetworkInfo.State wifiState = null;
			if(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null){
				wifiState = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			}
			if (mobileState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTED) {
				ret = true;
			} else {
				ret = false;
				Toast.makeText( context, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		}
		return ret;
	}
	
}
