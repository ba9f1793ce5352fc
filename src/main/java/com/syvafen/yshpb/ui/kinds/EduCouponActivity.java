/*
 * Shows the user's education coupons in a pull-to-refresh list, filled with four coupon items
 * built in code when the views are created. The adapter is attached to the list first, then filled
 * and refreshed; no click handling is added.
 */
package com.syvafen.yshpb.ui.kinds;

import android.os.Bundle;
import android.widget.ListView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CouponItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.MyCouponListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 教育优惠券
 */
public class EduCouponActivity extends BaseActivity {
	private ListView 				listView 	= null;
	private MyCouponListAdapter 	adapter 	= null;
	private ArrayList<CouponItem> 	items 		= new ArrayList<CouponItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_coupon), null, false, true);
		// The layout holds a PullToRefreshListView; only its inner ListView is kept and used.
		this.listView = ((PullToRefreshListView)findViewById(R.id.mycoupon_listview)).getRefreshableView();
		initAdapter();
	}

	private void initAdapter() {
		// The adapter is attached while still empty; setAdapter then fills it and calls
		// notifyDataSetChanged so the list redraws.
		this.adapter = new MyCouponListAdapter(this);
		this.listView.setAdapter(adapter);
		setAdapter();
	}
	
	private void setAdapter(){
		// The same variable is reassigned to a new CouponItem before each entry, so each of the
		// four list entries is a separate object.
		CouponItem item = new CouponItem();
		item.setName("新东方教育");
		item.setTypeid("1");
		item.setStatus("1");
		item.setDiscount("5");
		item.setEndTime("2014-06-26 00:00");
		item.setNumber("1000000");
		items.add(item);
		
		item = new CouponItem();
		item.setName("北大青鸟");
		item.setTypeid("2");
		item.setStatus("1");
		item.setDiscount("6");
		item.setEndTime("2014-06-26 00:00");
		item.setNumber("1000000");
		items.add(item);
		
		item = new CouponItem();
		item.setName("新东方教育");
		item.setTypeid("1");
		item.setStatus("1");
		item.setDiscount("7");
		item.setEndTime("2014-06-26 00:00");
		item.setNumber("1000000");
		items.add(item);
		
		item = new CouponItem();
		item.setName("北大青鸟");
		item.setTypeid("2");
		item.setStatus("1");
		item.setDiscount("8");
		item.setEndTime("2014-06-26 00:00");
		item.setNumber("1000000");
		items.add(item);
		// Hands the whole items list to the adapter after all four entries are added.
		this.adapter.setList(items);
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void bindListener() {
		
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_mycoupon_activity;
	}

}
