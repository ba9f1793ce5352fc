/*
 * Runs the guide: three page layouts go into a ViewPager with one dot indicator per page, and the
 * start button on the last page opens YshPBMainActivity and finishes this activity. GUIDE_LAYOUTS
 * sizes both mPageViews and mIndicators, keeping them index-aligned. initViews must run before
 * bindListener, because the start button is found inside the last inflated page.
 */
package com.syvafen.yshpb.ui.load;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.YshPBMainActivity;

import java.util.ArrayList;

/**
 * 引导界面（首次启动时显示）：三页引导图，底部圆点指示当前页，最后一页进入主界面
 */
public class GuideViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Adding a layout here adds both a page and a dot; the last entry must contain
     * guide_view_start_button, or mStartButton is null.
     */
    private static final int[] GUIDE_LAYOUTS = { R.layout.guide_view_item_1,
            R.layout.guide_view_item_2, R.layout.guide_view_item_3 };

    private ViewPager mViewPager;
    // 圆点指示器容器
    private ViewGroup mIndicatorGroup;
    private ArrayList<View> mPageViews = new ArrayList<View>();
    private ImageView[] mIndicators;
    private View mStartButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
        bindListener();
    }

    @Override
    public int getActivityLayout()
    {
        return R.layout.guide_view_main;
    }

    @Override
    public void initViews()
    {
        mViewPager = (ViewPager) findViewById(R.id.guide_view_pager);
        mIndicatorGroup = (ViewGroup) findViewById(R.id.viewGroup);

        mIndicators = new ImageView[GUIDE_LAYOUTS.length];
        for (int i = 0; i < GUIDE_LAYOUTS.length; i++)
        {
            // Inflated with no parent, because the pager adapter attaches each page itself.
            mPageViews.add(getLayoutInflater().inflate(GUIDE_LAYOUTS[i], null));

            mIndicators[i] = new ImageView(this);
            // Padding is in pixels, 8 on each side, so neighbouring dots sit 16 pixels apart.
            mIndicators[i].setPadding(8, 0, 8, 0);
            mIndicatorGroup.addView(mIndicators[i]);
        }
        mStartButton = mPageViews.get(GUIDE_LAYOUTS.length - 1).findViewById(R.id.guide_view_start_button);

        mViewPager.setAdapter(new GuidePagerAdapter());
        // The pager opens on page 0 without calling onPageSelected, so the first dot is lit here.
        setCurIndicator(0);
    }

    @Override
    public void bindListener()
    {
        mViewPager.setOnPageChangeListener(this);
        mStartButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 进入主界面
                startActivity(new Intent(GuideViewActivity.this, YshPBMainActivity.class));
                // Finishing removes the guide, so pressing Back on the main screen does not return
                // to it.
                finish();
            }
        });
    }

    /**
     * 设置指示器
     */
    private void setCurIndicator(int position)
    {
        for (int i = 0; i < mIndicators.length; i++)
        {
            // Each call repaints every dot, so only the dot at position is shown as focused.
            mIndicators[i].setImageResource(i == position ? R.drawable.guide_view_indicator_focused
                    : R.drawable.guide_view_indicator_default);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        setCurIndicator(position);
    }

    /**
     * 引导页适配器
     */
    private class GuidePagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The pages live in mPageViews for the whole activity, so removing one only detaches
            // it, and instantiateItem can add the same view again later.
            container.removeView(mPageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            container.addView(mPageViews.get(position));
            return mPageViews.get(position);
        }
    }
}
