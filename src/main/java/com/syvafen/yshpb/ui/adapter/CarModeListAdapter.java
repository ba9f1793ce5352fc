package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CarModeItem;
import com.syvafen.yshpb.util.Util;

/**
 * 二手车评估车型列表适配器
 */
public class CarModeListAdapter extends ListViewAdapter<CarModeItem> {

	public CarModeListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ysh_car_brand_list_item, parent, false);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertView.findViewById(R.id.car_brand_list_item_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CarModeItem item = mList.get(position);
		if (item != null) {
			holder.nameTextView.setText(Util.checkNull(item.getModelName()));
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameTextView;
	}
}
