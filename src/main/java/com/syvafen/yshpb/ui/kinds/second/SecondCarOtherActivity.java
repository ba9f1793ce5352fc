/*
 * Shows the used-car menu screen with four entry views. onCreate sets the layout, then initViews
 * sets the common title and looks up the four views, then bindListener registers the activity as
 * their click listener.
 */
package com.syvafen.yshpb.ui.kinds.second;

import android.os.Bundle;
import android.view.View;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;

/**
 * 二手车的其他功能画面，包括二手车、车估、违章查询和其他车型
 *
 */
public class SecondCarOtherActivity extends BaseActivity implements View.OnClickListener {
	private View mSecondCarView;
	private View mAssessView;
	private View mBreakRulesView;
	private View mOtherCarView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initViews, because findViewById returns null until
		// the layout exists, and bindListener would then throw on the null views.
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "二手车", null, false, true);
		
		mSecondCarView = findViewById(R.id.second_car_view);
		mAssessView = findViewById(R.id.second_car_assess_view);
		mBreakRulesView = findViewById(R.id.second_break_rules_view);
		mOtherCarView = findViewById(R.id.second_other_car_view);
	}

	@Override
	public void bindListener() {
		mSecondCarView.setOnClickListener(this);
		mAssessView.setOnClickListener(this);
		mBreakRulesView.setOnClickListener(this);
		mOtherCarView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_second_car_main;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
}
