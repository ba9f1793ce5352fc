/*
 * Pages through a caller-supplied list of views, each page being the view itself: instantiateItem
 * adds it to the container and returns it as the page key, which isViewFromObject matches by
 * identity, and destroyItem removes it.
 */
package com.syvafen.yshpb.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 带标题的 ViewPager 适配器：每页一个 View，标题供 TabPageIndicator 显示
 */
public class TabPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	private String[] mTitles;

	public TabPagerAdapter(ArrayList<View> views, String[] titles) {
		this.mViews = views;
		this.mTitles = titles;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A null array or a position past its end gives an empty title; three views with two
		// titles leave the third tab blank.
		return mTitles != null && position < mTitles.length ? mTitles[position] : "";
	}
}
