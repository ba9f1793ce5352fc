/*
 * Keeps page loads inside this view through a default WebViewClient; JavaScript stays at the
 * WebView default.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示一段 HTML 的 WebView，链接在本控件里打开
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new WebViewClient());
	}
}
