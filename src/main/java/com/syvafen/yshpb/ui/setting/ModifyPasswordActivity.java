/*
 * Lets the signed-in user change their password. onClick trims the three fields and checks them in
 * a fixed order, showing only the first failed rule, then posts uid, token and the old and new
 * passwords to "user/editpassword". On success, handler blanks the saved token and password in the
 * "userinfo_preference" preferences and on the in-memory login user, opens LoginActivity and
 * finishes, so the next session needs a fresh login. On failure it toasts the server's message,
 * and the progress dialog closes for every reply.
 */
package com.syvafen.yshpb.ui.setting;

import android.content.Context;
import android.content.Intent;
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
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: ModifyPasswordActivity
 * @Description: 修改密码
 * 
 */
public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	// 旧密码
	private EditText oldPasswordEditText = null;
	// 新密码
	private EditText newPasswordEditText = null;
	// 确认密码
	private EditText confirmPasswordEditText = null;
	// 提交
	private Button submitButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}

	@Override
	public void initViews() {
		// 初始化标题栏
		CommonTitleUtil.initCommonTitle(this, getResources().getString(
				R.string.ysh_change_password), null, false, true);
		oldPasswordEditText = (EditText) findViewById(R.id.old_password_edittext);
		newPasswordEditText = (EditText) findViewById(R.id.new_password_edittext);
		confirmPasswordEditText = (EditText) findViewById(R.id.confirm_password_edittext);
		submitButton = (Button) findViewById(R.id.submit_button);
	}

	@Override
	public void bindListener() {
		submitButton.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_modify_password_activity;
	}

	@Override
	public void onClick(View view) {
		if (view == submitButton) {
			String oldPassword = oldPasswordEditText.getText().toString()
					.trim();
			String newPassword = newPasswordEditText.getText().toString()
					.trim();
			String confirmPassword = confirmPasswordEditText.getText()
					.toString().trim();
			// Checks stop at the first failure, e.g. an empty old password plus a five-character
			// new one shows only the old-password message.
			if (StringUtil.isEmpty(oldPassword)) {
				showToast(getString(R.string.ysh_old_password_empty));
			} else if (StringUtil.isEmpty(newPassword)) {
				showToast(getString(R.string.ysh_new_password_empty));
			} else if (StringUtil.isEmpty(confirmPassword)) {
				showToast(getString(R.string.ysh_conform_password_empty));
			} else if (newPassword.length() < 6 || newPassword.length() > 16) {
				showToast(getString(R.string.ysh_password_error));
			} else if (!confirmPassword.equals(newPassword)) {
				showToast(getString(R.string.ysh_two_password_not_equals));
			} else {
				ProgressUtil.showProgressDialog(this,getString(R.string.ysh_update_password2));
				// Stay "" when no user is loaded, and the request is still sent with these empty
				// values.
				String uid = "";
				String token = "";
				UserItem userItem = YshPBApplication.getInstance().loginUserItem;
				if (userItem != null) {
					uid = userItem.getUid();
					token = userItem.getToken();
				}
				Map<String, Object> reqMap = new HashMap<String, Object>();
				reqMap.put("uid", uid);
				reqMap.put("token", token);
				reqMap.put("oldpassword", oldPassword);
				reqMap.put("newpassword", newPassword);
				HttpRequestUtil.sendHttpPostRequest(this,
						"user/editpassword", reqMap,
						CommonResp.class, handler);
			}
		}

	}

	private NetHandler handler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// Clears the stored credentials so the saved password and token cannot be reused for
			// the next login.
			SharedPreferences preferences = getSharedPreferences(
					"userinfo_preference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("token", "");
			editor.putString("password", "");
			// commit writes synchronously, so the cleared values are saved before LoginActivity
			// starts.
			editor.commit();
			// 清空全局用户信息
			UserItem userItem = YshPBApplication.getInstance().loginUserItem;
			// Only the password and token are blanked; the other fields of the login user are left
			// unchanged.
			if (userItem != null) {
				userItem.setPassword("");
				userItem.setToken("");
				YshPBApplication.getInstance().loginUserItem = userItem;
			}
			Intent intent = new Intent(ModifyPasswordActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void onFailed(String errCode,String errMsg, Message msg) {
			// Only the toast is shown; the screen stays open with the entered values so the user
			// can correct them.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}

	};

}
