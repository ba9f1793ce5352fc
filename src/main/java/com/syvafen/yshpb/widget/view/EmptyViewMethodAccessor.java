package com.syvafen.yshpb.widget.view;

import android.view.View;

/**
 * 设置列表为空时显示的视图
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * 设置列表为空时显示的视图
	 * 
	 * @param emptyView
	 *            列表为空时显示的视图
	 */
	void setEmptyView(View emptyView);

	/**
	 * 内部设置列表为空时显示的视图
	 * 
	 * @param emptyView
	 *            列表为空时显示的视图
	 */
	void setEmptyViewInternal(View emptyView);
}
