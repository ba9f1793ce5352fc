package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.HealthResourceItem;
import com.syvafen.yshpb.util.Util;

/**
 * 可用号源列表，每行显示就诊时间和号序，例如 "08:30  第3号"
 */
public class HealthResourceListAdapter extends ListViewAdapter<HealthResourceItem> {

	public HealthResourceListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_department_item, null);
			holder.mNameView = (TextView) convertView.findViewById(R.id.department_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			HealthResourceItem item = mList.get(position);
			if (item != null) {
				holder.mNameView.setText(Util.checkNull(item.getResTime()) + "  第"
						+ Util.checkNull(item.getResNumber()) + "号");
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mNameView;
	}
}
