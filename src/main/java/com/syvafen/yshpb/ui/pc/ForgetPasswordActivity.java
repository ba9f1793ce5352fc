/*
 * Lets a user reset a forgotten password by phone in two steps. Tapping the code button checks the
 * phone number, disables the button, starts a countdown timer and posts to "msg/send"; if that
 * request fails, codeHandler restores the button through cancelCodeControl. Tapping submit checks
 * all four fields and posts the phone, code and new password to "user/forgetpwd". forgetHandler
 * then closes the progress dialog and, on success, blanks the stored password and token in the
 * "userinfo_preference" preferences and in the application's loginUserItem, stops the timer and
 * closes the screen. The timer and both handlers use codeButton, so initViews must run before any
 * of them fire.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码页面
 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText telphoneEditText = null; // 手机号
	private EditText codeEditText = null; // 验证码
	private EditText passwordEditText = null; // 密码
	private EditText confirmEditText = null; // 确认密码
	private Button codeButton = null; // 获取验证码
	private Button submitButton = null; // 提交

	/**
	 * Counts down 61 seconds in one-second steps while codeButton stays disabled; onFinish
	 * re-enables it with the original label so a new code can be requested.
	 */
	private CountDownTimer timer = new CountDownTimer(61000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left minus one. With about 61000 ms left the label reads 61 - 1
			// = 60, and a tick with 5000 ms left reads 4, so the extra second in the 61000 total
			// makes the visible count start at 60.
			codeButton.setText(getString(R.string.ysh_get_validate_number_again)
					+ "(" + (millisUntilFinished / 1000 - 1) + ")");
		}

		@Override
		public void onFinish() {
			codeButton.setEnabled(true);
			codeButton.setText(getString(R.string.ysh_get_validate_number));
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this,
				getString(R.string.ysh_forget_password2), null, false, true);
		telphoneEditText = (EditText) findViewById(R.id.telphone_edittext);
		codeEditText = (EditText) findViewById(R.id.code_edittext);
		passwordEditText = (EditText) findViewById(R.id.password_edittext);
		confirmEditText = (EditText) findViewById(R.id.confirm_edittext);
		codeButton = (Button) findViewById(R.id.code_button);
		submitButton = (Button) findViewById(R.id.submit_button);
	}

	@Override
	public void bindListener() {
		codeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_forget_password_activity;
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by comparing the view with the two stored buttons, the only views
		// given this listener in bindListener.
		if (v == codeButton) {
			String telphone = telphoneEditText.getText().toString().trim();
			if (StringUtil.isEmpty(telphone)) {
				showToast(getString(R.string.ysh_telphone_empty));
			} else {
				if (!Util.isPhone(telphone)) {
					showToast(getString(R.string.publish_info_phone_check_toast));
				} else {
					// The button is disabled and the countdown started before the request is sent,
					// so a second tap cannot send another code; codeHandler re-enables the button
					// if sending fails.
					codeButton.setEnabled(false);
					codeControl();
					showToast(getString(R.string.ysh_send_sms));
					Map<String, Object> reqMap = new HashMap<String, Object>();
					reqMap.put("phone", telphone);
					reqMap.put("sendtype", "forgetpwd");
					HttpRequestUtil.sendHttpPostRequest(this, "msg/send",
							reqMap, CommonResp.class, codeHandler);
				}
			}
		} else if (v == submitButton) {
			String telphone = telphoneEditText.getText().toString().trim();
			String code = codeEditText.getText().toString().trim();
			String password = passwordEditText.getText().toString().trim();
			String confirmPassword = confirmEditText.getText().toString().trim();
			// This block only reports a missing or malformed phone and does not stop the method.
			// The condition below repeats both tests, so the remaining checks run only for a valid
			// phone.
			if (StringUtil.isEmpty(telphone)) {
				showToast(getString(R.string.ysh_telphone_empty));
			} else {
				if (!Util.isPhone(telphone)) {
					showToast(getString(R.string.publish_info_phone_check_toast));
				}
			}
			if (!StringUtil.isEmpty(telphone) && Util.isPhone(telphone)) {
				// Checks stop at the first failure, in this order: code, password, confirmation,
				// password length, confirmation length, match. Each tap therefore shows at most
				// one of these toasts.
				if (StringUtil.isEmpty(code)) {
					showToast(getString(R.string.ysh_code_empty));
				} else {
					if (StringUtil.isEmpty(password)) {
						showToast(getString(R.string.ysh_password_empty));
					} else {
						if (StringUtil.isEmpty(confirmPassword)) {
							showToast(getString(R.string.ysh_conform_password_empty));
						} else {
							// Length is measured after trimming and must be 6 to 16 inclusive:
							// "abc12" (5 chars) is rejected and a 16-character password passes.
							if (password.length() < 6
									|| password.length() > 16) {
								showToast(getString(R.string.ysh_password_error));
							} else {
								if (confirmPassword.length() < 6
										|| confirmPassword.length() > 16) {
									showToast(getString(R.string.ysh_sure_password_error));
								} else {
									if (!confirmPassword.equals(password)) {
										showToast(getString(R.string.ysh_two_password_not_equals));
									} else {
										// The dialog opened here is closed in
										// forgetHandler.handleMessage when the response message
										// arrives.
										ProgressUtil
												.showProgressDialog(
														this,
														getString(R.string.ysh_update_password));
										Map<String, Object> reqMap = new HashMap<String, Object>();
										reqMap.put("phone", telphone);
										reqMap.put("code", code);
										reqMap.put("password", password);
										HttpRequestUtil.sendHttpPostRequest(
												this, "user/forgetpwd", reqMap,
												CommonResp.class, forgetHandler);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 开始验证码倒计时
	 */
	private void codeControl() {
		// Called right after codeButton is disabled; the timer's onFinish is what normally
		// re-enables it.
		timer.start();
	}

	/**
	 * 取消计时
	 */
	private void cancelCodeControl() {
		// Used when the code request fails: it stops the countdown early and restores the button
		// at once instead of waiting for onFinish, so the user can retry immediately.
		timer.cancel();
		codeButton.setEnabled(true);
		codeButton.setText(getString(R.string.ysh_get_validate_number));
	}

	/**
	 * 网络请求响应Handler
	 */
	private NetHandler codeHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Only defers to the base handling; there is no progress dialog to dismiss here
			// because requesting a code shows none.
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// Success only confirms with a toast; the countdown keeps running, so the button stays
			// disabled until onFinish.
			showToast(getString(R.string.ysh_codetophone));
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			// Shows the server's error text, then releases the button so another code can be
			// requested without waiting.
			cancelCodeControl();
		}

		@Override
		public void netTimeout() {
			// Timeout, network and other errors all release the button without showing a toast.
			cancelCodeControl();
		}

		@Override
		public void networkErr() {
			cancelCodeControl();
		}

		@Override
		public void otherErr() {
			cancelCodeControl();
		}
	};

	private NetHandler forgetHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog opened on submit before handing the message to the base
			// handling.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// Blanks the saved password and token so the old credentials are not reused; other
			// keys in the preference file are left as they are.
			SharedPreferences preferences = getSharedPreferences(
					"userinfo_preference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("password", "");
			editor.putString("token", "");
			editor.commit();
			// Clears the same two fields on the in-memory user held by YshPBApplication, so memory
			// matches what was just written.
			UserItem userItem = YshPBApplication.getInstance().loginUserItem;
			userItem.setPassword("");
			userItem.setToken("");
			YshPBApplication.getInstance().loginUserItem = userItem;
			// Stops the countdown so onTick does not keep updating codeButton after the screen is
			// finished.
			timer.cancel();
			finish();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// On failure the screen stays open with the fields filled in, so the user can correct
			// them and resubmit.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

}
