/*
 * Runs the registration screen, where the user enters a nickname, phone number, password twice, an
 * SMS code and an optional recommender phone, and must tick the protocol checkbox. The code button
 * checks the phone number, disables itself, starts a 61-second countdown and posts "msg/send".
 * codeHandler reports the result and resets the button on any failure path. The submit button
 * checks every field in order, shows a progress dialog and posts "user/register". registerHandler
 * closes that dialog and, on success, register cancels the shared countdown and finishes the
 * screen.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.RegisterResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.kinds.convenience.TrainTicketActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/** 
* @ClassName RegisterActivity 
* @Description 注册
*/
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private EditText nikenameEdittext = null;
	private EditText telphoneEditText = null;
	private EditText passwordEditText = null;
	private EditText surePasswordEditText = null;
	private EditText codeEditText = null;
	private Button codeButton = null;
	private Button registerButton = null; 
	private EditText mRecommendEditText;
	private CheckBox mProtocolCheckBox;
	private TextView mProtocolTextView;
	/**
	 * Runs for 61 seconds with 1-second ticks while the code button stays disabled. Only onFinish
	 * or cancelCodeControl enable the button again.
	 */
	private CountDownTimer timer = new CountDownTimer(61 * 1000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the whole seconds left minus one. For example, 45500 ms left gives 45500 /
			// 1000 - 1 = 44.
			codeButton.setText(getString(R.string.ysh_get_validate_number_again) + "(" + (millisUntilFinished / 1000 - 1) + ")");
		}
		
		@Override
		public void onFinish() {
			codeButton.setEnabled(true);
			codeButton.setText(getString(R.string.ysh_get_validate_number));
		}
	};
	
	/**
	 * Handles the "msg/send" reply. On success it only shows a toast and lets the countdown keep
	 * running. The failure, timeout, network and other-error callbacks all call cancelCodeControl,
	 * so the user can ask for a new code at once.
	 */
	private NetHandler codeHandler = new NetHandler(this) {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
		@Override
		public void onSuccess(Message msg) {
			showToast(getString(R.string.ysh_codetophone));
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Shows the error message from the reply, then stops the countdown and restores the
			// button.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			
			cancelCodeControl();
		}
		
		@Override
		public void netTimeout() {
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
	
	/**
	 * Handles the "user/register" reply. Only success and failure are overridden here.
	 */
	private NetHandler registerHandler = new NetHandler(this) {
		
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog from onClick before super dispatches the message, so the
			// dialog goes away whatever the outcome.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}
		
		@Override
		public void onSuccess(Message msg) {
			// The cast holds because the request was sent with RegisterResp.class as the response
			// type.
			RegisterResp resp = (RegisterResp) msg.obj;
			register(resp);
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views, and initViews must run before
		// bindListener attaches listeners to them.
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getResources().getString(R.string.ysh_register), null, false, true);
		nikenameEdittext = (EditText) findViewById(R.id.register_nikename_edittext);
		telphoneEditText = (EditText) findViewById(R.id.register_telphone_edittext);
		passwordEditText = (EditText) findViewById(R.id.register_password_edittext);
		surePasswordEditText = (EditText) findViewById(R.id.register_sure_password_edittext);
		codeEditText = (EditText) findViewById(R.id.register_code_edittext);
		codeButton = (Button) findViewById(R.id.register_code_button);
		registerButton = (Button) findViewById(R.id.register_submit_button);
		mRecommendEditText = (EditText) findViewById(R.id.register_recommend_phone);
		mProtocolCheckBox = (CheckBox) findViewById(R.id.register_protocol_checkbox);
		mProtocolTextView = (TextView) findViewById(R.id.register_protocol_text);
		// setFlags replaces all paint flags, including antialiasing, so antialiasing is switched
		// back on in the next line.
		mProtocolTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mProtocolTextView.getPaint().setAntiAlias(true);
	}

	@Override
	public void bindListener() {
		codeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		mProtocolTextView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_register_activity;
	}

	@Override
	public void onClick(View v) {
		String telphone;
		switch (v.getId()) {
//获取验证码
		case R.id.register_code_button:
			// This check reads the phone text without trimming it, and the same text is sent in
			// the request.
			telphone = telphoneEditText.getText().toString();
			if(StringUtil.isEmpty(telphone)) {
				showToast(getString(R.string.ysh_telphone_empty));
				return;
			}
			if(!Util.isPhone(telphone)) {
				showToast(getString(R.string.publish_info_phone_check_toast));
				return;
			}
			// Disables the button before the request is sent, so repeated taps cannot send more
			// codes during the countdown.
			codeButton.setEnabled(false);
			codeControl();
			showToast(getString(R.string.ysh_send_sms));
			Map<String, Object> reqMap = new HashMap<String, Object>();
			reqMap.put("phone", telphone);
			reqMap.put("sendtype", "verifycode");
			HttpRequestUtil.sendHttpPostRequest(this, "msg/send", reqMap, CommonResp.class, codeHandler);
			break;
//注册
		case R.id.register_submit_button:
			// Every input is trimmed, so values made only of spaces count as empty.
			String name = nikenameEdittext.getText().toString().trim();
			String password = passwordEditText.getText().toString().trim();
			String phone = telphoneEditText.getText().toString().trim();
			String code = codeEditText.getText().toString().trim();
			String surePassword = surePasswordEditText.getText().toString().trim();
			String recommendPhone = mRecommendEditText.getText().toString().trim();
			// The checks run in a fixed order, and the first one that fails shows its toast and
			// stops the submit.
			if(StringUtil.isEmpty(name)) {
				showToast(getString(R.string.ysh_nikename_empty));
				return;
			}
			// Limits the nickname to 20 characters, so a 21-character name is rejected.
			if(name.length() > 20) {
				showToast(getString(R.string.ysh_nikename_to_long));
				return;
			}
			if(StringUtil.isEmpty(phone)) {
				showToast(getString(R.string.ysh_telphone_empty));
				return;
			}
			if(!Util.isPhone(phone)) {
				showToast(getString(R.string.publish_info_phone_check_toast));
				return;
			}
			if(StringUtil.isEmpty(password)) {
				showToast(getString(R.string.ysh_password_empty));
				return;
			}
			if(StringUtil.isEmpty(surePassword)) {
				showToast(getString(R.string.ysh_sure_password_empty));
				return;
			}
			if(StringUtil.isEmpty(code)) {
				showToast(getString(R.string.ysh_code_empty));
				return;
			}
			// Both password lengths must be between 6 and 16 inclusive, so 5 or 17 characters are
			// rejected.
			if(password.length() < 6 || password.length() > 16) {
				showToast(getString(R.string.ysh_password_error));
				return;
			}	
			if(surePassword.length() < 6 || surePassword.length() > 16) {
				showToast(getString(R.string.ysh_sure_password_error));
				return;
			}
			// The two passwords are compared only after both have passed the length check.
			if(!password.equals(surePassword)) {
				showToast(getString(R.string.ysh_two_password_not_equals));
				return;
			}
			if(!mProtocolCheckBox.isChecked()) {
				showToast(getString(R.string.ysh_check_protocol));
				return;
			}
			Map<String, Object> reqRegisterMap = new HashMap<String, Object>();
			reqRegisterMap.put("password", password);
			reqRegisterMap.put("phone", phone);
			reqRegisterMap.put("username", name);
			reqRegisterMap.put("code", code);
			// The recommender phone is not checked, so an empty string is sent when the field is
			// blank.
			reqRegisterMap.put("recuser", recommendPhone);
			// registerHandler.handleMessage closes this dialog.
			ProgressUtil.showProgressDialog(this, getString(R.string.ysh_submit_register));
			HttpRequestUtil.sendHttpPostRequest(this, "user/register", reqRegisterMap, RegisterResp.class, registerHandler);
			break;
//注册协议
		case R.id.register_protocol_text:
			// Opens TrainTicketActivity with the protocol page address under "url" and the screen
			// title under "title".
			Intent intent = new Intent(mContext,TrainTicketActivity.class);
			intent.putExtra("url", "http://customer.portal.example/admin/protocol/info");
			intent.putExtra("title", getString(R.string.ysh_register_protocol));
	    	startActivity(intent);
			break;
		}
	}

	/**
	  * @Title: register
	  * @Description: 注册
	 */
	public void register(RegisterResp resp) {
		// Cancels the countdown before finishing, so later ticks do not update the button of a
		// closed screen.
		showToast(getString(R.string.ysh_regsiter_success));
		timer.cancel();
		finish();
	}
	
	/**
	  * @Title: codeControl
	  * @Description: 按钮控制
	 */
	private void codeControl() {
		// Only starts the countdown; the caller disables the button first.
		timer.start();
	}
	/**
	 * Puts the button back in the state onFinish leaves it in: countdown stopped, button enabled,
	 * default label.
	 */
	private void cancelCodeControl() {
		timer.cancel();
		codeButton.setEnabled(true);
		codeButton.setText(getString(R.string.ysh_get_validate_number));
	}
}
