/*
 * Collects free-text feedback and posts it to "question/submit" together with the OS release,
 * device model and app version. onCreate reads the launch extras, then treats the title bar's
 * right-hand view as the send control. onClick checks the text, shows a progress dialog and sends
 * the request with handler as the callback. handler closes the dialog for every message it
 * receives, then on success toasts the server's message and finishes. The "flag" extra decides
 * whether the request is tagged type 2 with the "bid" extra as uid, or type 1 with the uid taken
 * from the login parameters.
 */
package com.syvafen.yshpb.ui.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: FeedbackActivity
 * @Description: 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	// 发送按钮
	private View rightView = null;
	// 输入框
	private EditText feedbackEditText = null;
	/**
	 * Read only at click time; "shop" selects the type 2 request, and any other value, null
	 * included, selects type 1.
	 */
	private String flag;
    /**
     * Defaults to -1 when the extra is absent; it is sent as uid only on the "shop" path.
     */
    private int bid;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
        // Extras are read before listeners are bound, so flag and bid are set before any click can
        // reach onClick.
        getBundle();
		initViews();
		bindListener();
	}
    
    private void getBundle(){
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        bid = intent.getIntExtra("bid", -1);
    }

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this,
				getString(R.string.ysh_feedbak),
				getString(R.string.ysh_send), false, false);
		// This view acts as the send button, and bindListener relies on it being found here.
		rightView = findViewById(R.id.common_title_right);
		feedbackEditText = (EditText) findViewById(R.id.feedback_edittext);
	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_feedback_activity;
	}

	@Override
	public void onClick(View view) {
		if (view == rightView) {
			// The text is trimmed, so input made only of spaces counts as empty and only shows the
			// prompt toast.
			String feedback = feedbackEditText.getText().toString().trim();
			if (StringUtil.isEmpty(feedback)) {
				showToast("请输入反馈意见");
			} else {
				ProgressUtil.showProgressDialog(FeedbackActivity.this,
						"正在提交反馈意见...");
				String token = "";
				String uid = "";
				UserItem userItem = YshPBApplication.getInstance().loginUserItem;
				if (userItem != null) {
					uid = userItem.getUid();
					token = userItem.getToken();
				}
				PackageManager packageManager = getPackageManager();
				PackageInfo packInfo;
				// Stays "" if the package lookup throws, so the request then carries "Android " as
				// appversion.
				String appVersion = "";
				try {
					packInfo = packageManager.getPackageInfo(getPackageName(),
							0);
					appVersion = packInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {

				}
				Map<String, Object> reqMap = new HashMap<String, Object>();
				reqMap.put("description", feedback);
				reqMap.put("systemversion", Build.VERSION.RELEASE);
				reqMap.put("phoneversion", Build.MODEL);
				reqMap.put("appversion", "Android " + appVersion);
				// Calling equals on the constant is null-safe when no "flag" extra was passed.
				if("shop".equals(flag)){
					reqMap.put("type","2");
					reqMap.put("uid", bid);
				}else{
					// Reads "uid" from the map LoginUtil builds, rather than from the
					// loginUserItem read above.
					reqMap.put("uid", LoginUtil.getCheckLoginParams().get("uid"));
					reqMap.put("type","1");
				}
				// The reply is parsed into CommonResp and delivered to handler, which runs the
				// success or failure callback.
				HttpRequestUtil.sendHttpPostRequest(FeedbackActivity.this,
						"question/submit", reqMap, CommonResp.class,
						handler);
			}
		}
	}

	private NetHandler handler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before dispatch, so it closes whatever the outcome.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			CommonResp resp = (CommonResp) msg.obj;
			// A null response leaves the screen open with no toast.
			if (resp != null) {
				showToast(resp.getMsg());
				finish();
			}
		}

		@Override
		public void onFailed(String errCode,String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}

	};
    
    /**
     * Follows the same flow as handler but reports failures through showToast.
     */
    private Handler shopHandler = new NetHandler(this){
        public void handleMessage(Message msg) {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }
        
        @Override
        public void onSuccess(Message msg) {
            CommonResp resp = (CommonResp) msg.obj;
            if (resp != null) {
                showToast(resp.getMsg());
                finish();
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

}
