/*
 * Takes a phone number, validates it, and posts it with type "1" and the device id to
 * equipmentlog/add, closing the screen on success. onCreate sets the layout, then initViews finds
 * the views, then bindListener attaches the submit handler. The button stays disabled and a
 * progress dialog stays visible until the NetHandler receives the response, which undoes both
 * before calling onSuccess or onFailed.
 */
package com.syvafen.yshpb.ui.help;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

public class CounselorCountActivity extends BaseActivity{

	private EditText mInputEditText;
	private Button mSubmitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());	
		// Must run before bindListener, which dereferences mSubmitButton.
		initViews();
		bindListener();
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "辅导统计", null, false, true);
		mInputEditText = (EditText) findViewById(R.id.counselor_count_input_edit);
		mSubmitButton = (Button) findViewById(R.id.counselor_count_submit_button);		
	}
	
	@Override
	public void bindListener() {
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only empty input is caught here; input made only of spaces passes and is left
				// for isPhoneNumber to judge after trimming.
				if(TextUtils.isEmpty(mInputEditText.getText())){
					showToast("请输入辅导员的手机号");
					return;
				}
				String phone = mInputEditText.getText().toString().trim();
				if(!Util.isPhoneNumber(phone)){
					showToast("输入的手机号不正确");
					return;
				}
				// Disabled to block repeat submissions while a request is pending; the handler
				// enables it again.
				mSubmitButton.setEnabled(false);
				ProgressUtil.showProgressDialog(mContext, "提交中...");
				Map<String, Object> reqMap = new HashMap<String, Object>();
				reqMap.put("phone", phone);
				reqMap.put("type", "1");
				// getDeviceId needs the READ_PHONE_STATE permission.
				reqMap.put("imei", ((TelephonyManager) CounselorCountActivity.this.getSystemService(TELEPHONY_SERVICE)).getDeviceId());
				HttpRequestUtil.sendHttpPostRequest(mContext, "equipmentlog/add", reqMap, CommonResp.class, handler);
			}
		});
	}

	private Handler handler = new NetHandler(this) {

		// Cleanup runs before super dispatches, so it happens on both success and failure.
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			mSubmitButton.setEnabled(true);
			super.handleMessage(msg);
		};

		@Override
		public void onSuccess(Message msg) {
			showToast("提交成功!");
			// Closes the screen after the success toast.
			finish();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Shows the server's message and keeps the screen open with the input intact, so the
			// user can correct and resubmit.
			showToast(errMsg);
		}

	};

	@Override
	public int getActivityLayout() {
		return R.layout.counselor_count_layout;
	}
}
