/*
 * Hosts the user's favourites as two swipeable tabs, a shop list view and a second-hand list view,
 * shown through a ViewPager linked to a TabPageIndicator. The shop view starts loading as soon as
 * it is constructed. The second-hand view's initRequest is called only when its tab is selected.
 * titles fixes both the tab captions and how many pages are built.
 */
package com.syvafen.yshpb.ui.pc;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.TabPagerAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.widget.TabPageIndicator;

import java.util.ArrayList;

//我的收藏
public class MyFavActivity extends BaseActivity implements View.OnClickListener{

	private View rightView = null;
	private TextView rightTextView = null;
	
	private TabPageIndicator mTabPageIndicator = null;
	private ViewPager mViewPager = null;
	
	/**
	 * Holds the most recently built tab page while initViews fills mViews.
	 */
	private View view = null;		//TabPageIndicator和ViewPager放的View
	
	private ArrayList<View> mViews = null;		//TabPageIndicator和ViewPager放的View集合
	
	private String[] titles = null;		//TabPageIndicator的title
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}

	@Override
	public void initViews() {
		//设置标题栏
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_my_fav), null, false, true);
		rightView = findViewById(R.id.common_title_right);
		rightTextView = (TextView) findViewById(R.id.common_title_right_text);
		String bis = getString(R.string.ysh_shop);
		titles = new String[]{bis, getString(R.string.ysh_secondhand)};
		mViewPager = (ViewPager) findViewById(R.id.myfav_view_pager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.myfav_tab_indicator);
		// The position in titles decides which view is built: index 0 is the shop view and index 1
		// the second-hand view. mViews is created on the first pass.
		for (int i = 0; i < titles.length; i++) {
			if(i == 0){
				view = new MyFavBisView(this);
			}else if(i == 1){
				view = new MyFavSecondHandView(this);
			}
			if(mViews == null){
				mViews = new ArrayList<View>();
			}
			if(view != null){
				mViews.add(view);
			}
		}
		mViewPager.setAdapter(new TabPagerAdapter(mViews, titles));
		mTabPageIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting the second tab triggers its load, and the cast relies on position 1
				// holding a MyFavSecondHandView.
				if(position == 1){
					((MyFavSecondHandView)mViews.get(position)).initRequest();
				}
				// Keeps the indicator in step with swipes made directly on the pager.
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
		rightView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_myfav_activity;
	}

	@Override
	public void onClick(View v) {
	}
}
