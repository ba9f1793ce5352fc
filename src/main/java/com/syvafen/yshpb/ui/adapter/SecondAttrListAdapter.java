package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.SecondAttrItem;
import com.syvafen.yshpb.util.Util;

/**
 * 二手房、车属性下拉选项适配器
 */
public class SecondAttrListAdapter extends ListViewAdapter<SecondAttrItem> {

	public SecondAttrListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ysh_second_attr_list_item, parent, false);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertView.findViewById(R.id.second_attr_list_item_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SecondAttrItem item = mList.get(position);
		if (item != null) {
			holder.nameTextView.setText(Util.checkNull(item.getName()));
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameTextView;
	}
}
