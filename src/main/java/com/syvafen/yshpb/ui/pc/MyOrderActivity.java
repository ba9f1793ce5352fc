/*
 * Hosts four MyOrderPagerView pages, built with indexes 0 to 3, in a ViewPager tied to a tab
 * indicator whose titles come from four string resources. Only the first page loads at creation;
 * the page-change listener calls initRequest on each page when it is selected and keeps the
 * indicator in step.
 */
package com.syvafen.yshpb.ui.pc;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.TabPagerAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.widget.TabPageIndicator;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

	private TabPageIndicator mTabPageIndicator = null;
	private ViewPager mViewPager = null;
	private View view = null;
	private ArrayList<View> mViews = null;
	private String[] titles = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_my_order), null, false,true);
		// The order of these titles must match the page indexes built below, since TabPagerAdapter
		// receives both lists side by side.
		titles = new String[] { getString(R.string.ysh_order_make), getString(R.string.ysh_order_accept),
				getString(R.string.ysh_order_finish), getString(R.string.ysh_order_close) };
		mViewPager = (ViewPager) findViewById(R.id.myorder_view_pager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.myorder_tab_indicator);
		// Each index i builds the page for status i, so mViews position i lines up with titles[i].
		for (int i = 0; i < titles.length; i++) {
			if (i == 0) {
				// The first page is shown at once, so its data is requested here rather than
				// waiting for a page-change event.
				view = new MyOrderPagerView(mContext, 0);
				((MyOrderPagerView)view).initRequest();
			} else if (i == 1) {
				view = new MyOrderPagerView(mContext, 1);
			} else if (i == 2) {
				view = new MyOrderPagerView(mContext, 2);
			} else if (i == 3) {
				view = new MyOrderPagerView(mContext, 3);
			}
			if (mViews == null) {
				mViews = new ArrayList<View>();
			}
			if (view != null) {
				mViews.add(view);
			}
		}
		// The adapter must be set before setViewPager so that the indicator can read the pages and
		// titles.
		mViewPager.setAdapter(new TabPagerAdapter(mViews, titles));
		mTabPageIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// Selecting a page triggers its first load; the cast assumes that every entry in
			// mViews is a MyOrderPagerView, as the loop above builds them.
			@Override
			public void onPageSelected(int position) {
				((MyOrderPagerView) mViews.get(position)).initRequest();
				mTabPageIndicator.setCurrentItem(position);
			}
			

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				
			}

			

			@Override
			public void onPageScrollStateChanged(int state) {

				
			}
		});
	}

	@Override
	public void bindListener() {
		
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_myorder_activity;
	}
}
