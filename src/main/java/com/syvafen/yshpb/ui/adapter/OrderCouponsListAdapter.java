/*
 * Binds each CouponItem to a coupon row showing a type label, name, number and validity period.
 * Type codes "0" and "1" map to two labels, and the notice line is shown only for "1"; the period
 * is built from start and end times and hidden if either is empty or formatting throws. Child
 * views are cached in a ViewHolder stored as the view's tag.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CouponItem;
import com.syvafen.yshpb.util.DateTools;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;
import com.syvafen.yshpb.util.Util;

public class OrderCouponsListAdapter extends ListViewAdapter<CouponItem> {
	
	public OrderCouponsListAdapter(Context context) {
		super(context);
	}

		private class ViewHolder {
			private TextView mTypeView;
			private TextView mNameView;
			private TextView mIdView;
			private TextView mTimeView;
			private TextView mNoticeView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ysh_order_coupon_list_item, null);
				holder.mTypeView = (TextView) convertView.findViewById(R.id.order_coupon_item_type);
				holder.mNameView = (TextView) convertView.findViewById(R.id.order_coupon_item_name);
				holder.mIdView = (TextView) convertView.findViewById(R.id.order_coupon_item_id);
				holder.mTimeView = (TextView) convertView.findViewById(R.id.order_coupon_item_time);
				holder.mNoticeView = (TextView) convertView.findViewById(R.id.order_coupon_type_notice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(mList != null) {
				final CouponItem item;
				item = mList.get(position);
				// Reset to hidden before the type checks so a recycled row does not keep the
				// notice from an earlier type "1" coupon; unknown types get an empty label and no
				// notice.
				holder.mNoticeView.setVisibility(View.GONE);
				if(item != null) {
					if("0".equals(item.getType())) {
						holder.mTypeView.setText("商户优惠券");
						holder.mNoticeView.setVisibility(View.GONE);
					} else if("1".equals(item.getType())) {
						holder.mTypeView.setText("号百优惠券");
						holder.mNoticeView.setVisibility(View.VISIBLE);
					} else {
						holder.mTypeView.setText("");
					}
					holder.mNameView.setText(Util.checkNull(item.getName()));
					holder.mIdView.setText(Util.checkNull(item.getNumber()));
					if(!StringUtil.isEmpty(item.getStartTime()) && !StringUtil.isEmpty(item.getEndTime()))
					{
						holder.mTimeView.setVisibility(View.VISIBLE);
						try
						{
							// Each time goes through TimeUtil.formatPHPTime and then
							// DateTools.parseStr2Str with the "yyyy-MM-dd" pattern, so the line
							// reads "start 至 end" with dates only.
							holder.mTimeView.setText(DateTools.parseStr2Str(TimeUtil.formatPHPTime(item.getStartTime()), "yyyy-MM-dd")+" 至 "+DateTools.parseStr2Str(TimeUtil.formatPHPTime(item.getEndTime()), "yyyy-MM-dd"));
						}catch(Exception e)
						{
							// Any exception while formatting hides the period instead of breaking
							// the bind.
							holder.mTimeView.setVisibility(View.GONE);
							
						}
					} else {
						// Hiding it here matters for recycled rows that earlier showed another
						// coupon's period.
						holder.mTimeView.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}
}
