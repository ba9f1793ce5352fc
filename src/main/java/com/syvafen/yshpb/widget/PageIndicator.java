package com.syvafen.yshpb.widget;

import android.support.v4.view.ViewPager;

/**
 * Extends OnPageChangeListener so the indicator can follow the bound pager's page changes.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{
    /**
     * Bind the indicator to a ViewPager.
     * @param view
     */
    public void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     * @param view
     * @param initialPosition
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * Registers a further listener for page-change events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();

    /**
     * Set the current page of both the ViewPager and indicator.
     *
     * @param item
     */
    public void setCurrentItem(int item);

}
