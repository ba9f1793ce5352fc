/*
 * Builds one equal-width tab per adapter page and acts as the pager's page-change listener to keep
 * the highlight in step. Page events are handled here first and then forwarded to mListener.
 * setViewPager must run before notifyDataSetChanged or setCurrentItem, since both use mViewPager.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;

/**
 * ViewPager 的标签栏：每页一个等宽标签，文字取自适配器的 getPageTitle；点标签翻到该页，
 * 选中的标签高亮并显示下划线
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator {

	private ViewPager mViewPager;

	private ViewPager.OnPageChangeListener mListener;

	private int mSelectedTabIndex;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * The pager's page-change listener becomes this indicator; a listener set on the pager
	 * afterwards replaces it, and then the caller keeps the tabs in step with setCurrentItem.
	 */
	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		view.setOnPageChangeListener(this);
		// Tabs are built at once, so the pager's adapter must already be set.
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 按适配器重建标签
	 */
	@Override
	public void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View tab = inflater.inflate(R.layout.ysh_tab_view, this, false);
			CharSequence title = adapter.getPageTitle(i);
			((TextView) tab.findViewById(R.id.tab_textview)).setText(title == null ? "" : title);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This only moves the pager; the highlight follows through onPageSelected.
					mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 shares the row evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Keeps the selection on a real tab after pages are removed: with index 4 selected and 3
		// pages left, it moves to 2. With no pages it becomes -1, which Math.max turns into 0.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		setCurrentItem(Math.max(mSelectedTabIndex, 0));
	}

	/**
	 * 翻到第 item 页并高亮对应标签
	 */
	@Override
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		// This can fire onPageSelected, which calls this method again with the same item; the
		// pager then doesn't change, so the calls stop there.
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			boolean selected = i == item;
			// 选中状态也传给标签里的文字，文字颜色随之改变
			tab.setSelected(selected);
			tab.findViewById(R.id.tab_divider_line).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Updates the highlight after a swipe before telling mListener.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
