/*
 * Shows one verified coupon per row: its number, name, user name and use time, with the time
 * formatted by TimeUtil.formatPHPTime and the text fields passed through Util.checkNull.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ShopTicketItem;
import com.syvafen.yshpb.util.TimeUtil;
import com.syvafen.yshpb.util.Util;

/**
 * 商家已验证的优惠券：券号、券名称、使用人和使用时间
 */
public class ShopTicketListAdapter extends ListViewAdapter<ShopTicketItem> {

	public ShopTicketListAdapter(Context context) {
		super(context);
	}

	/**
	 * Holds a row's four text views so they are looked up only once, when the row is first
	 * inflated.
	 */
	private class ViewHolder {
		private TextView mNumberView;
		private TextView mNameView;
		private TextView mUserView;
		private TextView mTimeView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_my_shop_ticket_list_item, null);
			holder.mNumberView = (TextView) convertView.findViewById(R.id.shop_ticket_item_number);
			holder.mNameView = (TextView) convertView.findViewById(R.id.shop_ticket_item_name);
			holder.mUserView = (TextView) convertView.findViewById(R.id.shop_ticket_item_user);
			holder.mTimeView = (TextView) convertView.findViewById(R.id.shop_ticket_item_time);
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder set as its tag when it was inflated above.
			holder = (ViewHolder) convertView.getTag();
		}
		ShopTicketItem item = mList.get(position);
		// A null item leaves the row's texts as they were.
		if (item != null) {
			holder.mNumberView.setText(Util.checkNull(item.getNumber()));
			holder.mNameView.setText(Util.checkNull(item.getName()));
			holder.mUserView.setText(Util.checkNull(item.getUsername()));
			holder.mTimeView.setText(TimeUtil.formatPHPTime(item.getTime()));
		}
		return convertView;
	}
}
