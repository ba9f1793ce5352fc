/*
 * Shows a partner web page: the url and title extras are read first, then the title bar is set
 * from the title and the GoBackWebView loads the url, both values passing through Util.checkNull.
 * AirTicketActivity reuses this whole flow by inheritance.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.os.Bundle;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.GoBackWebView;

/**
 * 合作方网页（火车票、违章查询、水电营业厅等）：加载传入的 url，标题为传入的 title
 */
public class TrainTicketActivity extends BaseActivity {
	private GoBackWebView mWebView;
	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// Must run before initViews, which uses title and loads url.
		getBundle();
		initViews();
		bindListener();
	}

	private void getBundle() {
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, Util.checkNull(title), null, false, true);
		mWebView = (GoBackWebView) findViewById(R.id.train_ticket_webview);
		mWebView.loadUrl(Util.checkNull(url));
	}

	@Override
	public void bindListener() {

	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_train_ticket;
	}
}
