/*
 * Shows each LifeChildCateItem's childName as one text row, relying on TextListAdapter to inflate
 * the row and to shade the row set through setCurrentSelectedPosition.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.LifeChildCateItem;

/**
 * 生活百事小分类列表适配器
 */
public class LifeCategoryChildListAdapter extends TextListAdapter<LifeChildCateItem> {

	public LifeCategoryChildListAdapter(Context context) {
		super(context, R.layout.ysh_life_category_child_list_item, R.id.life_category_child_list_item_textview);
	}

	@Override
	protected String getText(LifeChildCateItem item) {
		return item.childName;
	}
}
