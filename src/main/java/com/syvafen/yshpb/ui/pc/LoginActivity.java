/*
 * Signs a user in with phone and password, or through QQ or Sina Weibo authorization, then saves
 * the result and closes. Both paths end in a POST whose response goes to loginHandler.
 * login(String, String) sets loginType to "1" and calls "user/login", while loginOther sets it to
 * "2" and calls "thirdlogin/thirdlogin". login(LoginResp) then reads loginType to decide whether
 * to copy the typed phone and password into the saved user. A third-party click either reuses a
 * token kept in the "sp_qq" or "sp_sina" preferences or starts the SDK flow, whose result returns
 * through onActivityResult to AuthListener or BaseUiListener.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.LoginResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.AccessTokenKeeper;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/** 第三方登录认证 */
	// 新浪微博
	private Oauth2AccessToken mAccessToken;
	/**
	 * Created anew for each Sina authorization and null until the first one; onActivityResult
	 * checks for null before forwarding to it.
	 */
	private SsoHandler mSsoHandler;
	private WeiboAuth mWeiboAuth;
	// QQ
	public static QQAuth mQQAuth;
	/**
	 * Used for the QQ login call; onActivityResult forwards every result to it.
	 */
	private Tencent mTencent;

	// ======控件
	private View rightView = null; // 注册
	private LinearLayout forgetPasswordView = null; // 忘记密码
	private TextView forgetPasswordTextView = null; // 忘记密码
	private RelativeLayout qqView = null; // qq
	private RelativeLayout sinaView = null; // 新浪微博
	private EditText telphoneEditText = null;// 手机号
	private EditText passwordEditText = null; // 密码
	private LinearLayout checkBoxLayout = null; // 记住密码
	private Button loginButton = null; // 登录
	private CheckBox rememberCheckBox = null; // 记住密码

	// ======参数
	private String telphone = "";
	/**
	 * The phone and password fields hold the last values submitted with the login button. They are
	 * fields because login(LoginResp) copies them into the saved user when the response arrives.
	 */
	private String password = "";
	
	/**
	 * Set to "1" for phone login and "2" for third-party login just before each request; empty
	 * until the first request.
	 */
	private String loginType = "";
	/**
	 * Read once when the activity object is constructed; initData uses it to prefill the form.
	 */
	private UserItem loginUserItem = YshPBApplication.getInstance().loginUserItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
		initData();
		initAuth();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this,
				getResources().getString(R.string.ysh_login), getResources()
						.getString(R.string.ysh_register), false, false);
		rightView = findViewById(R.id.common_title_right);
		forgetPasswordView = (LinearLayout) findViewById(R.id.forget_password_view);
		forgetPasswordTextView = (TextView) findViewById(R.id.forget_password_textview);
		qqView = (RelativeLayout) findViewById(R.id.qq_layout);
		sinaView = (RelativeLayout) findViewById(R.id.sina_layout);
		telphoneEditText = (EditText) findViewById(R.id.login_telphone_edittext);
		passwordEditText = (EditText) findViewById(R.id.login_password_edittext);
		loginButton = (Button) findViewById(R.id.login_submit_button);
		rememberCheckBox = (CheckBox) findViewById(R.id.login_remember_checkbox);
		checkBoxLayout = (LinearLayout) findViewById(R.id.chekbox_layout);
	}

	/**
	 * Prefills the form from the last saved user: rememberPwd "0" fills only the phone, "1" also
	 * fills the password and ticks the box, and any other value leaves the form untouched.
	 */
	private void initData() {
		if (loginUserItem != null) {
			String rember = loginUserItem.getRememberPwd();
			String telphone = loginUserItem.getTelphone();
			String password = loginUserItem.getPassword();
			if (rember.equals("0")) {
				rememberCheckBox.setChecked(false);
				telphoneEditText.setText(telphone);
				passwordEditText.setText("");
			}
			if (rember.equals("1")) {
				rememberCheckBox.setChecked(true);
				telphoneEditText.setText(telphone);
				passwordEditText.setText(password);
			}
		}
	}

	/*
	 * 授权 Authorize
	 */
	private void initAuth() {
		// Builds the Weibo authorization object from the app key, redirect address and requested
		// permission scopes; the SSO handler created on each Sina click wraps it.
		mWeiboAuth = new WeiboAuth(this,
				"YOUR_SINA_APP_KEY",
				"http://www.sample-app.example/",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// mQQAuth is static, so every onCreate replaces the instance shared by all LoginActivity
		// objects.
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		sinaView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		checkBoxLayout.setOnClickListener(this);
		forgetPasswordTextView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_login_activity;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the forget-password row and its text share one branch.
		switch (v.getId()) {
		case R.id.common_title_right:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.chekbox_layout:
			// Tapping anywhere on the row flips the check box, just as tapping the box itself
			// would.
			if (rememberCheckBox.isChecked()) {
				rememberCheckBox.setChecked(false);
			} else {
				rememberCheckBox.setChecked(true);
			}
			break;
		case R.id.forget_password_view:
		case R.id.forget_password_textview:
			Intent forgetIntent = new Intent(this, ForgetPasswordActivity.class);
			startActivity(forgetIntent);
			break;
		case R.id.login_submit_button:
			// Checks run in the order empty phone, malformed phone, empty password, with one toast
			// for the first failure; password length is not checked on this path.
			telphone = telphoneEditText.getText().toString().trim();
			password = passwordEditText.getText().toString().trim();
			if (StringUtil.isEmpty(telphone)) {
				showToast(getString(R.string.ysh_telphone_empty));
			} else {
				if (!Util.isPhone(telphone)) {
					showToast(getString(R.string.publish_info_phone_check_toast));
				} else {
					if (StringUtil.isEmpty(password)) {
						showToast(getString(R.string.ysh_password_empty));
					} else {
						login(telphone, password);
					}
				}
			}
			break;
		case R.id.qq_layout:
			// The SDK flow starts when mQQAuth exists but has no valid session. Otherwise the
			// stored QQ token and uid are read, and the SDK flow starts only if both are empty;
			// for example, a stored token with an empty uid still goes to loginOther with type 0.
			if (mQQAuth != null && !mQQAuth.isSessionValid()) {
				mTencent.login(this, "all",
						new BaseUiListener());
			} else {
				SharedPreferences pref = getSharedPreferences(
						"sp_qq", Context.MODE_APPEND);
				String accessToken = pref.getString(
						"access_token_qq", "");
				String uid = pref.getString("uid_qq", "");
				if ("".equals(accessToken) && "".equals(uid)) {
					mTencent.login(this, "all",
							new BaseUiListener());
				} else {
					loginOther(accessToken, uid, 0);
				}
			}
			break;
		case R.id.sina_layout:
			// mAccessToken is set only in AuthListener.onComplete, so on a fresh screen it is null
			// and the first tap goes to the stored Sina token. SSO starts from this branch only
			// after an earlier parse in this activity produced an invalid token.
			if (mAccessToken != null && !mAccessToken.isSessionValid()) {
				mSsoHandler = new SsoHandler(this, mWeiboAuth);
				mSsoHandler
						.authorize(new AuthListener());
			} else {
				SharedPreferences pref = getSharedPreferences(
						"sp_sina", Context.MODE_APPEND);
				String accessToken = pref.getString(
						"access_token_sina", "");
				String uid = pref.getString("uid_sina", "");
				if ("".equals(accessToken) && "".equals(uid)) {
					mSsoHandler = new SsoHandler(this, mWeiboAuth);
					mSsoHandler
							.authorize(new AuthListener());
				} else {
					loginOther(accessToken, uid, 1);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on a successful response. For phone login ("1") the returned user gets the typed phone
	 * and password before saving; third-party users are saved as returned. The state of the
	 * remember check box is passed to LoginUtil, and the screen closes even when the response
	 * holds no user.
	 */
	private void login(LoginResp resp) {
		UserItem item = resp.getUserItem();
		showToast(getString(R.string.ysh_login_success));
		if (item != null) {
			if(loginType.equals("1")){
				item.setTelphone(telphone);
				item.setPassword(password);
			}
			item.setLoginType(loginType);
			LoginUtil.saveLoginInfo(this, item, rememberCheckBox.isChecked());
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 使用SSO授权必须添加如下代码
		 */
		if (mSsoHandler != null) {
			// mSsoHandler stays null until a Sina authorization has been started, hence the check;
			// mTencent is created in onCreate and receives every result.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 微博认证授权回调类。 SSO授权时，需要在onActivityResult中调用
	 * {@link SsoHandler#authorizeCallBack} 后， 该回调才会被执行。
	 * 授权成功后保存 Token 并进行第三方登录。
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A parsed token can be invalid. Only a valid one is saved through AccessTokenKeeper
			// and used for loginOther with type 1; otherwise any returned code is appended to the
			// error toast on its own line.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeSinaAccessToken(LoginActivity.this,
						mAccessToken);
				showToast(getString(R.string.ysh_sina_auth_success));
				loginOther(mAccessToken.getToken(), mAccessToken.getUid(), 1);
			} else {
				String code = values.getString("code");
				String message = getString(R.string.ysh_sina_auth_error);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\n"
							+ getString(R.string.ysh_result_code) + code;
				}
				showToast(message);
			}
		}

		@Override
		public void onCancel() {
			showToast(getString(R.string.ysh_sina_auth_cancel));
		}

		@Override
		public void onWeiboException(WeiboException e) {
			showToast(getString(R.string.ysh_auth_exception) + " "
					+ e.getMessage());
		}
	}

	/**
	 * 腾讯授权回调监听
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			showToast(getString(R.string.ysh_qq_auth_success));
			// The SDK response is cast to JSONObject before doComplete reads it.
			JSONObject responseObj = (JSONObject) response;
			doComplete(responseObj);
		}

		protected void doComplete(JSONObject values) {
			try {
				// If any of the three keys is missing, getString throws and the empty catch ends
				// the flow with no message and no login request.
				String openid = values.getString("openid");
				String accessToken = values.getString("access_token");
				String expiresIn = values.getString("expires_in");
				AccessTokenKeeper.writeQQAccessToken(LoginActivity.this,
						accessToken, openid, expiresIn);
				loginOther(accessToken, openid, 0);
			} catch (JSONException e) {
				
			}
		}

		@Override
		public void onError(UiError e) {
			showToast(getString(R.string.ysh_qq_auth_error) + e.errorDetail);
		}

		@Override
		public void onCancel() {
			showToast(getString(R.string.ysh_qq_auth_cancel));
		}
	};

	/**
	 * 其他方式登录
	 * 
	 * @param accessToken
	 *            新浪微博或QQ授权返回的token
	 * @param openId
	 *            新浪微博或QQ授权后返回的用户唯一id
	 * @param type
	 *            0:qq,1:新浪
	 * @return void
	 */
	private void loginOther(String accessToken, String openId, int type) {
		// Marks the pending request as third-party, so login(LoginResp) leaves the returned user's
		// phone and password as the server sent them.
		loginType = "2";
		Map<String, Object> reqMap = new HashMap<String, Object>();
		// 类型: 0:qq,1:新浪
		reqMap.put("type", type);
		// 授权用的token
		reqMap.put("token", accessToken);
		// 第三方对应的用户ID
		reqMap.put("openid", openId);
		// dev_type "0" is sent on both login paths.
		reqMap.put("dev_type", "0");
		ProgressUtil.showProgressDialog(this, getString(R.string.ysh_submit_login));
		HttpRequestUtil.sendHttpPostRequest(this,
				"thirdlogin/thirdlogin", reqMap, LoginResp.class, loginHandler);
	}
	
	private void login(String telphone, String password){
		// Marks the pending request as phone login, so the response handler copies the submitted
		// phone and password into the saved user.
		loginType = "1";
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("phone", telphone);
		reqMap.put("password", password);
		reqMap.put("dev_type", "0");
		ProgressUtil.showProgressDialog(this, getString(R.string.ysh_submit_login));
		HttpRequestUtil.sendHttpPostRequest(this,
				"user/login", reqMap, LoginResp.class, loginHandler);
	}

	/**
	 * 网络请求响应Handler
	 */
	private NetHandler loginHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog shown by either login method before handing the message
			// to the base handling.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// Both login requests ask for LoginResp.class, so msg.obj is cast to that type here.
			LoginResp resp = (LoginResp) msg.obj;
			login(resp);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// On failure the server message is shown and the screen stays open.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

}
