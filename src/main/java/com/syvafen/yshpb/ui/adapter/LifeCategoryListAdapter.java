/*
 * Shows each LifeCateItem's cateName as one row; TextListAdapter draws the selected row's shading
 * after setCurrentSelectedPosition receives a position of 0 or more.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.LifeCateItem;

/**
 * 生活百事大分类列表适配器，选中的大分类与右侧小分类列表同色
 */
public class LifeCategoryListAdapter extends TextListAdapter<LifeCateItem> {

	public LifeCategoryListAdapter(Context context) {
		super(context, R.layout.ysh_life_category_list_item, R.id.life_category_list_item_textview);
	}

	@Override
	protected String getText(LifeCateItem item) {
		return item.cateName;
	}
}
