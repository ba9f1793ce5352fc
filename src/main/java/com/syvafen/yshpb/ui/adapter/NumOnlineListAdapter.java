/*
 * Binds each NumOnlineItem to a row that reuses the brand sub-list item layout, showing name and
 * phone through Util.checkNull. Child views are looked up once and kept in a ViewHolder tag for
 * recycled rows. The address line is hidden on every bind, though its text is still filled with
 * the address or a placeholder.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.NumOnlineItem;
import com.syvafen.yshpb.util.Util;

public class NumOnlineListAdapter extends ListViewAdapter<NumOnlineItem> {
	
	public NumOnlineListAdapter(Context context) {
		super(context);
	}

		private class ViewHolder {
			private TextView mNameView;
			private TextView mPhoneView;
			private TextView mAddress;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ysh_brand_sub_list_item, null);
				holder.mNameView = (TextView) convertView.findViewById(R.id.brand_sub_item_name);
				holder.mPhoneView = (TextView) convertView.findViewById(R.id.brand_sub_item_phone);
				holder.mAddress = (TextView) convertView.findViewById(R.id.brand_sub_item_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(mList != null) {
				// Hidden for every item before any text is set, so the address never appears in
				// this list.
				holder.mAddress.setVisibility(View.GONE);
				final NumOnlineItem item;
				item = mList.get(position);
				if(item != null) {
					holder.mNameView.setText(Util.checkNull(item.getName()));
					holder.mPhoneView.setText(Util.checkNull(item.getPhone()));
					// TextUtils.isEmpty treats null and "" alike, so both get the placeholder
					// after the address prefix.
					if(TextUtils.isEmpty(item.getAddress()))
					{
						holder.mAddress.setText("地址:" + "暂无");
					} else {
						holder.mAddress.setText("地址:" + Util.checkNull(item.getAddress()));
					}
				}
			}
			return convertView;
		}
}
