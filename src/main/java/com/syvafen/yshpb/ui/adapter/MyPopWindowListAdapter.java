/*
 * Shows each PopuItem's name as one row of a popup list, with TextListAdapter inflating
 * ysh_my_popwindow_list_item and shading the selected row.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.PopuItem;

/**
 * 下拉弹出框的选项列表Adapter
 */
public class MyPopWindowListAdapter extends TextListAdapter<PopuItem> {

	public MyPopWindowListAdapter(Context context) {
		super(context, R.layout.ysh_my_popwindow_list_item, R.id.my_popwindow_list_item_text);
	}

	@Override
	protected String getText(PopuItem item) {
		return item.getName();
	}
}
