package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.PopuItem;
import com.syvafen.yshpb.util.Util;

/**
 * 下拉弹出框的选项列表Adapter
 */
public class MyPopWindowListAdapter extends ListViewAdapter<PopuItem> {

	public MyPopWindowListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ysh_my_popwindow_list_item, null);
		}
		textView = (TextView) convertView.findViewById(R.id.my_popwindow_list_item_text);
		if (mList != null) {
			PopuItem item = mList.get(position);
			if (item != null) {
				textView.setText(Util.checkNull(item.getName()));
			}
		}
		return convertView;
	}
}
