/*
 * Help center screen whose common title bar carries a right-hand action that opens
 * CounselorCountActivity.
 */
package com.syvafen.yshpb.ui.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;

/**
 * 帮助中心
 */
public class HelpActivity extends BaseActivity{	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(getActivityLayout());
		// initViews must run first, because bindListener uses mRightView.
		initViews();
		bindListener();
	}
	
	/**
	 * Right-hand view of the common title, looked up after initCommonTitle has set that title up.
	 */
	private View mRightView;
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "帮助中心", "辅导统计", true, false);
		mRightView = findViewById(R.id.common_title_right);
	}

	
	@Override
	public void bindListener() {
		mRightView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the counselor count form with no extras.
				Intent intent = new Intent(mContext, CounselorCountActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_help;
	}
}
