/*
 * Shows a goods item's attribute options as a single-choice list, each row with an optional name,
 * a struck-through market price and a member price. The choice is held in selectedPosition. A row
 * click only records it, while a radio button turning checked records it and copies that option's
 * id, name and prices into the GoodsItem given by setGoodsItem. Both listeners end with
 * notifyDataSetChanged, since rows show the selection only when getView binds them again.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.GoodsAttrItem;
import com.syvafen.yshpb.logic.model.GoodsItem;
import com.syvafen.yshpb.util.Util;

public class GoodsAttrListAdapter extends ListViewAdapter<GoodsAttrItem> {

	/**
	 * Supplies the unit name and receives the chosen option; while it is null, prices show without
	 * formatting or 元, and a checked row copies nothing.
	 */
	private GoodsItem mItem;

	public GoodsAttrListAdapter(Context context) {
		super(context);
	}

	/**
	 * Row index of the chosen option, -1 while none is chosen; getView checks only the row whose
	 * position equals it, or the sole row of a one-item list.
	 */
	private int selectedPosition = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_goods_attr_item, null);
			mViewHolder.mLayout = convertView
					.findViewById(R.id.goods_attr_item_layout);
			mViewHolder.mRadioButton = (RadioButton) convertView
					.findViewById(R.id.goods_attr_item_checkbox);
			mViewHolder.mNameView = (TextView) convertView
					.findViewById(R.id.goods_attr_name);
			mViewHolder.mMarketView = (TextView) convertView
					.findViewById(R.id.goods_attr_market_price);
			mViewHolder.mMemberView = (TextView) convertView
					.findViewById(R.id.goods_attr_member_price);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (mList != null) {
			GoodsAttrItem item = mList.get(position);
			if (item != null) {
				// Only a name exactly equal to "无" hides the name view; any other name makes it
				// visible again, undoing a GONE left on a recycled row.
				if ("无".equals(item.getName())) {
					mViewHolder.mNameView.setVisibility(View.GONE);
				} else {
					mViewHolder.mNameView.setVisibility(View.VISIBLE);
					mViewHolder.mNameView
							.setText(Util.checkNull(item.getName()));
				}
				if (mItem != null) {
					String marketPrice;
					String memberPrice;
					// Price text that parses as a number is reformatted, so "12" shows as "12.0";
					// other text is shown as given. Either is followed by 元, and by /unit when
					// a unit name exists.
					if (!(TextUtils.isEmpty(mItem.getUnitName()))) {
						marketPrice = mContext
								.getString(R.string.ysh_market_price)
								+ Util.formatPrice(item
										.getMarketprice()) + "元/" + Util.checkNull(mItem.getUnitName());
						memberPrice = mContext
								.getString(R.string.ysh_member_price)
								+ Util.formatPrice(item
										.getMemberprice()) + "元/" + Util.checkNull(mItem.getUnitName());
						
					} else {
						marketPrice = mContext
								.getString(R.string.ysh_market_price)
								+ Util.formatPrice(item
										.getMarketprice()) + "元";
						memberPrice = mContext
								.getString(R.string.ysh_member_price)
								+ Util.formatPrice(item
										.getMemberprice()) +"元";
					}
					
					mViewHolder.mMarketView.setText(marketPrice);
					// 添加删除线
					SpannableString mSpannableString = new SpannableString(
							mViewHolder.mMarketView.getText());
					// The span covers the whole text, so the ysh_market_price label is struck
					// through along with the price.
					mSpannableString.setSpan(new StrikethroughSpan(), 0,
							mViewHolder.mMarketView.getText().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mViewHolder.mMarketView.setText(mSpannableString);
					// 设置会员价格
					mViewHolder.mMemberView.setText(memberPrice);
				} else {
					mViewHolder.mMarketView.setText(mContext
							.getString(R.string.ysh_market_price)
							+ Util.checkNull(item.getMarketprice()));
					// 添加删除线
					SpannableString mSpannableString = new SpannableString(
							mViewHolder.mMarketView.getText());
					mSpannableString.setSpan(new StrikethroughSpan(), 0,
							mViewHolder.mMarketView.getText().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mViewHolder.mMarketView.setText(mSpannableString);
					// 设置会员价格
					mViewHolder.mMemberView.setText(mContext
							.getString(R.string.ysh_member_price)
							+ Util.checkNull(item.getMemberprice()));
				}
				// The position is stored as the view id so each listener can read it back with
				// getId; both listeners are replaced on every bind, so a recycled view acts on its
				// current position.
				mViewHolder.mRadioButton.setId(position);
				mViewHolder.mRadioButton
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 单选框点击监听器

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								// Unchecking leaves selectedPosition as it is; the copy into the
								// goods item runs only for a position inside mList with a non-null
								// option and a non-null goods item.
								if (isChecked) {
									selectedPosition = buttonView.getId();
									if (mList != null
											&& selectedPosition != -1
											&& selectedPosition < mList.size()) {
										GoodsAttrItem attr = mList.get(selectedPosition);
										if (attr != null && mItem != null) {
											mItem.setAttrId(attr.getId());
											mItem.setAttrName(attr.getName());
											mItem.setMarketPrice(attr
													.getMarketprice());
											mItem.setMemberPrice(attr
													.getMemberprice());
										}
									}
								}
								notifyDataSetChanged();
							}

						});
				mViewHolder.mLayout.setId(position);
				mViewHolder.mLayout
						.setOnClickListener(new View.OnClickListener() {// 选项点击监听器

							@Override
							public void onClick(View v) {
								// Clicking row 2 while row 0 is chosen sets selectedPosition to 2;
								// the redraw then unchecks row 0 and calls setChecked(true) on row
								// 2, whose listener copies that option into the goods item.
								selectedPosition = v.getId();
								notifyDataSetChanged();
							}
						});
			}

			// The listener is installed before this, so a setChecked that changes the button's
			// state also fires it for this row.
			if (position == selectedPosition) {
				mViewHolder.mRadioButton.setChecked(true);
			} else {
				mViewHolder.mRadioButton.setChecked(false);
			}
			
			// With a single option that row is always checked. If it was not already checked, this
			// sets selectedPosition to 0 and copies its values into the goods item.
			if (mList != null && mList.size() == 1) {
				mViewHolder.mRadioButton.setChecked(true);
			}
			
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mNameView;
		private TextView mMarketView;
		private TextView mMemberView;
		private RadioButton mRadioButton;
		private View mLayout;
	}

	public void setGoodsItem(GoodsItem item) {
		this.mItem = item;
	}

	public GoodsItem getGoodsItem() {
		return mItem;
	}

}
