package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.DepartmentItem;
import com.syvafen.yshpb.util.Util;

/**
 * 科室列表，每行显示科室名称
 */
public class DepartmentListAdapter extends ListViewAdapter<DepartmentItem> {

	public DepartmentListAdapter(Context context) {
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
			DepartmentItem item = mList.get(position);
			if (item != null) {
				holder.mNameView.setText(Util.checkNull(item.getDepName()));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mNameView;
	}
}
