/*
 * Shows a tracking page under a fixed title by loading the "url" extra into a GoBackWebView.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.os.Bundle;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.widget.GoBackWebView;

/**
 * @Description: 快递查询
 */
public class ExpressDetailActivity extends BaseActivity {
	private GoBackWebView mWebView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// getData must come before initViews, because initViews loads the url field straight away.
		getData();
		initViews();
		bindListener();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "快递查询", null, false, false, false);
		mWebView = (GoBackWebView) findViewById(R.id.express_detail_webview);
		mWebView.loadUrl(url);
	}

	@Override
	public void bindListener() {

	}

	private void getData() {
		url = getIntent().getStringExtra("url");
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_express_detail;
	}
}
