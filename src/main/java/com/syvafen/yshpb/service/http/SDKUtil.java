/*
 * Reports whether the running Android API level is at least 9, or greater than 10.
 */
package com.syvafen.yshpb.service.http;

import android.os.Build;

public class SDKUtil {

	/** 是否SDK 9 以上 */
	public static boolean isSDKAbove9() {
		return Build.VERSION.SDK_INT >= 9;
	}

	/** 是否SDK 10 以上 */
	public static boolean isSDKAbove10() {
		return Build.VERSION.SDK_INT > 10;
	}
}
