/*
 * Static helpers that show a text toast. The overloads taking a string resource id resolve it with
 * context.getString, and every overload funnels into the four-argument version.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 自定义Toast
 */
public class MarketToast {
	/**
	 * 0 and 1 are the same values as Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
	 */
	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;
	public static final int LENGTH_THREE = 3*1000;

	public static void showToast(Context context, int strID) {
		// getString throws if strID is not a valid string resource.
		showToast(context, context.getString(strID), LENGTH_THREE);
	}

	public static void showToast(Context context, String message) {
		showToast(context, message, LENGTH_THREE);
	}

	public static void showToast(Context context, int strID, int howlong) {
		showToast(context, context.getString(strID), howlong);
	}

	public static void showToast(Context context, String message, int howlong) {
		Toast.makeText(context, message, LENGTH_SHORT).show();
	}
}
