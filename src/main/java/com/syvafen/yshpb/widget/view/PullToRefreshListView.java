package com.syvafen.yshpb.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 可下拉刷新 / 上拉加载的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		// 列表第 0 行是下拉刷新的头部：CityInfoMainActivity、SecondHandActivity、BrandListActivity、
		// MySecondHandActivity 的点击处理按此减一，其余减 getHeaderViewsCount()
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}
}
