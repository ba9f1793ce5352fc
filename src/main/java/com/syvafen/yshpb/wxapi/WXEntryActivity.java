/*
 * Small share panel pinned to the top right of the screen that sends the app's download page to
 * WeChat chat or moments, Yixin chat or moments, or Sina Weibo. onCreate reads optional
 * description and URL extras, binds the five targets to onClick, creates the WeChat, Yixin and
 * Weibo clients and hands the launching intent to the WeChat API, so a response carried by that
 * intent reaches onResp. WeChat and Yixin shares close the panel and send directly. Weibo opens
 * ShareActivity once a valid token is stored; otherwise it runs SSO authorization, whose result
 * comes back through onActivityResult into AuthListener.
 */
package com.syvafen.yshpb.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.AccessTokenKeeper;
import com.syvafen.yshpb.util.SinaOauthHttpThread;
import com.syvafen.yshpb.util.Util;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.util.BitmapUtil;

@SuppressLint("HandlerLeak")
public class WXEntryActivity extends BaseActivity implements
		View.OnClickListener, IWXAPIEventHandler {
	private IWXAPI mWXapi; // 微信api
	private IYXAPI mYXapi; // 易信api

	private WeiboAuth mSinaOauth;
	private SsoHandler mSsoHandler;

	private View mWXView;
	private View mFriendCircleView;
	private View mYXView;
	private View mYXFriendCircleView;
	private View mSinaView;

	/**
	 * Defaults for the shared link and description; getBundle replaces each only when the matching
	 * extra is non-empty, and every share target reads these two fields.
	 */
	private String WEBPAGEURL = "http://download.example/appdownload.html";
	private String DESCRIPTION = "\"孙悟空\"是国内最便捷的生活服务类软件，致力于为市民提供高效生活和便利出行服务，是您贴心生活的最佳助手！";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();

		mWXapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		// Lets a response that WeChat delivers in the launching intent be dispatched to onReq or
		// onResp on this activity.
		mWXapi.handleIntent(getIntent(), this);

		mYXapi = YXAPIFactory.createYXAPI(mContext, "YOUR_YX_APP_ID");
		// The scope string lists the Weibo permissions asked for during SSO; this object is only
		// used when no valid token is stored.
		mSinaOauth = new WeiboAuth(mContext, "YOUR_SINA_APP_KEY",
				"http://redirect.example/",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		// A cached height of 0 is treated as not yet measured, so Util.getStatusBarHeight is
		// called before the value is read below.
		if(GlobalVariable.statusBarHeight == 0 )
		{
			Util.getStatusBarHeight(this);
		}
		Window window = this.getWindow();
		LayoutParams wl = window.getAttributes(); 
		// Vertical offset is 50 dp plus the status bar; for example, if dpToPixel gives 100 px and
		// the status bar is 48 px, the panel sits 148 px from the top.
		wl.y = Util.dpToPixel(mContext,50) + GlobalVariable.statusBarHeight; 
		wl.width=LayoutParams.WRAP_CONTENT;
		wl.height=LayoutParams.WRAP_CONTENT;
		wl.gravity=Gravity.RIGHT | Gravity.TOP;
		// Applying the edited attributes shrinks the window to its content and anchors it
		// top-right at that offset.
		this.onWindowAttributesChanged(wl);  
		
	}

	private void getBundle() {
		if (!TextUtils.isEmpty(getIntent().getStringExtra("desp")))
			this.DESCRIPTION = getIntent().getStringExtra("desp");
		if (!TextUtils.isEmpty(getIntent().getStringExtra("webUrl")))
			this.WEBPAGEURL = getIntent().getStringExtra("webUrl");
	}

	@Override
	public void initViews() {
		mWXView = this.findViewById(R.id.ysh_share_wx);
		mFriendCircleView = this.findViewById(R.id.ysh_share_firendcircle);
		mYXView = this.findViewById(R.id.ysh_share_yx);
		mYXFriendCircleView = this.findViewById(R.id.ysh_share_yx_firendcircle);
		mSinaView = this.findViewById(R.id.ysh_share_sina);
	}

	@Override
	public void bindListener() {
		mWXView.setOnClickListener(this);
		mFriendCircleView.setOnClickListener(this);
		mYXView.setOnClickListener(this);
		mYXFriendCircleView.setOnClickListener(this);
		mSinaView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_wxshare_popu;
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// The panel closes on any result; a user cancel shows no toast, while auth denied and
		// every other code show the same failure message.
		finish();
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			showToast("分享成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			showToast("分享失败");
			break;
		default:
			showToast("分享失败");
			break;
		}
	}

	/**
	 * Receives results posted from the background authorization thread: what 0 opens ShareActivity
	 * with the same text the other Weibo paths build, what 1 reports the failure, and other values
	 * are ignored.
	 */
	private Handler oAuthHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(mContext, ShareActivity.class);
				intent.putExtra("content", DESCRIPTION + "下载地址：" + WEBPAGEURL);
				startActivity(intent);
				break;
			case 1:
				showToast("认证失败");
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		// WeChat and Yixin messages are both built on every click, whatever was tapped; only the
		// switch below decides which one is sent.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = WEBPAGEURL;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.description = DESCRIPTION;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo);
		msg.thumbData = com.tencent.mm.sdk.platformtools.Util.bmpToByteArray(
				thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());

		YXWebPageMessageData webPage = new YXWebPageMessageData();
		webPage.webPageUrl = WEBPAGEURL;
		YXMessage yxMessage = new YXMessage(webPage);
		yxMessage.title = getString(R.string.app_name);
		yxMessage.description = DESCRIPTION;
		Bitmap yxThumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo);
		yxMessage.thumbData = BitmapUtil.bmpToByteArray(yxThumb, true);

		SendMessageToYX.Req yxReq = new SendMessageToYX.Req();
		yxReq.transaction = String.valueOf(System.currentTimeMillis());

		switch (view.getId()) {
		case R.id.ysh_share_wx:
			// The panel is closed before the install check, so a missing-app toast appears after
			// it is gone.
			finish();
			if (isWeiXinInstalled()) {
				msg.title = getString(R.string.app_name);
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				mWXapi.sendReq(req);
			}
			break;
		case R.id.ysh_share_firendcircle:
			finish();
			if (isWeiXinInstalled()) {
				// When the installed WeChat reports a supported API below this value, the toast is
				// shown and nothing is sent.
				if (mWXapi.getWXAppSupportAPI() < 0x21020001) {
					Toast.makeText(mContext,
							"您的微信版本不支持分享到朋友圈", Toast.LENGTH_LONG)
							.show();
				} else {
					// Moments shares use the description as title, while chat shares use the app
					// name.
					msg.title = DESCRIPTION;
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					mWXapi.sendReq(req);
				}
			}
			break;
		case R.id.ysh_share_yx:
			finish();
			if (isYiXinInstalled()) {
				yxReq.scene = 0; // 易信会话
				yxReq.message = yxMessage;
				mYXapi.sendRequest(yxReq);
			}
			break;
		case R.id.ysh_share_yx_firendcircle:
			finish();
			if (isYiXinInstalled()) {
				yxReq.scene = 1; // 易信朋友圈
				yxReq.message = yxMessage;
				mYXapi.sendRequest(yxReq);
			}
			break;
		case R.id.ysh_share_sina:
			Oauth2AccessToken accessToken = AccessTokenKeeper
					.readSinaAccessToken(mContext);
			// A stored session that is still valid skips authorization and goes straight to the
			// compose screen.
			if (accessToken.isSessionValid()) {
				finish();
				Intent intent = new Intent(mContext, ShareActivity.class);
				intent.putExtra("content", DESCRIPTION + "下载地址：" + WEBPAGEURL);
				startActivity(intent);
			} else {
				// Kept in a field so onActivityResult can pass the SSO result back to it.
				mSsoHandler = new SsoHandler(WXEntryActivity.this, mSinaOauth);
				mSsoHandler.authorize(new AuthListener());
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null unless Sina was tapped without a valid token; the check keeps other activity
		// results from reaching a missing handler.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Shows the not-installed toast as a side effect and returns false, so callers only need the
	 * boolean.
	 */
	private boolean isWeiXinInstalled() {
		boolean flag = true;
		if (!mWXapi.isWXAppInstalled()) {
			Toast.makeText(mContext, "您没有安装微信", Toast.LENGTH_LONG)
					.show();
			flag = false;
		}
		return flag;
	}

	private boolean isYiXinInstalled() {
		boolean flag = true;
		if (!mYXapi.isYXAppInstalled()) {
			Toast.makeText(mContext, "您没有安装易信", Toast.LENGTH_LONG)
					.show();
			flag = false;
		}
		return flag;
	}

	/**
	 * Handles the SSO outcome: a valid parsed token is saved and the compose screen opened;
	 * otherwise a returned "code" is handed with oAuthHandler to SinaOauthHttpThread on a new
	 * thread, and with no code the failure toast is shown.
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken mSinaAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			if (mSinaAccessToken.isSessionValid()) {
				AccessTokenKeeper
						.writeSinaAccessToken(mContext, mSinaAccessToken);
				Intent intent = new Intent(mContext, ShareActivity.class);
				intent.putExtra("content", DESCRIPTION + "下载地址：" + WEBPAGEURL);
				startActivity(intent);
			} else {
				String code = values.getString("code");
				if (code != null) {
					Thread thread = new Thread(new SinaOauthHttpThread(
							mContext, oAuthHandler, code, mSinaAccessToken));
					thread.start();
				} else {
					showToast("认证失败");
				}
			}
			// Runs after either branch, so the panel is closed even while the background thread is
			// still working.
			finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			showToast("认证失败");
		}

		/**
		 * A cancelled authorization does nothing and leaves the panel open.
		 */
		@Override
		public void onCancel() {
		}
	}
	
	/**
	 * 点击窗口外部时关闭
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Only the initial press counts, so a drag that leaves the window partway through does not
		// close it.
		final boolean
	    touchOutside = event.getAction() == MotionEvent.ACTION_DOWN
	      && isOutOfBounds(this, event);

	    if(touchOutside) {
	        this.finish();
	        return true;
	    }

	    return super.onTouchEvent(event);
    }
	/**
	 * The slop widens the window edges; with slop 16 and a decor width of 500, x = -20 is outside,
	 * while x = 510 is still inside because 510 does not exceed 516.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
	    final int x = (int) event.getX();
	    final int y = (int) event.getY();
	    final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
	    final View decorView = context.getWindow().getDecorView();
	    return (x < -slop) || (y < -slop)
	                       || (x > (decorView.getWidth()+slop))
	                       || (y > (decorView.getHeight()+slop));
	}

}
