/*
 * Extends the Yixin SDK broadcast receiver, giving it a constant app ID and an empty post-start
 * hook.
 */
package com.syvafen.yshpb.yxapi;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

/**
 * 第三方应用注册广播接收器
 */
public class AppRegister extends YXAPIBaseBroadcastReceiver {

	@Override
	protected String getAppId() {
		return "YOUR_YIXIN_APP_ID";
	}

	@Override
	protected void onAfterYixinStart(YXMessageProtocol protocol) {
	}
}
