/*
 * Shows a user's coupons. getView first returns null for an empty list or an out-of-range
 * position, then binds through a cached ViewHolder. displayView picks the background and which of
 * the discount, money or experience parts are visible from typeid. getView then applies the
 * expired background when the status is set and not "0". Last it fills the title, discount,
 * validity range and coupon number, and clears the title, validity and number texts when their
 * data is empty.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CouponItem;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;

public class MyCouponListAdapter extends ListViewAdapter<CouponItem> {

	/**
	 * inflater builds each row and context supplies the ysh_exp_number string used in front of the
	 * coupon number.
	 */
	private LayoutInflater inflater = null;
	private Context context = null;

	public MyCouponListAdapter(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// An empty list, or a position at or past the end, gives null without inflating a row.
		if (ListUtil.isEmpty(mList) || mList.size() <= position) {
			return null;
		}
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_coupon_listview_item,
					null);
			viewHolder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.mycoupon_item_coupon_layout);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.mycoupon_item_title_textview);
			viewHolder.discountLayout = (LinearLayout) convertView
					.findViewById(R.id.mycoupon_item_discount_layout);
			viewHolder.moneyLayout = (LinearLayout) convertView
					.findViewById(R.id.mycoupon_item_money_layout);
			viewHolder.moneyTextView = (TextView) convertView
					.findViewById(R.id.mycoupon_item_money_textview);
			viewHolder.discountTextView = (TextView) convertView
					.findViewById(R.id.mycoupon_item_discount_textview);
			viewHolder.expTextView = (TextView) convertView
					.findViewById(R.id.mycoupon_item_experience_textview);
			viewHolder.validityTextView = (TextView) convertView
					.findViewById(R.id.mycoupon_item_validity_textview);
			viewHolder.numberTextView = (TextView) convertView
					.findViewById(R.id.mycoupon_item_number_textview);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CouponItem couponItem = mList.get(position);
		if (couponItem != null) {
			// 优惠劵状态 0(正常),其他(过期)
			String cpnsStatus = couponItem.getCpnsStatus();
			// Status "0" keeps the type's own background. Any other value is drawn the same way
			// and then gets the expired background, which must come after displayView because
			// displayView sets its own background. An empty status gets the type's own background only.
			if (!StringUtil.isEmpty(cpnsStatus)) {
				if (cpnsStatus.equals("0")) {// 正常
					displayView(viewHolder, couponItem);
				} else { // 过期
					displayView(viewHolder, couponItem);
					viewHolder.itemLayout
							.setBackgroundResource(R.drawable.ysh_coupon_expire);
				}
			} else {
				displayView(viewHolder, couponItem);
			}
			// 标题
			String titleStr = "";
			// The title is the fullname or an empty string, so a recycled row never keeps the
			// previous coupon's title.
			String companyName = couponItem.getFullname();
			if (!StringUtil.isEmpty(companyName)) {
				titleStr += companyName;
			}
			viewHolder.titleTextView.setText(titleStr);

			// 打折
			String discount = couponItem.getDiscount();
			// The discount text is written only when present; for type "1" displayView has already
			// set it from the same value.
			if (!StringUtil.isEmpty(discount)) {
				viewHolder.discountTextView.setText(discount);
			}

			// 有效期
			String startTime = couponItem.getStartTime();
			String endTime = couponItem.getEndTime();
			// Both times are needed; if either is empty the validity text is cleared.
			if (!StringUtil.isEmpty(startTime) && !StringUtil.isEmpty(endTime)) {
				// Both times go through TimeUtil.formatPHPTime and are joined with " 至 ", so start
				// S and end E appear as "S' 至 E'", where S' and E' are the formatted times.
				viewHolder.validityTextView
						.setText(TimeUtil.formatPHPTime(startTime) + " 至 "
								+ TimeUtil.formatPHPTime(endTime));
			} else {
				viewHolder.validityTextView.setText("");
			}

			// 优惠劵编号
			String number = couponItem.getNumber();
			if (!StringUtil.isEmpty(number)) {
				// The ysh_exp_number string is put in front of the number; an empty number clears
				// the text.
				viewHolder.numberTextView.setText(context.getResources()
						.getString(R.string.ysh_exp_number) + number);
			} else {
				viewHolder.numberTextView.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Chooses the style from typeid: "1" shows the discount part, "2" and "4" show the money part,
	 * and any other or empty value shows the experience text on the ysh_experience background.
	 * Types "1", "2" and "4" use ysh_coupon. Each branch sets the visibility of all three parts,
	 * so a recycled row is fully reset.
	 */
	private void displayView(ViewHolder viewHolder, CouponItem couponItem) {
		// 按优惠券类型切换显示样式
		String typeid = couponItem.getTypeid();
		if (!StringUtil.isEmpty(typeid)
				&& couponItem.getTypeid().equals("1")) {
			viewHolder.itemLayout
					.setBackgroundResource(R.drawable.ysh_coupon);
			viewHolder.discountLayout.setVisibility(View.VISIBLE);
			viewHolder.expTextView.setVisibility(View.GONE);
			viewHolder.moneyLayout.setVisibility(View.GONE);
			viewHolder.discountTextView.setText(couponItem.getDiscount());
		} else if (!StringUtil.isEmpty(typeid)  && couponItem.getTypeid().equals("2")) {
			viewHolder.itemLayout
					.setBackgroundResource(R.drawable.ysh_coupon);
			viewHolder.discountLayout.setVisibility(View.GONE);
			viewHolder.expTextView.setVisibility(View.GONE);
			viewHolder.moneyLayout.setVisibility(View.VISIBLE);
			String cpnTypeName = couponItem.getName();
			// The amount is shown only when the coupon name is present (else the text is cleared), and it joins discount, "元" and
			// type name, e.g. "10" with type name T gives "10元T".
			if (!StringUtil.isEmpty(cpnTypeName)) {
				viewHolder.moneyTextView.setText(couponItem.getDiscount()
						+ "元" + couponItem.getTypename());
			} else {
				viewHolder.moneyTextView.setText("");
			}
		} else if (!StringUtil.isEmpty(typeid) && couponItem.getTypeid().equals("4")){
			viewHolder.itemLayout
					.setBackgroundResource(R.drawable.ysh_coupon);
			viewHolder.discountLayout.setVisibility(View.GONE);
			viewHolder.expTextView.setVisibility(View.GONE);
			viewHolder.moneyLayout.setVisibility(View.VISIBLE);
			String cpnTypeName = couponItem.getName();
            String isFreeTicket = couponItem.getIsFreeTicket();
            // For type "4", isFreeTicket "1" shows freeName; otherwise a present name gives
            // discount, "元" and type name as for type "2", and if neither holds this branch writes
            // no money text.
            if("1".equals(isFreeTicket)) {
                viewHolder.moneyTextView.setText(couponItem.getFreeName());
            } else if (!StringUtil.isEmpty(cpnTypeName)) {
                viewHolder.moneyTextView.setText(couponItem.getDiscount()
                        + "元" + couponItem.getTypename());
            }
		} else {
			viewHolder.itemLayout
					.setBackgroundResource(R.drawable.ysh_experience);
			viewHolder.discountLayout.setVisibility(View.GONE);
			viewHolder.expTextView.setVisibility(View.VISIBLE);
			viewHolder.moneyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds one coupon row's views, looked up once when the row is inflated.
	 */
	class ViewHolder {
		LinearLayout itemLayout;
		TextView titleTextView;
		LinearLayout discountLayout;
		TextView discountTextView;
		LinearLayout moneyLayout;
		TextView moneyTextView;
		TextView expTextView;
		TextView validityTextView;// 有效期
		TextView numberTextView;// 优惠券编码
	}

}
