/*
 * Shows a merchant's orders as rows with order number, contact, phone, address and date, and lets
 * the user finish any order whose status is "1". Each finish button carries its row's OrderItem as
 * a tag. A tap posts order/finishorder with the login parameters plus that order's id. The handler
 * built for that request removes the item from mList and rebinds the list when the server reports
 * success, or shows the server's message on failure.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.OrderItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.TimeUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.Map;

/**
 * @Description: 我的商户订单列表
 */
public class MyShopOrderListAdapter extends ListViewAdapter<OrderItem> {

	public MyShopOrderListAdapter(Context context) {
		super(context);
	}

	/**
	 * Builds or reuses a row, then binds the item at this position only when mList is set; a null
	 * item leaves the previous texts in place.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_my_shop_order_list_item, null);
			holder.mOrderId = (TextView) convertView.findViewById(R.id.my_shop_order_item_id);
			holder.mOrderContact = (TextView) convertView.findViewById(R.id.my_shop_order_item_contact);
			holder.mOrderPhone = (TextView) convertView.findViewById(R.id.my_shop_order_item_phone);
			holder.mOrderAddress = (TextView) convertView.findViewById(R.id.my_shop_order_item_address);
			holder.mOrderTime = (TextView) convertView.findViewById(R.id.my_shop_order_item_time);
			holder.mOrderButton = (TextView) convertView.findViewById(R.id.my_shop_order_item_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mList != null) {
			OrderItem item = mList.get(position);
			// Hidden first because the view may be recycled from a row whose button was visible.
			holder.mOrderButton.setVisibility(View.GONE);
			if (item != null) {
				if ("1".equals(item.getStatus())) {
					holder.mOrderButton.setVisibility(View.VISIBLE);
					// The click listener reads this tag, so each tap acts on the item most
					// recently bound to this view.
					holder.mOrderButton.setTag(item);
				} else {
					holder.mOrderButton.setVisibility(View.GONE);
				}
				holder.mOrderId.setText(Util.checkNull(item.getOrderSn()));
				holder.mOrderContact.setText(Util.checkNull(item.getContact()));
				holder.mOrderPhone.setText(Util.checkNull(item.getPhone()));
				holder.mOrderAddress.setText(Util.checkNull(item.getAddress()));
				// The order date arrives in the server's time format and is converted by TimeUtil
				// for display.
				holder.mOrderTime.setText(TimeUtil.formatPHPTime(item.getOrderDate()));
			}
			holder.mOrderButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reading the tag instead of capturing the row's item keeps the listener
					// correct after the view is rebound to another position.
					OrderItem item = (OrderItem) v.getTag();
					if (item != null) {
						Map<String, Object> reqMap = LoginUtil.getCheckLoginParams();
						reqMap.put("order_id", item.getOrderId());
						// The reply goes to a handler bound to this item, which removes it from
						// the list on success.
						HttpRequestUtil.sendHttpPostRequest(mContext, "order/finishorder", reqMap, CommonResp.class, createFinishHandler(item));
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Built on each finish tap, so it is tied to whatever GlobalVariable.currentActivity is at
	 * that moment. A successful response removes the item its own request was sent for.
	 */
	private Handler createFinishHandler(final OrderItem item) {
		return new NetHandler(GlobalVariable.currentActivity) {

		@Override
		public void onSuccess(Message msg) {
			Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
			if (item != null) {
				// Removal goes by object identity or equality rather than by position, so the
				// correct item is removed even if rows shifted while the request was pending; the
				// list is then passed back through setList.
				mList.remove(item);
				setList(mList);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// errMsg comes directly from the failed response and is shown unchanged.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
		};
	}

	private class ViewHolder {
		private TextView mOrderId;
		private TextView mOrderContact;
		private TextView mOrderPhone;
		private TextView mOrderAddress;
		private TextView mOrderTime;
		private TextView mOrderButton;
	}
}
