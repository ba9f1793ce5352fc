/*
 * Order management screen for one shop, with three tabs in a ViewPager. Each tab is a
 * ShopOrderPagerView for the same shop id, with status 1, 2 or 3 following the order of the titles
 * array. Only the first page loads at once. The others load when first selected, because
 * onPageSelected calls initRequest, and each page sends that request only once.
 */
package com.syvafen.yshpb.ui.pc.shop;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.TabPagerAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.widget.TabPageIndicator;

import java.util.ArrayList;

public class ShopOrderActivity extends BaseActivity {
	private TabPageIndicator mTabPageIndicator = null;
	private ViewPager mViewPager = null;
	private View view = null;
	private ArrayList<View> mViews = null;
	private String[] titles = null;
	
	private int bid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
	}
	
	private void getBundle(){
		bid = getIntent().getIntExtra("shopId", 0);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "订单管理", null, false, true);
		
		// Titles and mViews go to the adapter together, so their positions must stay aligned with
		// statuses 1, 2 and 3 built in the loop below.
		titles = new String[] {getString(R.string.ysh_order_accept), getString(R.string.ysh_order_finish), getString(R.string.ysh_order_close)};
		mViewPager = (ViewPager) findViewById(R.id.my_shop_order_view_pager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.my_shop_order_tab_indicator);

		for (int i = 0; i < titles.length; i++) {
			if (0 == i) {
				// Only the first tab requests its orders here; the other two wait until they are
				// selected.
				view = new ShopOrderPagerView(mContext, 1, bid);
				((ShopOrderPagerView)view).initRequest();
			} else if (1 == i) {
				view = new ShopOrderPagerView(mContext,2, bid);
			} else if (2 == i) {
				view = new ShopOrderPagerView(mContext, 3, bid);
			}

			if (mViews == null) {
				mViews = new ArrayList<View>();
			}

			if (view != null) {
				mViews.add(view);
			}
		}

		mViewPager.setAdapter(new TabPagerAdapter(mViews, titles));
		mTabPageIndicator.setViewPager(mViewPager);
		// Selecting item 0 here cannot fire onPageSelected, because that listener is set
		// afterwards. This is why tab 0 calls initRequest explicitly above.
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// The position indexes mViews directly, and that list holds only ShopOrderPagerView
			// instances, so the cast holds for each tab.
			@Override
			public void onPageSelected(int position) {
				((ShopOrderPagerView)mViews.get(position)).initRequest();
				mTabPageIndicator.setCurrentItem(position);
			}
		});
	}

	@Override
	public void bindListener() {
		
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_my_shop_order;
	}

}
