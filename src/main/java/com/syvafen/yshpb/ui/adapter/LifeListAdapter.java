/*
 * Binds LifeItem records to rows that show a bracketed category title, the item's title as the
 * content line and its area name. getCount reads mList directly, and getItem and getItemId both
 * return the position.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.LifeItem;

public class LifeListAdapter extends ListViewAdapter<LifeItem> {

	public LifeListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// mList must be non-null before the list asks for its count, since size() is called on it
		// directly.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with false gives the row layout params from the parent without
			// attaching it, because ListView attaches rows itself.
			convertView = mInflater.inflate(R.layout.ysh_life_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.life_list_title_textview);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.life_list_content_textview);
			holder.addressTextView = (TextView) convertView
					.findViewById(R.id.life_list_address_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 生活列表Item内容
		LifeItem lifeItem = mList.get(position);

		// 设置标题
		String titleStr = "[" + lifeItem.cateName + "-" + lifeItem.childName
				+ "]";
		holder.titleTextView.setText(titleStr);

		// 设置内容
		holder.contentTextView.setText(lifeItem.title);

		// 设置地址
		holder.addressTextView.setText(lifeItem.areaName);

		return convertView;
	}

	class ViewHolder {
		TextView titleTextView;
		TextView contentTextView;
		TextView addressTextView;
	}

}
