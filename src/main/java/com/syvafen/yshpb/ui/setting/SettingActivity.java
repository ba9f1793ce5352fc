/*
 * Builds the settings screen, where each row is a LinearLayout wired to onClick that opens another
 * screen, clears the cache folder, checks for an update, or binds and unbinds a Sina Weibo token.
 * The slip button saves the push choice in the "setting_prefence" preferences and starts or stops
 * Baidu push. An update check goes out through HttpRequestUtil and comes back to updateHandler,
 * then dealVersionUpdate and updateDialog; on confirmation, downClient runs a download thread that
 * reports to downClientHandler. Weibo binding goes through SsoHandler, whose result is forwarded
 * from onActivityResult to AuthListener, which may hand a code to a thread that reports to
 * oAuthHandler.
 */
package com.syvafen.yshpb.ui.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.VersionItem;
import com.syvafen.yshpb.logic.model.response.VersionResp;
import com.syvafen.yshpb.logic.request.DownClientApkRequest;
import com.syvafen.yshpb.service.baidupush.BaiduPushUtil;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.pc.BindTelphoneActivity;
import com.syvafen.yshpb.util.AccessTokenKeeper;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.FileHelper;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.SinaOauthHttpThread;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.CommonDialog;
import com.syvafen.yshpb.widget.SettingSlipButton;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 * @ClassName: SettingActivity
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * onClick matches rows by object identity, so these fields must hold the same view objects
	 * that bindListener registers.
	 */
	private LinearLayout changePasswordView = null;
	private LinearLayout clearCacheLayout = null;
	private LinearLayout aboutusView = null;
	private LinearLayout newMessageView = null;
	private LinearLayout feedbackView = null;
	/**
	 * 显示绑定解绑，还有新浪微博帐号
	 */
	private TextView mTextView = null;
	/**
	 * Tapping this row binds or unbinds the sina token, and mTextView is its label.
	 */
	private LinearLayout sinaAccountNumberView;
	
	/**
	 * Checked means push is on, stored as "0" under share_my_location; unchecked is stored as "1".
	 */
	private SettingSlipButton slipButton = null;
	
	private LinearLayout updateView = null;
	
	/**
	 * Created anew for each download in downClient and shared with downClientHandler, which
	 * updates its message and closes it; it stays null until the first download.
	 */
	private ProgressDialog progressDialog = null;
	 // 共享参数
    private SharedPreferences sharedPreferences = null;
    
    /**
     * Code for download progress ticks; downClientHandler reads the percent from arg1 and, unlike
     * every other code, leaves the dialog open.
     */
    public static final int UPDATE_PROGRESSBAR = 1001;
    
    
    /**
     * 新浪微博绑定对象
     */
    private SsoHandler mSsoHandler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The layout must be set before initViews, because findViewById searches it.
    	setContentView(getActivityLayout());
        initViews();
        // bindListener uses the views and sharedPreferences that initViews sets, so the two calls
        // must stay in this order.
        bindListener();
    }

	/**
	 * 初始化控件
	 * 
	 */
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_setting),
				null, false, true);
		
		changePasswordView =(LinearLayout) findViewById(R.id.change_password_view);
		clearCacheLayout = (LinearLayout) findViewById(R.id.clear_system_cache);
		aboutusView = (LinearLayout) findViewById(R.id.aboutus_view);
		newMessageView = (LinearLayout) findViewById(R.id.new_message_view);
		sinaAccountNumberView = (LinearLayout)findViewById(R.id.sina_bind_unbind);
		feedbackView = (LinearLayout) findViewById(R.id.feedback_view);
		slipButton = (SettingSlipButton)findViewById(R.id.set_msg_manage_slip_button);
		updateView = (LinearLayout)findViewById(R.id.ysh_update_view);
	   sharedPreferences = getSharedPreferences(
	            "setting_prefence", Context.MODE_APPEND);
	   // A missing share_my_location value defaults to "0", so on first launch the switch shows as
	   // on.
	   if(sharedPreferences.getString("share_my_location","0").equals("0")){
		   slipButton.setCheck(true);
	   }else{
		   slipButton.setCheck(false);
	   }
	   
	   mTextView = (TextView) findViewById(R.id.sina_isbind);
	   // The label names the action a tap will take: "解绑" (unbind) when a sina token is stored,
	   // "绑定" (bind) otherwise; onClick, AuthListener and oAuthHandler keep it in step.
	   if(AccessTokenKeeper.isTokenBind(mContext, "sina")){
		   mTextView.setText("解绑");
	   }else{
		   mTextView.setText("绑定");
	   }
	}

	/**
	 * 绑定控件点击事件
	 * 
	 */
	@Override
	public void bindListener() {
		changePasswordView.setOnClickListener(this);
		aboutusView.setOnClickListener(this);
		newMessageView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		updateView.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		sinaAccountNumberView.setOnClickListener(this);
		slipButton.SetOnChangedListener(new SettingSlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				if (CheckState) {
					// Push is started with the api_key value that BaiduPushUtil.getMetaValue
					// returns.
					editor.putString("share_my_location", "0");
					// 开启百度推送
					PushManager.startWork(mContext, 0, 
                            BaiduPushUtil.getMetaValue(mContext, "api_key"));
				} else {
					editor.putString("share_my_location", "1");
					// 关闭百度推送并解绑
					PushManager.stopWork(mContext);
					// Turning the switch off both stops push work and unbinds the device.
					PushManager.unbind(mContext);
				}
				// commit writes synchronously, so the new value is saved before the listener
				// returns.
				editor.commit();
			}
		});
	}

	/**
	 * 获取设置界面视图
	 * 
	 * @return int
	 */
	@Override
	public int getActivityLayout() {
		return R.layout.ysh_setting_activity;
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param v
	 *            被点击的控件
	 */
	@Override
	public void onClick(View v) {
		// Identity checks against the stored row fields pick the action; a click on any other view
		// does nothing.
		if (v == changePasswordView) {
			if (LoginUtil.isLogin(this)) {
				UserItem userItem = YshPBApplication.getInstance().loginUserItem;
				String loginType = "";
				String telphone = "";
				// With no loginUserItem both strings stay empty, so the check below leads to
				// ModifyPasswordActivity.
				if(userItem != null){
					loginType = userItem.getLoginType();
					telphone = userItem.getTelphone();
				}
				// Only a user with login type "2" and no phone number is sent to bind a phone
				// first; type "2" with a phone, or type "1", goes to ModifyPasswordActivity.
				if(loginType.equals("2") && StringUtil.isEmpty(telphone)){
					//已经登录但登录类型为2且没有绑定手机号
					showToast(getString(R.string.ysh_bind_message));
					Intent intent = new Intent(this, BindTelphoneActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(this, ModifyPasswordActivity.class);
					startActivity(intent);
				}
			}else{
				LoginUtil.login(this);
			}
		} else if(v ==  aboutusView){
			Intent intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
		} else if(v == updateView){
			// updateHandler closes this progress dialog first, whatever code comes back.
			ProgressUtil.showProgressDialog(this, getString(R.string.ysh_update_message));
			Map<String, Object> reqMap = new HashMap<String, Object>();
			reqMap.put("device_type", "android");
			HttpRequestUtil.sendHttpPostRequest(this, "clientupdate/clientupdate", reqMap,
					VersionResp.class, updateHandler);
		} else if(v == newMessageView) {
			Intent intent = new Intent(this, MessageActivity.class);
			startActivity(intent);
		} else if(v == feedbackView){
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
		}else if(v == clearCacheLayout){
			String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/com.syvafen.yshpb/Cache/";
			try {
				File cacheDir = new File(cachePath);
				// Success is reported when deleteDir returns true or when the folder is gone
				// afterwards, so a folder that never existed also counts as cleared.
				if (FileHelper.deleteDir(cacheDir) || !cacheDir.exists()) {
					showToast("清除成功");
				} else {
					showToast("清除失败");
				}
			} catch (Exception e) {
				showToast("清除失败");
				
			}
		}else if(v == sinaAccountNumberView){
			// A stored token makes this tap an unbind: the token is removed locally and the label
			// flips back to bind.
			if(AccessTokenKeeper.isTokenBind(mContext,"sina")){
				AccessTokenKeeper.clear(mContext, "sina");
				  showToast("账号已清除");
				  mTextView.setText("绑定");
			}else {
				  WeiboAuth weiboAuth = new WeiboAuth(this,
						  "YOUR_SINA_APP_KEY",  "http://redirect.example/", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				  // Kept in a field because onActivityResult must forward the SSO result to this
				  // same handler before AuthListener is called.
				  mSsoHandler = new SsoHandler(this, weiboAuth);
			      mSsoHandler.authorize(new AuthListener());
		      }
		}
	}
	
	/**
	 * Created on the UI thread, so it may touch views; codes other than those listed only close
	 * the dialog.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			switch (msg.what) {
			case 1000:
				// Code 1000 with a VersionResp payload goes on to dealVersionUpdate; any other
				// payload is dropped without a message.
				if(msg.obj != null && msg.obj instanceof VersionResp){
					VersionResp resp = (VersionResp)msg.obj;
					dealVersionUpdate(resp);
				}
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	private void dealVersionUpdate(VersionResp resp) {
		if (resp != null) {
			String errCode = resp.getError();
			String errMsg = resp.getMsg();
			VersionItem item = resp.getVersionItem();
			// Only error "200" counts as success; any other error shows the server's msg as a
			// toast.
			if (errCode.equals("200")) {
				// A success response with no version item shows nothing.
				if (item != null) {
					int versionCode = Integer.valueOf(item.getVersionCode());
					String apkUrl = item.getApkUrl();
					// The dialog is offered only when a URL is present and versionCode is positive
					// and above GlobalVariable.versionCode; with 5 installed, a server value of 6
					// opens the dialog, while 5 or 0 shows the already-latest toast.
					if (StringUtil.isEmpty(apkUrl)) {
						Toast.makeText(mContext,R.string.set_version_update_latest_toast, Toast.LENGTH_SHORT).show();
					} else if (versionCode <= 0) {
						Toast.makeText(mContext,R.string.set_version_update_latest_toast, Toast.LENGTH_SHORT).show();
					} else if (versionCode <= GlobalVariable.versionCode) {
						Toast.makeText(mContext,R.string.set_version_update_latest_toast, Toast.LENGTH_SHORT).show();
					} else {
						updateDialog(mContext, downClientHandler, item);
					}
				}
			} else {
				showToast(errMsg);
			}
		}
	}

	private void updateDialog(Context mContext, final Handler downClientHandler, final VersionItem item) {
		String title = "";
		if (!StringUtil.isEmpty(item.getVersionName())) {
			// With versionName "2.1" the title is the new-version string, two tabs, then "v2.1".
			title = getString(R.string.ysh_new_version) + "\t\t" + "v"+item.getVersionName();
		} else {
			title = getString(R.string.ysh_new_version);
		}
		CommonDialog dialog = new CommonDialog(mContext,
				title, item.getDescription(), new CommonDialog.CancelButton() {
					@Override
					public void click() {
						// do nothing
					}
				}, 
				new CommonDialog.OkButton() {
					@Override
					public void click() {
						// Only the OK button starts the download; cancel just closes the dialog.
						downClient(item.getApkUrl(), item.getVersionName());
					}
				},3);
		dialog.showDialog();
	}
	
	private Handler downClientHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every code except UPDATE_PROGRESSBAR closes the download dialog; 1000 carries an
			// Intent that is started, and any unlisted code shows the update-failed toast.
			switch (msg.what) {
			case 500:
				closeProgressDialog();
				showToast(getString(R.string.network_error));
				break;
			case 2000:
				closeProgressDialog();
				showToast(getString(R.string.network_timeout));
				break;
			case -1:
			case 9999:
				closeProgressDialog();
				showToast(getString(R.string.system_error));
				break;
			case 1000:
				closeProgressDialog();
				Intent it = (Intent) msg.obj;
				startActivity(it);
				break;
			case UPDATE_PROGRESSBAR:
				// arg1 is shown as a percent, so arg1 42 puts "42%" into the message format.
				progressDialog.setMessage(getString(R.string.update_downloading_percent,
						msg.arg1 + "%"));
				break;
			default:
				closeProgressDialog();
				showToast(getString(R.string.update_client_fail));
				break;
			}
		}
	};
	
	/**
	 * 启动下载
	 */
	protected void downClient(final String downloadUrl, final String versionName) {
		// The dialog is built on GlobalVariable.currentActivity rather than on this activity, and
		// the shared key listener is attached to it.
		progressDialog = new ProgressDialog(GlobalVariable.currentActivity);
		progressDialog.setTitle(R.string.update_client_title);
		progressDialog.setMessage(getString(R.string.update_downloading_percent, "0%"));
		progressDialog.setOnKeyListener(GlobalVariable.onKeyListener);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The download runs off the UI thread; DownClientApkRequest reports progress and results
		// through downClientHandler.
		new Thread() {
			public void run() {
				DownClientApkRequest downClientApkRequest = new DownClientApkRequest(
						mContext, downClientHandler, downloadUrl, versionName);
				try {
					downClientApkRequest.connetionProcess();
				} catch (Exception e) {
					// An exception from the request is handled back on the UI thread, because the
					// dialog and toast must be touched there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeProgressDialog();
							showToast(getResources().getString(R.string.update_client_fail));
						}
					});
				}
			};
		}.start();
	}

	/**
	 * 关闭下载进度条显示
	 */
	protected void closeProgressDialog() {
		// The null check covers calls made before any download, when progressDialog was never
		// created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
     * 微博认证授权回调类。 
     * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 
     *    后，该回调才会被执行。 
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。 
     * 当授权成功后，保存该 access_token 等信息。
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
        	Oauth2AccessToken mSinaAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token parsed from the bundle is saved and the label flips to unbind;
            // otherwise a returned code is exchanged on a worker thread that reports to
            // oAuthHandler.
            if (mSinaAccessToken.isSessionValid()) {
            	AccessTokenKeeper.writeSinaAccessToken(mContext,mSinaAccessToken);
            	mTextView.setText("解绑");
            } else {
                // 授权结果中带有 code 时，通过 code 换取 access_token
                String code = values.getString("code");
                // With neither a valid token nor a code, the result counts as a failed
                // authorization.
                if(code != null) {
	    			Thread thread = new Thread(new 
	    					SinaOauthHttpThread(mContext, oAuthHandler,code,mSinaAccessToken) );
	        		thread.start();
                }else{
                	showToast("认证失败");
                }
            }
        }

        /**
         * Cancelling leaves the stored token and the label unchanged.
         */
        @Override
        public void onCancel() {
           
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	showToast("认证失败");
        }
    }
    
    /**
	 * 新浪Oauth2认证处理
	 */
	private Handler oAuthHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On 0 the label flips to unbind, on 1 a failure toast shows, and any other code is
			// ignored.
			switch (msg.what) {
			case 0:
				mTextView.setText("解绑");
				break;
			case 1:
				showToast("认证失败");
				break;
			default:
				break;
			}
		}
	};
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        if (mSsoHandler != null) {
            // Without this forward the SSO flow never reaches AuthListener; mSsoHandler stays null
            // until a bind tap, so other activity results pass through untouched.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
