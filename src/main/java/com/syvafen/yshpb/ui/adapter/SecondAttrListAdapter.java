package com.syvafen.yshpb.ui.adapter;

import android.content.Context;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.SecondAttrItem;

/**
 * 二手房、车属性下拉选项适配器
 */
public class SecondAttrListAdapter extends TextListAdapter<SecondAttrItem> {

	public SecondAttrListAdapter(Context context) {
		super(context, R.layout.ysh_second_attr_list_item, R.id.second_attr_list_item_textview);
	}

	@Override
	protected String getText(SecondAttrItem item) {
		return item.getName();
	}
}
