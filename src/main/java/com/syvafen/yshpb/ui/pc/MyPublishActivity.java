/*
 * Shows the user's posts on three swipeable tabs, one MyPublishPagerView per tab, each made with
 * its own status value. At creation only the first tab's view is asked to load. Each other view is
 * asked to load the first time its page is selected, through onPageSelected. The tab indicator is
 * linked to the ViewPager so that its selection follows the page.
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
 * 我的发帖
 */
public class MyPublishActivity extends BaseActivity implements View.OnClickListener
{
    // 标签选择
    private TabPageIndicator mTabPageIndicator = null;

    // viewPager
    private ViewPager mViewPager = null;

    private View view = null;

    private ArrayList<View> mViews = null;
    
    private String[] titles = null;
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
        bindListener();
    }

    @Override
    public void initViews()
    {
        // 头部
        CommonTitleUtil.initCommonTitle(MyPublishActivity.this, getString(R.string.ysh_my_publish), null, false, true);
        // 标签选择
        titles = new String[3];
        titles[0] = getString(R.string.ysh_pass);
        titles[1] = getString(R.string.ysh_reviewing);
        titles[2] = getString(R.string.ysh_not_pass);

        mViewPager = (ViewPager) findViewById(R.id.mypublish_view_pager);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.mypublish_tab_indicator);
        // Builds the tab views in the same order as titles, so a tab's position is also its index
        // in mViews.
        for (int i = 0; i < titles.length; i++)
        {
            
            if (i == 0)
            {
                // The first tab is visible at start, so its request is sent right away instead of
                // waiting for a page change.
                view = new MyPublishPagerView(this, 0);
                ((MyPublishPagerView) view).initRequest();
            }else if (i == 1)
            {
                // The status values do not follow tab order: tab 1 gets 2 and tab 2 gets 1.
                view = new MyPublishPagerView(this, 2);
            }else if (i == 2)
            {
                view = new MyPublishPagerView(this, 1);
            }
            
            // The list is created on the first pass through the loop.
            if (mViews == null)
            {
                mViews = new ArrayList<View>();
            }
            if (view != null)
            {
                mViews.add(view);
            }
        }
        mViewPager.setAdapter(new TabPagerAdapter(mViews, titles));
        mTabPageIndicator.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        // 选择标签事件
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // The cast holds because only MyPublishPagerView instances are put into mViews.
            @Override
            public void onPageSelected(int position)
            {
                ((MyPublishPagerView) mViews.get(position)).initRequest();
                mTabPageIndicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.syvafen.yshpb.ui.BaseActivity#bindListener()
     */
    @Override
    public void bindListener()
    {}

    /*
     * (non-Javadoc)
     * @see com.syvafen.yshpb.ui.BaseActivity#getActivityLayout()
     */
    @Override
    public int getActivityLayout()
    {
        return R.layout.ysh_mypublish_activity;
    }

    @Override
    public void onClick(View v)
    {}

}
