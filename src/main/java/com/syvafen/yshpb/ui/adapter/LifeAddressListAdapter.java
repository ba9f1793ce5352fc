/*
 * Shows each LifeAreaItem's areaName as a row; the highlighted row comes from TextListAdapter once
 * setCurrentSelectedPosition has been given a position of 0 or more.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.LifeAreaItem;

/**
 * 生活百事地区列表适配器，选中的地区以不同底色显示
 */
public class LifeAddressListAdapter extends TextListAdapter<LifeAreaItem> {

	public LifeAddressListAdapter(Context context) {
		super(context, R.layout.ysh_life_address_list_item, R.id.life_address_list_item_textview);
	}

	@Override
	protected String getText(LifeAreaItem item) {
		return item.areaName;
	}
}
