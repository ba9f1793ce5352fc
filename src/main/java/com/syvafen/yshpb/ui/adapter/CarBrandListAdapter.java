package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CarBrandItem;
import com.syvafen.yshpb.util.Util;

/**
 * 二手车评估品牌列表适配器
 */
public class CarBrandListAdapter extends ListViewAdapter<CarBrandItem> {

	public CarBrandListAdapter(Context context) {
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

		CarBrandItem item = mList.get(position);
		if (item != null) {
			holder.nameTextView.setText(Util.checkNull(item.getBrandName()));
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameTextView;
	}
}
