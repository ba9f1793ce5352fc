/*
 * Collects a new related patient's name, sex, ID card number and address and registers the patient
 * under the logged-in user's phone. The sex radio group keeps the sex field current. The title
 * bar's "提交" button runs sendRequest, which checks the fields in order, shows a toast for the
 * first problem and posts to "patient/register" only when all checks pass. The handler closes the
 * screen when the reply's error field is "200", returning to the previous screen, and otherwise
 * shows the server's message.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建关联人界面
 *
 */
@SuppressLint("HandlerLeak")
public class HealthPatientsAddActivity extends BaseActivity {
	private RadioGroup mSexGroup;
	private EditText mNameView;
	private EditText mIdCardView;
	private EditText mAddressView;
	/**
	 * Defaults to 0, the value set for the male option, so a form submitted without touching the
	 * group is sent with Sex 0.
	 */
	private int sex;
	private View rightView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "添加关联人", "提交", false, false);
		rightView = findViewById(R.id.common_title_right);
		mSexGroup = (RadioGroup) findViewById(R.id.health_patients_add_sex);
		mNameView = (EditText) findViewById(R.id.health_patients_add_name);
		mIdCardView = (EditText) findViewById(R.id.health_patients_add_id_card);
		mAddressView = (EditText) findViewById(R.id.health_patients_add_address);
	}

	@Override
	public void bindListener() {
		/*
		 * 性别选择
		 */
		mSexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the choice by the checked button's visible label against string resources
				// rather than by view id; a label matching neither leaves sex unchanged.
				int id = group.getCheckedRadioButtonId();
				RadioButton button = (RadioButton) group.findViewById(id);
				String text = button.getText().toString();
				if (getString(R.string.ysh_man).equals(text)) {
					sex = 0;
				} else if (getString(R.string.ysh_woman).equals(text)) {
					sex = 1;
				}
			}
		});
		
		/*
		 * 提交
		 */
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequest();
			}
		});
	}
	
	private void sendRequest(){
		// Checks run in order: empty name, empty ID card, invalid ID card, empty address.
		// Emptiness is tested on the raw text, while the values sent are trimmed.
		if(TextUtils.isEmpty(mNameView.getText())){
			showToast("请输入姓名");
		}else if(TextUtils.isEmpty(mIdCardView.getText())){
			showToast("请输入身份证号");
		}else if(!Util.isIdCard(mIdCardView.getText().toString().trim())){
			showToast("输入的身份证号有误");
		}else if(TextUtils.isEmpty(mAddressView.getText())){
			showToast("请输入地址");
		}else{
			// 执行请求
			Map<String, Object> map = new HashMap<String, Object>();
			String phone = "";
			UserItem userItem = YshPBApplication.getInstance().loginUserItem;
			if (userItem != null) {
				phone = userItem.getTelphone();
			}
			map.put("PhoneNbr", phone);
			map.put("PatientIdCard",mIdCardView.getText().toString().trim());
			// IdCardType is fixed at "0" for every registration.
			map.put("IdCardType","0");
			// Sex goes in as an Integer, while every other value is a String.
			map.put("Sex",sex);
			map.put("PatientName",mNameView.getText().toString().trim());
			map.put("Addr",mAddressView.getText().toString().trim());
			HttpRequestUtil.sendHttpPostRequest(mContext, "patient/register", map,
					CommonResp.class, handler);
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only -1 and 1000 are handled; on 1000 a payload that is not a CommonResp is ignored.
			switch(msg.what){
			// 连接异常
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			// 连接成功
			case 1000:
				if(msg.obj instanceof CommonResp){
					CommonResp resp = (CommonResp) msg.obj;
					// Any error value other than "200" keeps the form open with its input, so the
					// user can edit it and submit again.
					if("200".equals(resp.getError())){
						finish();
					}else{
						showToast(resp.getMsg());
					}
				}
				break;
			}
		}
	};

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_patients_add;
	}
}
