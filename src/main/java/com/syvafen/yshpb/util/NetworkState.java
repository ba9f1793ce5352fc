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
		if (connectivity != null) {
			NetworkInfo.State state = null;
			if(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null){
				state = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

			}
			NetworkInfo.State state2 = null;
			if(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null){
				state2 = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			}
			if (state == NetworkInfo.State.CONNECTED || state2 == NetworkInfo.State.CONNECTED) {
				ret = true;
			} else {
				ret = false;
				Toast.makeText( context, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		}
		return ret;
	}
	
}
