/*
 * Declares one setup step that fills in client information from an Android Context.
 */
package com.syvafen.yshpb.logic.initialize;

import android.content.Context;

public interface IInitManager {
	/** 初始化客户信息*/
	public void initClient(Context context);
}
