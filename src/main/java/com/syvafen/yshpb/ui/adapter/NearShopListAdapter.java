/*
 * Shows nearby ShopItem rows with name, rating, address, distance and order total. Rows whose auth
 * is 1 also get a badge icon and an order button that opens OrderConfirmActivity. The phone area
 * opens a confirm dialog; on OK it saves the row position, posts "user/dial" for the shop, and
 * starts an ACTION_CALL intent to the number chosen by auth. handler receives the dial reply and,
 * on error code "200", raises that row's phone count and refreshes. The inherited
 * currentSelectedPosition is the only link between a dial click and its reply.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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
 * 附近的商家列表
 * 
 */
public class NearShopListAdapter extends ListViewAdapter <ShopItem> {
	
	
	public NearShopListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.ysh_near_shop_list_item, null);
			holder.mShopNameView = (TextView) convertView
					.findViewById(R.id.near_shop_list_item_name);
			holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.near_shop_list_item_ratingbar);
			holder.mShopAddressView = (TextView) convertView
					.findViewById(R.id.near_shop_list_item_address);
			holder.mShopDistanceView = (TextView) convertView
					.findViewById(R.id.near_shop_list_item_distance);
			holder.mShopOrderView = (TextView) convertView.findViewById(R.id.near_shop_list_item_phone_counts);
			holder.mPhoneLayout = (LinearLayout) convertView.findViewById(R.id.near_shop_list_item_phone_layout);
			holder.mOrderMakeLayout = convertView.findViewById(R.id.near_shop_list_item_order_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The badge drawable is loaded on every bind. It is given bounds equal to its minimum size
		// because setCompoundDrawables draws a drawable only within bounds already set on it.
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.ysh_haobai_ico);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
		
		if (mList != null && mList.size() > position) {
			final ShopItem item = mList.get(position);
			
			if (item != null) {
				// Both branches set the badge and the order button, so a recycled row never keeps
				// another shop's state.
				if(item.getAuth() == 1) {
					holder.mShopNameView.setCompoundDrawables(null, null, drawable, null);
					holder.mOrderMakeLayout.setVisibility(View.VISIBLE);
				} else {
					holder.mShopNameView.setCompoundDrawables(null, null, null, null);
					holder.mOrderMakeLayout.setVisibility(View.GONE);
				}
				
				holder.mRatingBar.setRating(item.getAvgScore());
					
				holder.mShopNameView.setText(item.getName() == null ? "" : item.getName());				
				holder.mShopAddressView.setText(item.getAddress() == null ? ""
						: item.getAddress());
				// The distance text is formatted by Util.getDistanceStr. The order count is shown
				// with a "单" suffix.
				holder.mShopDistanceView.setText(Util.getDistanceStr(item.getDistance()));
				holder.mShopOrderView.setText(item.getOrderTotal() + "单");
				// Listeners are replaced on each bind and capture this row's item and position.
				holder.mOrderMakeLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, OrderConfirmActivity.class);
						intent.putExtra("bid", item.getShopId());
						
						// isMealPage is added only when isdingcan is exactly 1.
						if(1 == item.getIsdingcan()) {
							intent.putExtra("isMealPage", true);
						}
						
						mContext.startActivity(intent);
					}
				});
				holder.mPhoneLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String content = null;
						// The dialog text names the number that will actually be dialled, using
						// the same auth rule as the call intent below.
						if(item.getAuth() == 1) {
							content = "是否拨打客服热线：114";
						} else {
							content = "是否拨打商户电话：" + item.getPhone();
						}
						CommonDialog dialog = new CommonDialog(mContext, "提示",
								content, new CommonDialog.CancelButton() {
									@Override
									public void click() {
										
									}
								}, new CommonDialog.OkButton() {
									@Override
									public void click() {
										// The row is saved before the request so handler can find
										// it. A second dial before the first reply overwrites it.
										currentSelectedPosition = position;
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("bid", item.getShopId());
										
										HttpRequestUtil.sendHttpPostRequest(mContext, 
												"user/dial", map, CommonResp.class, handler);
										
										// The call starts right after the request is posted and
										// does not wait for its reply.
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_CALL);
										
										if(item.getAuth() == 1) {
											intent.setData(Uri.parse("tel:114"));
										} else {
											intent.setData(Uri.parse("tel:"
													+ item.getPhone()));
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
		private TextView mShopNameView;
		private TextView mShopAddressView;
		private TextView mShopDistanceView;
		private TextView mShopOrderView;
		private RatingBar mRatingBar;
		private LinearLayout mPhoneLayout;
		private View mOrderMakeLayout;
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// The count is raised only for a "200" reply whose saved position is still inside
				// the list. For example, a shop showing 4 calls becomes 5, and the list is
				// redrawn.
				if (msg.obj != null && msg.obj instanceof CommonResp
						&& "200".equals(((CommonResp)msg.obj).getError())
						&& !ListUtil.isEmpty(mList) && mList.size() > currentSelectedPosition) {
					ShopItem item = mList.get(currentSelectedPosition);
					int count = item.getPhoneCounts();
					item.setPhoneCounts(++count);
					mList.set(currentSelectedPosition, item);
					notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};
}
