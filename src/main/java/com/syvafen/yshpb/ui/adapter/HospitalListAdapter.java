package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.HospitalItem;
import com.syvafen.yshpb.util.Util;

/**
 * 医院列表，每行显示医院名称
 */
public class HospitalListAdapter extends ListViewAdapter<HospitalItem> {

	public HospitalListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_hospital_item, null);
			holder.mNameView = (TextView) convertView.findViewById(R.id.hospital_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			HospitalItem item = mList.get(position);
			if (item != null) {
				holder.mNameView.setText(Util.checkNull(item.getHospitalName()));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mNameView;
	}
}
