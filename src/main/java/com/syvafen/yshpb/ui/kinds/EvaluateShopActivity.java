/*
 * Lets a logged-in user give a shop a star rating and a text comment, then posts them to
 * "comment/addcomment". The title bar's right button starts the send. onClick reads the inputs,
 * checks login, rating and text, and sends only while enable is true. The handler sets enable back
 * on every reply. When the server answers with error "200", it sets result 1000 and finishes,
 * which makes EvaluateDetailActivity reload its list.
 */
package com.syvafen.yshpb.ui.kinds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交评论
 */

public class EvaluateShopActivity extends BaseActivity implements View.OnClickListener {
	private View rightView;
	private RatingBar ratingBar;
	private EditText contentEditText;
	private int shopId;
	private int rating;
	private String content;
	/**
	 * Cleared when a request is sent and set again by the handler, so repeated taps send only one
	 * request at a time.
	 */
	private boolean enable = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
	}
	
	private void getBundle(){
		// Defaults to 0 when the caller passes no "shopId".
		shopId = getIntent().getIntExtra("shopId", 0);
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_appraise), getString(R.string.ysh_send), false, false);
		rightView = findViewById(R.id.common_title_right);
		ratingBar = (RatingBar) findViewById(R.id.comment_ratingbar);
		contentEditText = (EditText) findViewById(R.id.comment_edittext);
	}
	
	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
	}
	
	@Override
	public int getActivityLayout() {
		return R.layout.ysh_appraise_order_activity;
	}
	
	
	private void sendAddCommentRequest(){
		Map<String, Object> reqMap = new HashMap<String, Object>();
		// When no user is stored, empty uid and token are sent.
		String uid = "";
		String token = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if (userItem != null) {
			uid = userItem.getUid();
			token = userItem.getToken();
		}
		reqMap.put("bid", shopId);
		reqMap.put("uid", uid);
		reqMap.put("token", token);
		reqMap.put("score", rating);
		reqMap.put("content", content);
		HttpRequestUtil.sendHttpPostRequest(mContext, "comment/addcomment", reqMap, CommonResp.class, commentHandler);
	}

	@Override
	public void onClick(View v) {
		// The rating is cast to int, which drops any fraction, so 3.5 stars are sent as 3.
		// Anything under one star becomes 0 and is rejected below. Both values are read before the
		// switch, so they reflect the inputs at tap time.
		rating = (int)ratingBar.getRating();
		content = contentEditText.getText().toString();
		switch (v.getId()) {
		case R.id.common_title_right:
			// A user who is not logged in is sent to LoginActivity and nothing is posted.
			if (!LoginUtil.isLogin(mContext)) {
				Intent intent=new Intent(mContext,LoginActivity.class);
				mContext.startActivity(intent);
				return;
			}
			if (rating==0) {
				showToast(getString(R.string.comment_rating_null_toast));
				return;
			}
			if (StringUtil.isEmpty(content)) {
				showToast(getString(R.string.comment_content_null_toast));
				return;
			}
			if (enable) {
				sendAddCommentRequest();
				enable = false;
			}
			break;
		default:
			break;
		}
		
	}
	@SuppressLint("HandlerLeak")
	private Handler commentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			enable = true;
			// Code 1000 carries the parsed reply, -1 is a system error, 500 a network error and
			// 2000 a timeout. Other codes show nothing.
			switch(msg.what){
			case 1000:
				if (msg.obj != null && msg.obj instanceof CommonResp) {
					CommonResp resp = (CommonResp) msg.obj;
					String resultCode = resp.getError();
					String resultMsg = resp.getMsg();
					// The reply's error field must be "200" for success. Otherwise the server's
					// message is shown and the screen stays open.
					if ("200".equals(resultCode)) {
						Toast.makeText(mContext, R.string.comment_success_toast, Toast.LENGTH_SHORT).show();
						setResult(1000);
						finish();
					} else {
						showToast(resultMsg);
					}
				}
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
}
