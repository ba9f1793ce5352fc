/*
 * Shows a payment page in a PayWebView. The URL comes from the "payUrl" intent extra, and the
 * title is set to a fixed label. Cookies are cleared before the page is loaded.
 */
package com.vallanor.ui;

import android.os.Bundle;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.StringUtil;

public class PayActivity extends BaseActivity{
	private PayWebView mWebView;

	private String payUrl;



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// The extra is read before initData uses it. setContentView runs first so that
		// findViewById in initViews can find pay_webview.
		getBundle();
		initViews();
		bindListener();
		initData();
	}

	private void getBundle() {
		payUrl=getIntent().getStringExtra("payUrl");
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(PayActivity.this, "支付",
				null, false, true);
		mWebView=(PayWebView) findViewById(R.id.pay_webview);
		
	}

	@Override
	public void bindListener() {
		

	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_pay;
	}

	private void initData() {
		mWebView.clearCookies(mContext);
		// A missing or empty payUrl leaves the cleared view blank.
		if (!StringUtil.isEmpty(payUrl)) {
			mWebView.loadUrl(payUrl);
		}
	}



}
