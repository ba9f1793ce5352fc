/*
 * Fills each sub-category grid cell with the name of one KindItem; a recycled cell is reused as
 * is, otherwise ysh_kind_behind_grid_item is inflated, and the text view is looked up on every
 * call.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.util.Util;

/**
 * 首页分类展开后的子分类表格Adapter
 */
public class KindBehindGridAdapter extends GridViewAdapter<KindItem> {

	public KindBehindGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ysh_kind_behind_grid_item, null);
		}
		nameView = (TextView) convertView.findViewById(R.id.kind_behind_grid_item_text);
		// A null mList comes only from setList(null), which also makes getCount return 0.
		if (mList != null) {
			KindItem item = mList.get(position);
			if (item != null) {
				nameView.setText(Util.checkNull(item.getName()));
			}
		}
		return convertView;
	}
}
