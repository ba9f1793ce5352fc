/*
 * Sends an SMS with a download link to one phone number or up to five comma-separated numbers. The
 * button checks the input, disables itself, starts a 31-second countdown and posts
 * "msg/senddownloadurl" with the login parameters plus the phone text. handler reads msg.what:
 * 1000 carries a CommonResp whose error code picks between success, login expiry and other
 * failure, while -1, 500 and 2000 show the system, network and timeout messages. onDestroy stops
 * the countdown.
 */
package com.syvafen.yshpb.ui.pc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.Util;

import java.util.HashMap;
import java.util.Map;

/** 
* @ClassName SmsActivity 
* @Description 短信推荐
 */
@SuppressLint("HandlerLeak")
public class SmsActivity extends BaseActivity {
	/**
	 * Error code a successful CommonResp carries.
	 */
	private static final String SUCCESS = "200";
	private static final String LOGIN_EXPIRE = "4004";
	/**
	 * Marker that TokenNull returns for the token error codes.
	 */
	private static final String TOKEN_NULL = "token_null";

	private Button mRecommendButton;
	private EditText mPhoneText;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:// 请求成功
				if (msg.obj != null) {
					String errCode = ((CommonResp) msg.obj).getError();
					String errMsg = ((CommonResp) msg.obj).getMsg();
					if (errCode.equals(SUCCESS)) {
						// 发送成功
						showToast("短信已发送，请注意查收");
					} else if(errCode.equals(LOGIN_EXPIRE) || TOKEN_NULL.equals(TokenNull(errCode))) {
						//token失效
						Toast.makeText(mContext, mContext.getResources().getString(R.string.ysh_login_timeout), Toast.LENGTH_SHORT).show();
						// Runs for code 4004 or any code TokenNull maps to the marker. It sends
						// the user to log in and restores the button so they can try again.
						LoginUtil.login(mContext);
						cancelCodeControl();
					}else {
						// 失败
						showToast(errMsg);
						// Any other error code shows the reply's message and restores the button.
						cancelCodeControl();
					}
				} else {
					// A 1000 message with no response object shows a system error, and the
					// countdown keeps running.
					Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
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
	/**
	 * token过期的码集合
	 */
	private String TokenNull(String errCode) {
		// Rebuilds the map on each call. The nine listed codes map to TOKEN_NULL and any other
		// code gives an empty string, so "1011" gives TOKEN_NULL and "4004" gives "".
		Map<String, String> errCodeMap = new HashMap<String, String>();
		errCodeMap.put("1009", TOKEN_NULL);
		errCodeMap.put("1041", TOKEN_NULL);
		errCodeMap.put("1011", TOKEN_NULL);
		errCodeMap.put("1021", TOKEN_NULL);
		errCodeMap.put("1027", TOKEN_NULL);
		errCodeMap.put("1031", TOKEN_NULL);
		errCodeMap.put("1036", TOKEN_NULL);
		errCodeMap.put("2012", TOKEN_NULL);
		errCodeMap.put("3029", TOKEN_NULL);
		String str = errCodeMap.get(errCode);
		// Turns a missing entry into an empty string, so the method never returns null.
		if (str == null) {
			str = "";
		}
		return str;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}

	@Override
	public void initViews() {
		// 初始化公共标题栏
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_sms_recommend), null, false, true);
		mRecommendButton = (Button) this.findViewById(R.id.sms_recommend_button);
		mPhoneText = (EditText) this.findViewById(R.id.sms_edittext);
	}

	@Override
	public void bindListener() {
		mRecommendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects an empty field before any parsing.
				if (TextUtils.isEmpty(mPhoneText.getText())) {
					Toast.makeText(mContext, "输入的手机号格式",Toast.LENGTH_SHORT).show();
					return;
				}
				String str = mPhoneText.getText().toString().trim();
				// Replaces full-width commas so both comma forms split the same way.
				str = str.replace("，", ",");
				if (str.contains(",")) {
					// split drops trailing empty entries, so "a," gives one entry. Six entries
					// such as "a,b,c,d,e,f" go over the limit of five.
					String[] array = str.split(",");
					if(array.length>5){
						Toast.makeText(mContext, "推荐的手机号最多为5个", Toast.LENGTH_SHORT).show();
						return;
					}
					boolean allValid = true;
					// Checks every entry after trimming, and one bad entry rejects the whole
					// input.
					for (int i = 0; i < array.length; i++) {
						String s = array[i];
						if (!Util.isPhoneNumber(s.trim())) {
							allValid = false;
						}
					}
					if (!allValid) {
						Toast.makeText(mContext, "推荐的多个手机号中包含错误手机号", Toast.LENGTH_SHORT).show();
						return;
					}
					
				} else {
					// Input with no comma is checked as a single number using the field's text as
					// it is.
					if(!Util.isPhoneNumber(mPhoneText.getText().toString())){
						Toast.makeText(mContext, "输入的手机号格式不正确", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Disables the button and starts the countdown before sending, which blocks repeat
				// sends.
				mRecommendButton.setEnabled(false);
				timer.start();
				// The login parameters come from LoginUtil, and the phone field's text is added
				// under "phone".
				Map<String,Object> map = LoginUtil.getCheckLoginParams();
				map.put("phone", mPhoneText.getText().toString());
				HttpRequestUtil.sendHttpPostRequest(mContext, "msg/senddownloadurl",map, CommonResp.class, handler);

			}
		});
	}
	/**
	 * Counts down 31 seconds. For example, 20500 ms left shows 20 - 1 = 19.
	 */
	private CountDownTimer timer = new CountDownTimer(31 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			mRecommendButton.setText(getString(R.string.ysh_recommend_again) + "(" + (millisUntilFinished / 1000 - 1) + ")");
		}

		@Override
		public void onFinish() {
			mRecommendButton.setEnabled(true);
			mRecommendButton.setText(getString(R.string.ysh_recommend));
		}
	};
	/**
	 * Stops the countdown and restores the button's enabled state and default label.
	 */
	private void cancelCodeControl() {
		timer.cancel();
		mRecommendButton.setEnabled(true);
		mRecommendButton.setText(getString(R.string.ysh_recommend));
	}
	@Override
	public int getActivityLayout() {
		return R.layout.ysh_recommend_sms;
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its callbacks do not touch the button after the screen is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

}
