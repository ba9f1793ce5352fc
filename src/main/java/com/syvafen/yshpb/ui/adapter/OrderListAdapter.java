/*
 * Shows an order's goods, each row with image, name, either a description or market and member
 * prices, and a CountView for choosing a quantity. A change in a row's CountView writes the new
 * count onto its GoodsItem and adds or removes that item in goodsList, which the owner reads
 * through getGoodsList; each change also sends an empty message with what 0 to the optional
 * Handler. The hideCount flag, fixed at construction, switches every row between the
 * description-only form and the price-and-counter form. setGoodsList seeds goodsList with existing
 * entries.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.GoodsItem;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CountView;

import java.util.ArrayList;

public class OrderListAdapter extends ListViewAdapter<GoodsItem> {
	/**
	 * When true, rows hide the prices and counter and show the description instead.
	 */
	private boolean hideCount = false;
	/**
	 * Stays null with the constructor that takes no Handler; the count listener then skips the
	 * notification.
	 */
	private Handler mHandler;
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	/**
	 * Assigned only in the constructors, so getGoodsList always returns the same list instance.
	 */
	private ArrayList<GoodsItem> goodsList;
	
	public OrderListAdapter(Context context, boolean hideCount, Handler handler, DisplayImageOptions options, ImageLoader imageLoader) {
		super(context);
		this.hideCount = hideCount;
		mHandler = handler;
		goodsList = new ArrayList<GoodsItem>();
		mOptions = options;
		mImageLoader = imageLoader;
	}

	public OrderListAdapter(Context context, boolean hideCount,
			DisplayImageOptions options, ImageLoader imageLoader) {
		super(context);
		this.hideCount = hideCount;
		goodsList = new ArrayList<GoodsItem>();
		mOptions = options;
		mImageLoader = imageLoader;
	}
	
	private class ViewHolder {
		private TextView mNameView;
		private View mPriceLayout;
		// 商品描述
		private TextView mDescView;
		private TextView mMarketPriceView;
		private TextView mMemberPriceView;
		private CountView mCountView;
		private View mCountLayout;
		private ImageView mImageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_order_item, null);
			holder.mNameView = (TextView) convertView
					.findViewById(R.id.order_item_name);
			holder.mPriceLayout = convertView
					.findViewById(R.id.order_price_layout);
			holder.mDescView = (TextView) convertView
					.findViewById(R.id.order_item_description);
			holder.mMarketPriceView = (TextView) convertView
					.findViewById(R.id.order_item_market_price);
			holder.mMemberPriceView = (TextView) convertView
					.findViewById(R.id.order_item_shop_price);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.order_item_image);
			holder.mCountView = (CountView) convertView.findViewById(R.id.order_item_add_sub_view);
			holder.mCountLayout = convertView.findViewById(R.id.order_item_add_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Applied on every bind, so each row matches the flag however it was inflated.
		if(hideCount) {
			holder.mCountLayout.setVisibility(View.GONE);
			holder.mPriceLayout.setVisibility(View.GONE);
			holder.mDescView.setVisibility(View.VISIBLE);
		} else {
			holder.mPriceLayout.setVisibility(View.VISIBLE);
			holder.mDescView.setVisibility(View.GONE);
			holder.mCountLayout.setVisibility(View.VISIBLE);
		}
		final GoodsItem item;
		// The item is read straight from mList at the given position.
		item = mList.get(position);
		String tempMarketPrice = "";
		String tempMemberPrice = "";
		if (item != null) {
			holder.mDescView.setText(item.getDescription());
			if (mImageLoader != null) {
				mImageLoader.displayImage(item.getUrl(), holder.mImageView,
						mOptions);
			}
			holder.mNameView.setText(Util.checkNull(item.getName()));

			// Prices are parsed to double and printed in Double form, so a market price "12" with
			// unit "kg" becomes "12.0元/kg" after the label; if a parse throws, the string being
			// built and any after it stay empty.
			try {
				if (!TextUtils.isEmpty(item.getUnitName())) {
					tempMarketPrice = mContext
							.getString(R.string.ysh_market_price)
							+ Double.parseDouble(Util.checkNull(item
									.getMarketPrice())) + "元/"
							+ Util.checkNull(item.getUnitName());
					tempMemberPrice = mContext
							.getString(R.string.ysh_member_price)
							+ Double.parseDouble(Util.checkNull(item
									.getMemberPrice())) + "元/"
							+ Util.checkNull(item.getUnitName());
				} else {
					tempMarketPrice = mContext
							.getString(R.string.ysh_market_price)
							+ Double.parseDouble(Util.checkNull(item
									.getMarketPrice())) + "元";
					tempMemberPrice = mContext
							.getString(R.string.ysh_member_price)
							+ Double.parseDouble(Util.checkNull(item
									.getMemberPrice())) + "元";
				}
			} catch (Exception e) {

			}

			// Without attribute items the market price is shown struck through; with attributes
			// that view shows the attribute label and name instead.
			if (ListUtil.isEmpty(item.getAttrItems())) {
				holder.mMarketPriceView.setText(tempMarketPrice);
				// 给市场价加删除线
				SpannableString mSpannableString = new SpannableString(
						holder.mMarketPriceView.getText());
				// The span covers the whole text, from index 0 to its length.
				mSpannableString.setSpan(new StrikethroughSpan(), 0,
						holder.mMarketPriceView.getText().length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.mMarketPriceView.setText(mSpannableString);
			} else {
				holder.mMarketPriceView.setText(mContext
						.getText(R.string.ysh_goods_attr)
						+ Util.checkNull(item.getAttrName()));
			}
			holder.mMemberPriceView.setText(tempMemberPrice);
			// Each CountView carries its own GoodsItem, so the listener below finds the item from
			// the view it receives instead of from the position.
			holder.mCountView.setGoodsItem(item);
			holder.mCountView.setNum(item.getCount());
			holder.mCountView
					.setOnNumChangeListener(new CountView.OnNumChangeListener() {

						@Override
						public void onNumChange(View view, int num) {
							CountView countView = (CountView) view;
							GoodsItem goodsItem = countView.getGoodsItem();
							if (goodsItem != null) {
								// A positive count is stored on the item and the item is added
								// once. Zero or less resets the item's count to zero and removes
								// it from goodsList.
								if (num > 0) {
									goodsItem.setCount(num);
									if (goodsList != null
											&& !goodsList.contains(goodsItem)) {
										goodsList.add(goodsItem);
									}
								} else {
									goodsItem.setCount(0);
									if (goodsList != null
											&& goodsList.contains(goodsItem)) {
										goodsList.remove(goodsItem);
									}
								}
								// Sent after goodsList is updated, so a handler reading
								// getGoodsList sees the new state.
								if (mHandler != null) {
									mHandler.sendEmptyMessage(0);
								}

							}
						}
					});
		}
		return convertView;
	}

	/**
	 * Returns the internal list itself, not a copy, so callers see later changes made by the count
	 * listener.
	 */
	public ArrayList<GoodsItem> getGoodsList() {
		return goodsList;
	}

	/**
	 * Appends to the existing list instead of replacing it, so passing the same items twice adds
	 * them twice; a null argument is ignored.
	 */
	public void setGoodsList(ArrayList<GoodsItem> goodsList) {
		if(goodsList != null)
			this.goodsList.addAll(goodsList);
	}
}
