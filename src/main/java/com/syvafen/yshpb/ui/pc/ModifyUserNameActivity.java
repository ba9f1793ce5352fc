/*
 * Edits the user's nickname. initViews prefills the field from the "username" intent extra when
 * one is present. On submit the input is trimmed, empty names and names over 20 characters are
 * rejected, and the uid, token, new name and current gender from the application's loginUserItem
 * are posted to "user/edit". When usernameHandler reports success, the new name is written to the
 * "userinfo_preference" preferences and to the in-memory user before the screen closes. The
 * progress dialog shown on submit is dismissed in the handler for each message it receives.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称
 */
public class ModifyUserNameActivity extends BaseActivity implements View.OnClickListener{
	// 控件
	private EditText usernameEditText = null; // 昵称
	private Button submitButton = null; // 提交
	// 参数
	private String username = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "个人信息", null, false, true);
		usernameEditText = (EditText) findViewById(R.id.username_edittext);
		submitButton = (Button) findViewById(R.id.submit_button);
		String oldUsername = getIntent().getStringExtra("username");
		if(!StringUtil.isEmpty(oldUsername)){
			usernameEditText.setText(oldUsername);
		}
	}

	@Override
	public void bindListener() {
		submitButton.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_modify_username_activity;
	}

	@Override
	public void onClick(View v) {
		if(v == submitButton){
			// Kept in a field so onSuccess saves exactly the name that was sent, even if the text
			// box changes while the request is pending.
			username = usernameEditText.getText().toString().trim();
			if(StringUtil.isEmpty(username)){
				showToast(getString(R.string.ysh_nikename_empty));
			} else {
				// The limit counts characters after trimming: 20 passes and 21 is rejected.
				if(username.length() > 20){
					showToast(getString(R.string.ysh_nikename_to_long));
				} else {
					ProgressUtil.showProgressDialog(this, getString(R.string.ysh_update_nikename));
					// Without a logged-in user the request still goes out, with empty uid, token
					// and sex.
					String uid = "";
					String token = "";
					String gender = "";
					UserItem userItem = YshPBApplication.getInstance().loginUserItem;
					if(userItem != null){
						uid = userItem.getUid();
						gender = userItem.getGender();
						token = userItem.getToken();
					}
					Map<String, Object> reqMap = new HashMap<String, Object>();
					reqMap.put("uid", uid);
					reqMap.put("token", token);
					reqMap.put("username", username);
					// The stored gender is sent as "sex" alongside the new name.
					reqMap.put("sex", gender);
					HttpRequestUtil.sendHttpPostRequest(this, "user/edit", reqMap, CommonResp.class, usernameHandler);
				}
			}
		}
	}
	
	/**
	 * 网络请求响应Handler
	 */
	private NetHandler usernameHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog opened on submit before handing the message to the base handling.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}
		
		@Override
		public void onSuccess(Message msg) {
			// Only the username key is rewritten; the other saved fields are left untouched.
			SharedPreferences preferences = getSharedPreferences("userinfo_preference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("username", username);
			editor.commit();
			// Updates the in-memory user as well, so loginUserItem matches the saved preferences.
			UserItem userItem = YshPBApplication.getInstance().loginUserItem;
			userItem.setUsername(username);
			YshPBApplication.getInstance().loginUserItem = userItem;
			finish();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// On failure the server message is shown and the screen stays open with the typed
			// name.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
}
