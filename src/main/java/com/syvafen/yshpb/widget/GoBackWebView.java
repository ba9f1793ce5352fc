/*
 * Back-key handling depends on focus: the constructor makes the view focusable and attaching
 * requests focus, so onKeyDown gets the key before the activity.
 */
package com.syvafen.yshpb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 可后退的 WebView：页面内的链接在本控件里打开，返回键先退回上一页，没有上一页时交给 Activity
 */
public class GoBackWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public GoBackWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links loading in this view.
		setWebViewClient(new WebViewClient());
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Takes focus so the back key reaches this view first.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
			goBack();
			return true;
		}
		// With no page to go back to, default handling runs and the activity gets the back key.
		return super.onKeyDown(keyCode, event);
	}
}
