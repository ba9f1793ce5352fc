/*
 * Binds brand items to rows that show name and phone. A row is inflated only when no recycled view
 * is offered, and its text views are cached in a ViewHolder kept as the view's tag.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.BrandItem;
import com.syvafen.yshpb.util.Util;

/**
 * 品牌列表Adapter：品牌名称和服务电话
 */
public class BrandListAdapter extends ListViewAdapter<BrandItem> {

	public BrandListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new views pay for inflation and findViewById; recycled ones get the holder back
		// from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_brand_list_item, null);
			holder.mNameView = (TextView) convertView.findViewById(R.id.brand_list_item_name);
			holder.mPhoneView = (TextView) convertView.findViewById(R.id.brand_list_item_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mList != null) {
			BrandItem item = mList.get(position);
			// A null entry leaves the reused row showing whatever it last held.
			if (item != null) {
				holder.mNameView.setText(Util.checkNull(item.getName()));
				holder.mPhoneView.setText(Util.checkNull(item.getPhone()));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mNameView;
		private TextView mPhoneView;
	}
}
