/*
 * Loads the "about us" text from contact/about and shows it as HTML in a TextView. onCreate sets
 * up the view and sends an empty POST while the shared progress dialog is up. Every reply closes
 * the dialog in handleMessage before it is passed on to onSuccess or onFailed.
 */
package com.syvafen.yshpb.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.AboutItem;
import com.syvafen.yshpb.logic.model.response.AboutResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于我们：从 contact/about 取回 html 内容并显示
 */
public class AboutUsActivity extends BaseActivity {
	/**
	 * Set by initViews, which onCreate runs before sendRequest, so the handler can use it.
	 */
	private TextView contentTextView = null;

	private Handler aboutHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so the dialog closes on success and on failure alike.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			AboutResp resp = (AboutResp) msg.obj;
			AboutItem item = resp.getAboutItem();
			// A missing item or empty content leaves the text view as it was laid out.
			if (item != null && !StringUtil.isEmpty(item.getContent())) {
				contentTextView.setText(Html.fromHtml(item.getContent()));
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
		sendRequest();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.e_about_us), null, false, true);
		contentTextView = (TextView) findViewById(R.id.aboutus_content_textview);
	}

	@Override
	public void bindListener() {
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_aboutus_activity;
	}

	private void sendRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		// contact/about is sent with no parameters, so the map stays empty.
		Map<String, Object> reqMap = new HashMap<String, Object>();
		HttpRequestUtil.sendHttpPostRequest(mContext, "contact/about", reqMap,
				AboutResp.class, aboutHandler);
	}
}
