/*
 * Shows the wash-car entry page for an ActivityItem passed in the intent. When the item is missing
 * an empty one is used and load state 2 is shown; otherwise state 0 is shown, and 1.5 seconds
 * later state 1 is shown with the item's content rendered as HTML. One button opens
 * WashCarActivity with the item, and the other opens WashCarRobActivity for a logged-in user or
 * LoginActivity otherwise.
 */
package com.syvafen.yshpb.ui.kinds.washcar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ActivityItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.LoadDataLayout;

public class WashCarMainActivity extends BaseActivity implements View.OnClickListener {
	private ActivityItem mItem;
	private TextView getTicketsTextView;
	private TextView robTicketsTextView;
	private TextView mTextView;
	private LoadDataLayout loadingLayout;
	private View mainLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		
		getBundle();
		initViews();
		bindListener();
	}
	
	private void getBundle() {
		mItem = (ActivityItem) getIntent().getSerializableExtra("item");
	}

	@Override
	public void initViews() {
		mainLayout = findViewById(R.id.main_load_layout);
		loadingLayout = (LoadDataLayout) findViewById(R.id.load_data_layout);
		// The loading layout is given the main layout so it can switch between it and the load
		// states.
		loadingLayout.setMainLayout(mainLayout);
		
		mTextView = (TextView) findViewById(R.id.ysh_wash_car_main_content_textview);
		getTicketsTextView = (TextView) findViewById(R.id.ysh_wash_car_main_get_textview);
		robTicketsTextView = (TextView) findViewById(R.id.ysh_wash_car_main_rob_textview);
		
		if (mItem == null) {
			mItem = new ActivityItem();
			loadingLayout.showLayoutByLoadDataState(2);
		} else {
			loadingLayout.showLayoutByLoadDataState(0);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					loadingLayout.showLayoutByLoadDataState(1);
					String content = mItem.getContent();
					// Only the text after the first "适用商家：" marker is shown, up to any second
					// marker. If the marker ends the text, split drops the trailing empty piece,
					// index 1 throws, and the whole content is kept; for example "abc适用商家：" stays
					// unchanged.
					if (!StringUtil.isEmpty(content) && content.contains("适用商家：")) {
						try {
							content = content.split("适用商家：")[1];
						} catch (Exception e) {
							
						}
					}
					mTextView.setText(Html.fromHtml(Util.checkNull(content)));
				}
			}, 1500);
		}
	}

	@Override
	public void bindListener() {
		getTicketsTextView.setOnClickListener(this);
		robTicketsTextView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_wash_car_main;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ysh_wash_car_main_get_textview:
			if (mItem != null) {
				intent.setClass(mContext, WashCarActivity.class);
				intent.putExtra("item", mItem);
				startActivity(intent);
			}
			break;
		case R.id.ysh_wash_car_main_rob_textview:
			// The rob page needs a logged-in user, so a user who is not logged in is sent to the
			// login page instead.
			if (LoginUtil.isLogin(mContext)) {
				intent.setClass(mContext, WashCarRobActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
	
}
