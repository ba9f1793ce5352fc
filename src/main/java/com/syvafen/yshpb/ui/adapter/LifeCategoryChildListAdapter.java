package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.LifeChildCateItem;

/**
 * 生活百事小分类列表适配器
 */
public class LifeCategoryChildListAdapter extends ListViewAdapter<LifeChildCateItem> {

	public LifeCategoryChildListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ysh_life_category_child_list_item, parent, false);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertView.findViewById(R.id.life_category_child_list_item_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LifeChildCateItem item = mList.get(position);
		if (item != null) {
			holder.nameTextView.setText(item.childName);
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameTextView;
	}
}
