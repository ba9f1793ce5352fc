/*
 * A grid that sizes itself to all its rows, so an outer scroll container does the scrolling.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：高度展开到全部内容，用在 ScrollView 或列表头里
 */
public class CanNotScrollGridView extends GridView {

	public CanNotScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The huge AT_MOST bound makes every row get measured; the shift keeps the bound within
		// MeasureSpec's size bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
