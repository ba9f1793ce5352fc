/*
 * Hosts a bottom bar of five tabs and shows one child activity at a time inside a frame, started
 * through the local activity manager and keyed by class name. On create it registers a
 * connectivity receiver, selects the kinds tab and posts a version check. The check's reply comes
 * back on updateHandler. When the server offers a newer version with an apk url, a dialog offers
 * the download, which runs on a worker thread and reports progress and its result through
 * downClientHandler. The static mActivityStack records the ids loaded into the frame, and an empty
 * stack on resume or restore reloads the default tab.
 */
package com.syvafen.yshpb.ui;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.initialize.InitManager;
import com.syvafen.yshpb.logic.model.VersionItem;
import com.syvafen.yshpb.logic.model.response.VersionResp;
import com.syvafen.yshpb.logic.request.DownClientApkRequest;
import com.syvafen.yshpb.ui.help.HelpActivity;
import com.syvafen.yshpb.ui.kinds.KindsActivity;
import com.syvafen.yshpb.ui.near.NearActivity;
import com.syvafen.yshpb.ui.pc.PersonalCenterActivity;
import com.syvafen.yshpb.ui.publish.PublishActivity;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CommonDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class YshPBMainActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * Static list of ids loaded into the container; loadActivity appends to it, tab clicks clear
	 * it, and because it is static it outlives this instance until onDestroy clears it.
	 */
	public static LinkedList<String> mActivityStack = new LinkedList<String>();

	private Context mContext;

	/**
	 * Message code for download progress, with the percent carried in arg1; it differs from the
	 * 1000 success code that both handlers use.
	 */
	public static final int UPDATE_PROGRESSBAR = 1001;// 更新进度条
	private static final int TAB_KINDS_INDEX = 0;
	private static final int TAB_NEAR_INDEX = 1;
	private static final int TAB_PUBLISH_INDEX = 2;

	private static final int TAB_PERSON_INDEX = 3;
	private static final int TAB_HELP_INDEX = 4;

	// 连续按两次退出程序
	private long mExitTime;
	// 选中
	private Button mSelectedButton;
	/**
	 * Index of the highlighted tab, written only by setSelected; onClick compares against it so
	 * that tapping the current tab reloads nothing.
	 */
	private int currentIndex = 0;
	private FrameLayout mContainer = null;

	// 5个主Tab
	private View mKindsView;
	private View mNearView;
	private View mPublishView;
	private View mPersonView;
	private View mHelpView;

	private Button mKindsButton;
	private Button mNearButton;
	private Button mPublishButton;
	private Button mPersonButton;
	private Button mHelpButton;
	private ProgressDialog progressDialog = null;

	/**
	 * Passes each connectivity-change broadcast to Util.checkNetWorkStatus; registered in onCreate
	 * and unregistered in onDestroy.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Util.checkNetWorkStatus(context);
		}
	};

	/**
	 * Receives the version-check reply and dismisses the ProgressUtil dialog first for every code;
	 * 1000 with a VersionResp goes to dealVersionUpdate, 2000, 500 and -1 show toasts, and other
	 * codes are ignored.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			switch (msg.what) {
			case 1000:// 请求成功
				if (msg != null && msg.obj != null
						&& msg.obj instanceof VersionResp) {
					VersionResp resp = (VersionResp) msg.obj;
					dealVersionUpdate(resp);
				}
				break;

			case 2000:// 超时
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			case 500:// 连接错误
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			case -1:// 错误
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Receives messages from DownClientApkRequest; every code except UPDATE_PROGRESSBAR closes the
	 * dialog, so only progress messages keep it open, and unknown codes get the generic
	 * update-failed toast.
	 */
	private Handler downClientHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1000:// 下载成功
				closeProgressDialog();
				// On success the message object is an Intent, which is started as it is.
				Intent it = (Intent) msg.obj;
				startActivity(it);
				break;
			case UPDATE_PROGRESSBAR:// 下载中
				// Formats arg1 with a percent sign into the dialog text, so arg1 45 shows "45%";
				// this needs downClient to have created progressDialog first.
				progressDialog.setMessage(getString(R.string.update_downloading_percent, msg.arg1 + "%"));
				break;
			case 2000:// 超时
				closeProgressDialog();
				showToast(getString(R.string.network_timeout));
				break;
			case 500:// 连接错误
				closeProgressDialog();
				showToast(getString(R.string.network_error));
				break;
			case -1:// 错误
			case 9999:
				closeProgressDialog();
				showToast(getString(R.string.system_error));
				break;
			default:
				closeProgressDialog();
				showToast(getString(R.string.update_client_fail));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(getActivityLayout());
		// Set true on create; every tab click in onClick sets it back to false.
		GlobalVariable.isUpdateHistory = true;

		GlobalVariable.isRunning = true;
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// Must run before bindListener and loadDefault, which use the buttons and views found
		// here.
		initViews();
		bindListener();
		loadDefault();
		// Returns at once; the result arrives later on updateHandler.
		update();
	}

	/**
	 * 初始化views.
	 */
	private void initViews() {
		mContainer = (FrameLayout) findViewById(R.id.ysh_main_content_frame);
		mKindsView = (View) findViewById(R.id.tab_kinds_layout);
		mNearView = (View) findViewById(R.id.tab_near_layout);
		mPublishView = (View) findViewById(R.id.tab_publish_layout);
		mPersonView = (View) findViewById(R.id.tab_person_layout);
		mHelpView = (View) findViewById(R.id.tab_help_layout);

		mKindsButton = (Button) findViewById(R.id.tab_kinds_btn);
		mNearButton = (Button) findViewById(R.id.tab_near_btn);
		mPublishButton = (Button) findViewById(R.id.tab_publish_btn);
		mPersonButton = (Button) findViewById(R.id.tab_person_btn);
		mHelpButton = (Button) findViewById(R.id.tab_help_btn);
	}

	/**
	 * 绑定监听事件.
	 */
	private void bindListener() {
		mKindsButton.setOnClickListener(this);
		mNearButton.setOnClickListener(this);
		mPublishButton.setOnClickListener(this);
		mPersonButton.setOnClickListener(this);
		mHelpButton.setOnClickListener(this);
	}

	private int getActivityLayout() {
		return R.layout.ysh_main;
	}

	/**
	 * 默认启动
	 */
	private void loadDefault() {
		// The highlight is set before loading, so currentIndex and the shown page agree.
		setSelected(TAB_KINDS_INDEX);
		this.loadActivity(KindsActivity.class.getName(), KindsActivity.class,
				null);
	}

	/**
	 * 升级检测
	 */
	private void update() {
		// The body holds only device_type; the reply is parsed as VersionResp and posted to
		// updateHandler.
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("device_type", "android");
		HttpRequestUtil.sendHttpPostRequest(this, "clientupdate/clientupdate",
				reqMap, VersionResp.class, updateHandler);
	}

	/**
	 * 处理版本更新数据状态
	 * 
	 * @param resp
	 */
	private void dealVersionUpdate(VersionResp resp) {
		if (resp != null) {
			String errCode = resp.getError();

			VersionItem item = resp.getVersionItem();
			// Only error code "200" with a version item goes on; Integer.valueOf throws
			// NumberFormatException for a version code that is not numeric.
			if (errCode.equals("200") && item != null) {
				int versionCode = Integer.valueOf(item.getVersionCode());
				String apkUrl = item.getApkUrl();
				// Prompts only for a non-empty url and a server code above both zero and
				// GlobalVariable.versionCode; server 12 against installed 11 prompts, while 11
				// against 11 does nothing.
				if (!StringUtil.isEmpty(apkUrl) && versionCode > 0
						&& versionCode > GlobalVariable.versionCode) {
					updateDialog(mContext, downClientHandler, item);
				}

			}
		}
	}

	/**
	 * 升级提示
	 * 
	 * @param mContext
	 *            上下文
	 * @param downloadApkHandler
	 *            下载handler
	 * @param item
	 *            升级数据
	 */
	private void updateDialog(Context mContext, final Handler downloadApkHandler,
			final VersionItem item) {
		// Type "0" marks a forced upgrade: cancelling finishes and exits the process, while any
		// other type lets cancel just close the dialog.
		final String type = item.getType();
		String message = item.getDescription();

		String title = null;
		// With version name 2.1 the title becomes the new-version text, two tabs, then "v2.1";
		// without a name it is the text alone.
		if (!StringUtil.isEmpty(item.getVersionName())) {
			title = getString(R.string.ysh_new_version) + "\t\tv"
					+ item.getVersionName();
		} else {
			title = getString(R.string.ysh_new_version);
		}
		CommonDialog dialog = new CommonDialog(mContext, title, message,
				new CommonDialog.CancelButton() {

					@Override
					public void click() {
						if (type.equals("0")) {
							// 强制升级
							finish();
							System.exit(-1);
						}
					}
				}, new CommonDialog.OkButton() {

					@Override
					public void click() {
						// The OK button starts the download of the item's apk url, tagged with its
						// version name.
						downClient(item.getApkUrl(), item.getVersionName());
					}
				}, 3);
		dialog.showDialog();
	}

	protected void downClient(final String downloadUrl, final String versionName) {
		// Built on GlobalVariable.currentActivity, starting at 0% with outside-touch cancel off;
		// it is kept in the field so downClientHandler and closeProgressDialog can update and
		// dismiss it.
		progressDialog = new ProgressDialog(GlobalVariable.currentActivity);
		progressDialog.setTitle(R.string.update_client_title);
		progressDialog.setMessage(getString(R.string.update_downloading_percent, "0%"));
		progressDialog.setOnKeyListener(GlobalVariable.onKeyListener);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		// The download runs off the main thread, and DownClientApkRequest reports through
		// downClientHandler; if connetionProcess throws, the catch posts to the UI thread because
		// toasts and dialog dismissal must run there.
		new Thread() {
			@Override
			public void run() {
				DownClientApkRequest downClientApkRequest = new DownClientApkRequest(
						mContext, downClientHandler, downloadUrl, versionName);
				try {
					downClientApkRequest.connetionProcess();
				} catch (Exception e) {
					// Toast必须在主线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeProgressDialog();
							showToast(getResources().getString(
									R.string.update_client_fail));
						}
					});
				}
			}
		}.start();
		
	}

	protected void closeProgressDialog() {
		// The null check covers failure paths reached before any download created the dialog.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so each return to the foreground repeats client initialisation.
		InitManager.getInstance().initClient(mContext);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
		// Clearing the static stack makes the next instance start empty, so its onResume loads the
		// default tab.
		mActivityStack.clear();
		finish();
		GlobalVariable.GPS_ADDRESS_DETAILE = "";
		// Undoes the flag raised in onCreate.
		GlobalVariable.isRunning = false;
	}

	@SuppressWarnings("unused")
	private void unRegisterReceiver() {
		unregisterReceiver(networkReceiver);
	}

	/**
	 * 连续按两次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press, or any press more than 1000 ms after the stored time, shows the hint,
		// stores the time and consumes the key; presses at 0 and 800 ms exit, while presses at 0
		// and 1500 ms show the hint again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - mExitTime > 1000) {
				Toast.makeText(mContext, "再按一次退出程序...", Toast.LENGTH_SHORT)
						.show();
				mExitTime = secondTime;
				return true;
			}
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Every click clears the stack first, so loadActivity's repeat check never blocks a tab
		// switch; a click on the current tab only clears it.
		GlobalVariable.isUpdateHistory = false;
		mActivityStack.clear();
		switch (v.getId()) {
		case R.id.tab_kinds_btn:
			if (currentIndex != TAB_KINDS_INDEX) {
				loadDefault();
			}
			break;
		case R.id.tab_near_btn:
			if (currentIndex != TAB_NEAR_INDEX) {
				setSelected(TAB_NEAR_INDEX);
				loadActivity(NearActivity.class.getName(), NearActivity.class,
						null);
			}
			break;
		case R.id.tab_publish_btn:
			if (currentIndex != TAB_PUBLISH_INDEX) {
				setSelected(TAB_PUBLISH_INDEX);
				loadActivity(PublishActivity.class.getName(),
						PublishActivity.class, null);
			}
			break;
		case R.id.tab_person_btn:
			if (currentIndex != TAB_PERSON_INDEX) {
				setSelected(TAB_PERSON_INDEX);
				loadActivity(PersonalCenterActivity.class.getName(),
						PersonalCenterActivity.class, null);
			}
			break;
		case R.id.tab_help_btn:
			if (currentIndex != TAB_HELP_INDEX) {
				setSelected(TAB_HELP_INDEX);
				loadActivity(HelpActivity.class.getName(), HelpActivity.class,
						null);
			}
			break;
		}
	}

	/**
	 * 程序最下方的按钮在切换的时候设置选中的状态
	 * 
	 * @param index
	 *            当前选中的位置
	 */
	private void setSelected(int index) {
		// Resets all five tab backgrounds to transparent and then whitens only the chosen one;
		// indices 0 to 4 match the TAB_ constants.
		if (mSelectedButton != null) {
			mSelectedButton.setSelected(false);
		}
		mKindsView
				.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
		mNearView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		mPublishView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		mPersonView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		mHelpView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));

		switch (index) {
		case TAB_KINDS_INDEX:
			mSelectedButton = mKindsButton;
			mKindsView.setBackgroundResource(R.color.white_color);
			break;
		case TAB_NEAR_INDEX:
			mSelectedButton = mNearButton;
			mNearView.setBackgroundResource(R.color.white_color);
			break;
		case TAB_PUBLISH_INDEX:
			mSelectedButton = mPublishButton;
			mPublishView.setBackgroundResource(R.color.white_color);
			break;
		case TAB_PERSON_INDEX:
			mSelectedButton = mPersonButton;
			mPersonView.setBackgroundResource(R.color.white_color);
			break;
		case TAB_HELP_INDEX:
			mSelectedButton = mHelpButton;
			mHelpView.setBackgroundResource(R.color.white_color);
			break;
		}
		// Recorded before the button highlight so onClick's checks see the new tab.
		currentIndex = index;
		
		mSelectedButton.setSelected(true);
	}

	/**
	 * 根据页面类名加载页面内容
	 * 
	 * @param id
	 *            页面类名
	 * @param cls
	 *            页面类
	 * @param params
	 *            参数
	 */
	public void loadActivity(String id, Class<?> cls, Bundle params) {
		// Loads only when the stack is empty, the id is null, or the id differs from the last one
		// loaded, so the same id twice in a row is skipped.
		if (mActivityStack.isEmpty() || id == null
				|| (!mActivityStack.getLast().equals(id))) {
			mActivityStack.add(id);

			Intent intent = new Intent(this, cls);
			if (params != null) {
				intent.putExtras(params);
			}
			
			// The local activity manager keys embedded activities by this id; if it returns no
			// window, the start is retried with FLAG_ACTIVITY_CLEAR_TOP.
			Window window = getLocalActivityManager().startActivity(id,intent);

			View view = null;
			if (window == null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				view = getLocalActivityManager().startActivity(id, intent)
						.getDecorView();
			} else {
				view = window.getDecorView();
			}
			// The container holds one child view at a time, filled to its full size.
			mContainer.removeAllViews();
			mContainer.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			// 让该界面获得焦点
			mContainer.setFocusable(true);
			// Moves focus to the container so the embedded page receives input.
			mContainer.requestFocusFromTouch();
		} 
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param message
	 */
	public void showToast(String message) {
		// Called on the main thread, both from the handlers and through runOnUiThread.
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty stack, such as after a previous instance's onDestroy, means nothing is shown,
		// so the default tab is loaded.
		if (mActivityStack.isEmpty()) {
			loadDefault();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Same recovery as onResume, for state restored after the activity was recreated.
		if (mActivityStack.isEmpty())
			loadDefault();
	}
}
