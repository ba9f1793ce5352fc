/*
 * Shows a list of kind items that arrive entirely through the intent extras, with no request of
 * its own. onCreate reads the extras, finds the views, then binds the list and the near-page flag
 * to an OrderMealListAdapter.
 */
package com.syvafen.yshpb.ui.kinds.order;

import android.os.Bundle;
import android.widget.ListView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.OrderMealListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.widget.MarqueeView;

import java.util.ArrayList;

public class OrderMealActivity extends BaseActivity
{

	/** 是否是附近页面 */
	private boolean isNearPage = false;

	private String name = "";

	private ListView mListView;

	private OrderMealListAdapter orderMealListAdapter;

	/**
	 * Starts empty so the adapter has a list when no extras were sent.
	 */
	private ArrayList<KindItem> kindItemList = new ArrayList<KindItem>();

	private int cateId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
		// Must follow initViews, since mListView is only found there.
		initAdapter();
		sendAdRequest("2");
	}

	private void getBundle()
	{
		Bundle bundle = getIntent().getExtras();
		// With no extras the defaults stay: an empty title and an empty list.
		if (bundle != null)
		{
			// Missing keys give false and 0.
			isNearPage = bundle.getBoolean("isNearPage");
			cateId = bundle.getInt("cateId");
			name = bundle.getString("name");
			// If extras exist but this key does not, the list becomes null.
			kindItemList = (ArrayList<KindItem>) bundle
					.getSerializable("kindItemList");
		}
	}

	private void initAdapter()
	{
		orderMealListAdapter = new OrderMealListAdapter(mContext);
		orderMealListAdapter.setList(kindItemList);
		orderMealListAdapter.setNearPage(isNearPage);
		mListView.setAdapter(orderMealListAdapter);
		orderMealListAdapter.notifyDataSetChanged();
	}

	@Override
	public void initViews()
	{
		CommonTitleUtil.initCommonTitle(this, name, null, false, true,
				true);
		mMarqueeView = (MarqueeView) findViewById(R.id.kinds_list_marqueeview);

		mListView = (ListView) findViewById(R.id.order_meal_listview);
	}

	@Override
	public void bindListener()
	{
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.ysh_order_meal;
	}

}
