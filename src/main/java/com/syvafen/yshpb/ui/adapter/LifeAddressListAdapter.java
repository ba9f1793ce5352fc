package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.LifeAreaItem;

/**
 * 生活百事地区列表适配器
 */
public class LifeAddressListAdapter extends ListViewAdapter<LifeAreaItem> {

	/**
	 * 当前选中的地区，选中行以不同底色显示
	 */
	private int selectedPosition = -1;

	public LifeAddressListAdapter(Context context) {
		super(context);
	}

	public void setCurrentSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ysh_life_address_list_item, parent, false);
			holder = new ViewHolder();
			holder.layout = convertView.findViewById(R.id.life_address_list_item_layout);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.life_address_list_item_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LifeAreaItem item = mList.get(position);
		if (item != null) {
			holder.nameTextView.setText(item.areaName);
		}
		holder.layout.setBackgroundResource(position == selectedPosition
				? R.color.d_popup_selected_color : R.color.d_popup_normal_color);
		return convertView;
	}

	class ViewHolder {
		View layout;
		TextView nameTextView;
	}
}
