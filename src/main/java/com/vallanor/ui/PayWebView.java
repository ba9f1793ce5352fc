package com.vallanor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支付页面WebView：页面内跳转留在本控件中，支持JavaScript
 */
public class PayWebView extends WebView {

    public PayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    /**
     * 清除所有Cookie，避免沿用上次的支付会话
     */
    @SuppressWarnings("deprecation")
    public void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookie();
    }
}
