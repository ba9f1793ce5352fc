package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CarSeriesItem;
import com.syvafen.yshpb.util.Util;

/**
 * 二手车评估车系列表适配器
 */
public class CarSeriseListAdapter extends ListViewAdapter<CarSeriesItem> {

	public CarSeriseListAdapter(Context context) {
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

		CarSeriesItem item = mList.get(position);
		if (item != null) {
			holder.nameTextView.setText(Util.checkNull(item.getSeriesName()));
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameTextView;
	}
}
