/*
 * Hub screen for one shop. It reads a ShopItem from the launching intent, wires six layout rows to
 * a single click handler, and opens the matching screen for each row. Each screen gets the shop's
 * id, except the info row, which gets the whole item. A static flag lets other code ask this
 * screen to close: onCreate clears it, and onResume finishes the activity whenever the flag has
 * been set.
 */
package com.syvafen.yshpb.ui.pc.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.pc.MyShopActivity;
import com.syvafen.yshpb.ui.setting.FeedbackActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;

public class ShopActivity extends BaseActivity implements View.OnClickListener {
	private View mInfoLayout;
	private View mOrderLayout;
	private View mTicketLayout;
	private View mEvaluationLayout;
	private View mNumOnlineLayot;
	private View mFeedbackLayot;
	
	private ShopItem shopItem;
	
	/**
	 * Static, so it is shared by every instance. It is cleared in onCreate, so only a set made
	 * after this screen was created triggers the finish in onResume.
	 */
	public static boolean isUpdateShopInfo = false; //是否更新店铺信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
		
		isUpdateShopInfo = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked each time the screen returns to the foreground, for example after another screen
		// sets the flag and closes. This screen then closes as well instead of staying open.
		if (isUpdateShopInfo) {
			finish();
		}
	}
	
	private void getBundle(){
		shopItem = (ShopItem) getIntent().getSerializableExtra("shopItem");
		// A missing extra falls back to an empty ShopItem, so the getShopId calls in onClick still
		// have an object to call on.
		if (shopItem == null) {
			shopItem = new ShopItem();
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "我的店铺", null, false, true);
		mInfoLayout = findViewById(R.id.my_shop_info_layout);
		mOrderLayout = findViewById(R.id.my_shop_order_layout);
		mTicketLayout = findViewById(R.id.my_shop_ticket_layout);
		mEvaluationLayout = findViewById(R.id.my_shop_evaluation_layout);
		mNumOnlineLayot = findViewById(R.id.my_shop_num_online_layout);
		mFeedbackLayot = findViewById(R.id.my_shop_feedback_layout);
	}

	@Override
	public void bindListener() {
		mInfoLayout.setOnClickListener(this);
		mOrderLayout.setOnClickListener(this);
		mTicketLayout.setOnClickListener(this);
		mEvaluationLayout.setOnClickListener(this);
		mFeedbackLayot.setOnClickListener(this);
		mNumOnlineLayot.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_my_shop;
	}

	@Override
	public void onClick(View v) {
		// One intent serves every row. Each case only sets the target class and extras, and the
		// shared startActivity call below launches it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.my_shop_info_layout:
			intent.setClass(mContext, MyShopActivity.class);
			intent.putExtra("shopItem", shopItem);
			break;
		case R.id.my_shop_order_layout://订单管理
			intent.setClass(mContext, ShopOrderActivity.class);
			intent.putExtra("shopId", shopItem.getShopId());
			break;
		case R.id.my_shop_ticket_layout://消费码管理
			intent.setClass(mContext, ShopTicketActivity.class);
			intent.putExtra("shopId", shopItem.getShopId());
			break;
		case R.id.my_shop_evaluation_layout: //顾客评论
			intent.setClass(mContext, ShopEvaluationActivity.class);
			intent.putExtra("shopId", shopItem.getShopId());
			break;
		case R.id.my_shop_num_online_layout: //店铺选号
			intent.setClass(mContext, ShopNumOnlineActivity.class);
			intent.putExtra("shopId", shopItem.getShopId());
			break;
		case R.id.my_shop_feedback_layout: //意见反馈
			intent.setClass(mContext, FeedbackActivity.class);
			// The feedback screen receives the shop id under the key bid, plus a flag marking the
			// feedback as coming from a shop.
			intent.putExtra("flag", "shop");
			intent.putExtra("bid", shopItem.getShopId());
			break;
		}
		
		startActivity(intent);
	}

}
