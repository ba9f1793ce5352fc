/*
 * Lists the shops under a sub-category from ShopItem entries, showing the name (with a badge when
 * auth is 1), the rating, address, distance and order total. Each row has an order area that opens
 * OrderConfirmActivity, and a phone area that asks for confirmation, then posts a dial request and
 * starts a phone call. The tapped position is stored in the inherited currentSelectedPosition
 * before the request. When a success response arrives, the handler reads that position to raise
 * the shop's phone count and redraw the list.
 */
package com.syvafen.yshpb.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.ui.kinds.OrderConfirmActivity;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CommonDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 二级分类的商品列表Adapter
 */
@SuppressLint("HandlerLeak")
public class SubKindsShopListAdapter extends ListViewAdapter<ShopItem> {

	/**
	 * Controls the distance icon in every row; setShowIcon does not refresh the list, so the
	 * change appears only as rows are bound again.
	 */
	private boolean isShowIcon = false;

	public SubKindsShopListAdapter(Context context) {
		super(context);
	}
	
	public void setShowIcon(boolean isShowIcon) {
		this.isShowIcon = isShowIcon;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_near_shop_list_item, null);
			holder.mShopNameView = (TextView) convertView.findViewById(R.id.near_shop_list_item_name);
			holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.near_shop_list_item_ratingbar);
			holder.mShopAddressView = (TextView) convertView.findViewById(R.id.near_shop_list_item_address);
			holder.mShopDistanceView = (TextView) convertView.findViewById(R.id.near_shop_list_item_distance);
			holder.mPhoneLayout = (LinearLayout) convertView.findViewById(R.id.near_shop_list_item_phone_layout);
			holder.mShopOrderView = (TextView) convertView.findViewById(R.id.near_shop_list_item_phone_counts);
			holder.mDistanceIcon = (ImageView) convertView.findViewById(R.id.near_shop_list_item_distance_icon);
			holder.mOrderMakeLayout = convertView.findViewById(R.id.near_shop_list_item_order_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
			// minimum size first; without them the badge would have no size.
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.ysh_haobai_ico);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			final ShopItem item = mList.get(position);
			if (item != null) {
				if (item.getAuth() == 1) {
					holder.mShopNameView.setCompoundDrawables(null, null, drawable, null);
				} else {
					// Cleared here because a recycled row may still carry the badge of an earlier
					// item.
					holder.mShopNameView.setCompoundDrawables(null, null, null, null);
				}
				// When isdingcan is 1, the order area is shown only if auth is also 1, and it
				// stays hidden for any other auth even when ishot is 1. When isdingcan is not 1,
				// the area is shown only if ishot is 1.
				if (item.getIsdingcan() == 1) {  // 是否可以提前点餐(0,否，1，是)
					if (item.getAuth() == 1) {  // 仅认证商户可点餐
						holder.mOrderMakeLayout.setVisibility(View.VISIBLE);
					} else {
						holder.mOrderMakeLayout.setVisibility(View.GONE);
					}
				}else if(item.getIshot()==1){
					holder.mOrderMakeLayout.setVisibility(View.VISIBLE);
				} else {
					holder.mOrderMakeLayout.setVisibility(View.GONE);
				}
				if (isShowIcon) {
					holder.mDistanceIcon.setVisibility(View.VISIBLE);
				} else {
					holder.mDistanceIcon.setVisibility(View.GONE);
				}
				holder.mShopNameView.setText(item.getName() == null ? "" : item.getName());
				holder.mRatingBar.setRating(item.getAvgScore());
				holder.mShopAddressView.setText(item.getAddress() == null ? "" : item.getAddress());
				holder.mShopDistanceView.setText(Util.getDistanceStr(item.getDistance()));
				holder.mShopOrderView.setText(item.getOrderTotal() + "单");
				// The listeners are set again on every bind, so a recycled row's clicks act on the
				// current item rather than on the one it first showed.
				holder.mOrderMakeLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, OrderConfirmActivity.class);
						intent.putExtra("bid", item.getShopId());
						// A shop shown only because ishot is 1 opens the confirm page without the
						// isMealPage extra.
						if (1 == item.getIsdingcan()) {
							intent.putExtra("isMealPage", true);
						}
						mContext.startActivity(intent);
					}
				});
				holder.mPhoneLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 拨打商户电话
						String content = "";
						// Both the prompt and the number dialled below depend on auth: auth 1 uses
						// the fixed hotline, and other shops use getPhone.
						if (item.getAuth() == 1) {
							content = "是否拨打客服热线：114";
						} else {
							content = "是否拨打商户电话：" + item.getPhone();
						}
						// Stored for the handler, which uses it to find the row the dial response
						// belongs to.
						currentSelectedPosition = position;
						CommonDialog dialog = new CommonDialog(mContext, "提示", content, new CommonDialog.CancelButton() {

							@Override
							public void click() {
							}
						}, new CommonDialog.OkButton() {

							@Override
							public void click() {
								Map<String, Object> reqMap = new HashMap<String, Object>();
								reqMap.put("bid", item.getShopId());
								// 拨号接口
								HttpRequestUtil.sendHttpPostRequest(mContext, "user/dial", reqMap, CommonResp.class, handler);
								Intent intent = new Intent();
								// ACTION_CALL dials directly and needs the CALL_PHONE permission.
								intent.setAction(Intent.ACTION_CALL);
								if (item.getAuth() == 1) {
									intent.setData(Uri.parse("tel:114"));
								} else {
									intent.setData(Uri.parse("tel:" + item.getPhone()));
								}
								mContext.startActivity(intent);

							}
						});
						dialog.showDialog();
					}
				});
			}
		}
		return convertView;
	}

	private class ViewHolder {
		/** 商家名视图 */
		private TextView mShopNameView;
		/** 评分 */
		private RatingBar mRatingBar;
		/** 地址视图 */
		private TextView mShopAddressView;
		/** 距离视图 */
		private TextView mShopDistanceView;
		/** 点餐布局 */
		private View mOrderMakeLayout;
		/** 拨号布局 */
		private LinearLayout mPhoneLayout;
		/** 订单视图 */
		private TextView mShopOrderView;
		/** 定位图标 */
		private ImageView mDistanceIcon;
	}

	/**
	 * Receives the results of the dial request. Only what 1000 carrying a CommonResp whose error
	 * is "200" changes any data; every other message is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 拨打电话
			case 1000:
				if (msg.obj != null && msg.obj instanceof CommonResp) {
					if ("200".equals(((CommonResp) msg.obj).getError())) {
						// 成功
						if (!ListUtil.isEmpty(mList) && mList.size() > currentSelectedPosition) {
							ShopItem item = mList.get(currentSelectedPosition);
							// A shop with 5 phone counts goes up to 6; notifyDataSetChanged then
							// binds the visible rows again.
							int counts = item.getPhoneCounts();
							item.setPhoneCounts(counts + 1);
							mList.set(currentSelectedPosition, item);
							notifyDataSetChanged();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
