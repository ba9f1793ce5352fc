/*
 * Shows the ysh_hire_detail layout under a common title bar reading 招聘详情, which initViews sets up
 * after onCreate has set the content view.
 */
package com.syvafen.yshpb.ui.kinds;

import android.os.Bundle;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;

/**
 * 招聘详情
 */
public class HireDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "招聘详情", null, false, true, true);
	}

	@Override
	public void bindListener() {

	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_hire_detail;
	}
}
