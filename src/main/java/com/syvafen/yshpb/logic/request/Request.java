/*
 * Abstract base for HTTP requests: the constructors build the full URL from the application's
 * configured host and keep the caller's Handler. sendHttpRequest asks the subclass for a
 * ConnectionTask and passes it to the ConnectionLogic singleton. As the IHttpCallback it turns
 * timeouts into message 2000 and connection errors into 500, each carrying the exception text, and
 * onError posts nothing.
 */
package com.syvafen.yshpb.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.service.http.ConnectionLogic;
import com.syvafen.yshpb.service.http.ConnectionTask;
import com.syvafen.yshpb.service.http.IHttpCallback;

/**
 * 发送http请求基类
 * 
 * 
 */
public abstract class Request implements IHttpCallback {
	protected Context context;
	protected Handler handler;
	protected String httpUrl = null;
	protected String reqType = null;
	protected String engineVersion = "1.01.00";
	protected String engineId = null;
	protected String sequenceId = null;
	protected String userId = null;
	// 连接超时时间
	protected static final int MAX_CONNECTION_TIMEOUT = 30000;
	public static final int METHOD_HTTP = 1;
	public static final int METHOD_HTTPS = 2;

	public Request(Context context, Handler handler, String httpUrl) {
		this(context, handler, httpUrl, METHOD_HTTP);
	}

	public Request(Context context, Handler handler, String url,
			int connectionType) {
		this.context = context;
		this.handler = handler;

		if (METHOD_HTTP == connectionType) {
			this.httpUrl = "http://" + YshPBApplication.getInstance().getRequestUrl()
					+ "/api/" + url;
		} else {
			this.httpUrl = "https://" + YshPBApplication.getInstance().getRequestHttpsUrl()
					+ "/api/" + url;
		}
	}

	public Request(Context context, Handler handler, String url, boolean isUrl) {
		this.context = context;
		this.handler = handler;
		// true uses url as a complete address; false always builds an http URL.
		if (isUrl) {
			this.httpUrl = url;
		} else {
			this.httpUrl = "http://" + YshPBApplication.getInstance().getRequestUrl()
					+ "/api/" + url;
		}
	}

	// 创建请求
	protected abstract ConnectionTask createConnectionTask();

	// 发送请求
	public final void sendHttpRequest() {
		// 开始发送请求
		ConnectionTask conn = createConnectionTask();
		ConnectionLogic.getInstance().sendRequest(conn);
	}

	@Override
	public void onTimeOut(int requestID, final String exception) {
		// With a null Handler the callback is dropped without notice.
		if (this.handler != null) {
			Message msg = this.handler.obtainMessage(
					2000, exception);
			this.handler.sendMessage(msg);
		}
	}

	@Override
	public void onConnError(int requestID, final String exception) {
		if (this.handler != null) {
			Message msg = this.handler
					.obtainMessage(500, exception);
			this.handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(int requestID, final String exception) {
	}
}
