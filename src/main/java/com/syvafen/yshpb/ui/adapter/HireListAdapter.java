/*
 * Gives each hire-list row the fixed ysh_hire_list_item layout and reads no field of the HireItem
 * at that position, so every row looks the same and recycled rows are returned unchanged.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.HireItem;

/**
 * 招聘列表Adapter；招聘条目暂无内容，每行显示固定的招聘信息行
 */
public class HireListAdapter extends ListViewAdapter<HireItem> {

	public HireListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ysh_hire_list_item, null);
		}
		return convertView;
	}
}
