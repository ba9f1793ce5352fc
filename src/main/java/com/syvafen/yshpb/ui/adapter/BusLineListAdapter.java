/*
 * Binds bus-line items to rows that show the line name and its stops, reusing recycled rows
 * through a ViewHolder stored as the view tag.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.BusLineItem;
import com.syvafen.yshpb.util.Util;

/**
 * 公交路线列表：线路名称和途经站点
 */
public class BusLineListAdapter extends ListViewAdapter<BusLineItem> {

	public BusLineListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated with a null parent and its two text views are looked up once;
		// later binds read them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_busline_item, null);
			holder.mNameView = (TextView) convertView.findViewById(R.id.busline_item_name);
			holder.mLineView = (TextView) convertView.findViewById(R.id.busline_item_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			BusLineItem item = mList.get(position);
			// Null entries are skipped, so a recycled row keeps its old text.
			if (item != null) {
				holder.mNameView.setText(Util.checkNull(item.getName()));
				holder.mLineView.setText(Util.checkNull(item.getLine()));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mNameView;
		private TextView mLineView;
	}
}
