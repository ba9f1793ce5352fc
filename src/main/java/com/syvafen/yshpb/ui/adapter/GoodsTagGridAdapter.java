/*
 * Fills each grid cell with the name of one GoodsTagItem from the list held by ListViewAdapter; a
 * recycled cell is reused, otherwise ysh_keyword_item is inflated, and the text view is looked up
 * again on every call because no holder is kept in the view's tag.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.GoodsTagItem;
import com.syvafen.yshpb.util.Util;

/**
 * 商品标签表格Adapter：每格显示一个标签名
 */
public class GoodsTagGridAdapter extends GridViewAdapter<GoodsTagItem> {

	public GoodsTagGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ysh_keyword_item, null);
		}
		nameView = (TextView) convertView.findViewById(R.id.keyword_item_text);
		// setList(null) leaves mList null, and getCount then returns 0, so the grid asks for no
		// cells.
		if (mList != null) {
			GoodsTagItem item = mList.get(position);
			if (item != null) {
				nameView.setText(Util.checkNull(item.getName()));
			}
		}
		return convertView;
	}
}
