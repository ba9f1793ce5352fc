/*
 * Shows the confirmation of a booked appointment and offers a way back to the home screen.
 * getBundle must run before initViews, because initViews fills the hospital, department, doctor,
 * title and time fields from the HealthOrderItem read from the "item" extra. The phone field comes
 * from the logged-in user instead. The title bar's right button, labelled "首页", starts the main
 * activity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.HealthOrderItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.YshPBMainActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.Util;

/**
 * 预约成功界面
 *
 */
public class HealthOrderSuccessActivity extends BaseActivity {
	private HealthOrderItem item;
	private TextView mHospitalView;
	private TextView mDepartmentView;
	private TextView mDoctorView;
	private TextView mDoctorTitleView;
	private TextView mTimeView;
	private TextView mPhoneView;
	private View rightView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
	}
	/**
	 * 接收参数
	 */
	private void getBundle() {
		// When the extra is absent, an empty item is used so the getters in initViews can be
		// called without a null check; each field then shows what Util.checkNull returns for the
		// empty value.
		item = (HealthOrderItem) getIntent().getSerializableExtra("item");
		if(item == null){
			item = new HealthOrderItem();
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "订单成功", "首页", false, false);
		// This right-hand title view, given the "首页" label by initCommonTitle, acts as the home
		// button wired in bindListener.
		rightView = findViewById(R.id.common_title_right);
		mHospitalView = (TextView) findViewById(R.id.health_order_success_hospital);
		mDepartmentView = (TextView) findViewById(R.id.health_order_success_department);
		mDoctorView = (TextView) findViewById(R.id.health_order_success_doctor);
		mDoctorTitleView = (TextView) findViewById(R.id.health_order_success_title);
		mTimeView = (TextView) findViewById(R.id.health_order_success_time);
		mPhoneView = (TextView) findViewById(R.id.health_order_success_phone);
		
		mHospitalView.setText(Util.checkNull(item.getHospitalName()));
		mDepartmentView.setText(Util.checkNull(item.getDepName()));
		mDoctorView.setText(Util.checkNull(item.getDocName()));
		mDoctorTitleView.setText(Util.checkNull(item.getDocTitle()));
		mTimeView.setText(Util.checkNull(item.getVisitTime()));
		
		// With no logged-in user the phone field is left blank.
		String phone = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if (userItem != null) {
			phone = userItem.getTelphone();
		}
		mPhoneView.setText(phone);
	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回首页
				Intent intent = new Intent(mContext,YshPBMainActivity.class);
				// If the main activity is already in the task, CLEAR_TOP finishes the activities
				// above it and brings it to the front, dropping the ordering screens from the back
				// stack; finish() also closes this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_health_order_success;
	}

}
