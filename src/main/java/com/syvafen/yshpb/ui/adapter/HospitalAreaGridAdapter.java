/*
 * Fills each grid cell with the area name of one HospitalAreaItem. A new cell is inflated from
 * ysh_hospital_area_item and its name view is stored in a ViewHolder set as the view's tag, so a
 * recycled cell gets the holder back from the tag and the view lookup runs only once per cell.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.HospitalAreaItem;
import com.syvafen.yshpb.util.Util;

/**
 * 预约挂号城市网格，每格显示一个地区名称
 */
public class HospitalAreaGridAdapter extends GridViewAdapter<HospitalAreaItem> {

	public HospitalAreaGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_hospital_area_item, null);
			holder.mNameView = (TextView) convertView.findViewById(R.id.hospital_area_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			HospitalAreaItem item = mList.get(position);
			if (item != null) {
				holder.mNameView.setText(Util.checkNull(item.getAreaName()));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mNameView;
	}
}
