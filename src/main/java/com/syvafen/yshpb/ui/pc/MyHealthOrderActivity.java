/*
 * Menu screen with two entries. The order entry opens HealthOrderListActivity only when LoginUtil
 * reports a logged-in user, and otherwise starts login through LoginUtil. The service entry opens
 * MyHealthServiceActivity directly. onCreate sets the layout, finds both views and registers this
 * activity as their click listener.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.kinds.convenience.HealthOrderListActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.LoginUtil;

public class MyHealthOrderActivity extends BaseActivity implements View.OnClickListener {

	private View mHealthOrder;
	private View mHealthService;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}
	
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "预约订单", null, false,true);
		mHealthOrder = findViewById(R.id.health_order);
		mHealthService = findViewById(R.id.health_service);
	}

	@Override
	public void bindListener() {
		mHealthOrder.setOnClickListener(this);
		mHealthService.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_health_order;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.health_order:
	        // This login check applies only to the order entry; the service entry has no check
	        // here.
	        if(LoginUtil.isLogin(this)){
				Intent intent = new Intent(this,HealthOrderListActivity.class);
				startActivity(intent);
	        }else{
	        	LoginUtil.login(this);
	        }
			break;
		case R.id.health_service:
			Intent intent = new Intent(this,MyHealthServiceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
}
