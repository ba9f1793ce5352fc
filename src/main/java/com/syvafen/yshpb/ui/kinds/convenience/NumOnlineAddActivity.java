/*
 * Collects a merchant's name, phone and address and, when the title bar's right button is tapped,
 * posts them with the logged-in user's uid and token to the onlinesearch/insertonsearch endpoint.
 * All validation runs inside that click listener. The handler closes the screen on success and
 * shows the server's message on failure.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

public class NumOnlineAddActivity extends BaseActivity {
	private View titleRight;
	private EditText mNameEditText;
	private EditText mPhoneEditText;
	private EditText mAddressEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(NumOnlineAddActivity.this, "商户添加",
				"添加", false, false);
		titleRight = findViewById(R.id.common_title_right);
		
		mNameEditText = (EditText) findViewById(R.id.num_online_add_name);
		mPhoneEditText = (EditText) findViewById(R.id.num_online_add_phone);
		mAddressEditText = (EditText) findViewById(R.id.num_online_add_address);
	}

	@Override
	public void bindListener() {
		titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, so only one toast shows. The
				// name and address checks use trimmed text, matching the values the request sends.
				if(TextUtils.isEmpty(mNameEditText.getText().toString().trim())) { // 商户名称为空
					showToast("请输入商户名称");
				} else if(TextUtils.isEmpty(mPhoneEditText.getText())) { // 电话为空
					showToast("请输入商户电话");
				} else if (!Util.isPhone(mPhoneEditText
						.getText().toString().trim())) {
					showToast("请输入正确的电话");
				} else if(TextUtils.isEmpty(mAddressEditText.getText().toString().trim())) { // 地址为空
					showToast("请输入商户地址");
				} else {
					// If loginUserItem is null, empty strings are sent as uid and token. The list
					// screen checks login before opening this one, but this screen does not check
					// again.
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
					reqMap.put("name", mNameEditText.getText().toString().trim());
					reqMap.put("phone", mPhoneEditText.getText().toString().trim());
					reqMap.put("address", mAddressEditText.getText().toString().trim());
					// Each valid tap sends its own request. Tapping again before the response
					// arrives sends the merchant again.
					HttpRequestUtil.sendHttpPostRequest(mContext, "onlinesearch/insertonsearch",
							reqMap, CommonResp.class, handler);
				}
			}
		});
	}
	
	private Handler handler = new NetHandler(NumOnlineAddActivity.this) {

		@Override
		public void onSuccess(Message msg) {
			showToast("添加商户成功");
			// Finishing returns to whichever screen started this one.
			NumOnlineAddActivity.this.finish();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}

	};
	
	@Override
	public int getActivityLayout() {
		return R.layout.ysh_num_online_add;
	}

}
