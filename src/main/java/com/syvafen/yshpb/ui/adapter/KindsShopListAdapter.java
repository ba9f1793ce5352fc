/*
 * Binds shop rows and handles their order and phone taps. Each row shows the shop name, with a
 * badge when auth is 1, plus rating, address, distance and order total, and an order area whose
 * visibility depends on isdingcan, auth and ishot. Tapping the order area opens
 * OrderConfirmActivity for that shop. Tapping the phone area stores the row in
 * currentSelectedPosition and shows a confirm dialog; OK posts "user/dial" with the shop id and
 * starts a call. A CommonResp reply with error "200" then goes to handler, which adds one to
 * phoneCounts of the stored row and redraws the list.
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

@SuppressLint("HandlerLeak")
public class KindsShopListAdapter extends ListViewAdapter<ShopItem> {

    /**
     * Only messages whose what is 1000 and whose obj is a CommonResp are acted on; anything else
     * falls through with no effect.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof CommonResp) {
                        CommonResp resp = (CommonResp) msg.obj;
                        // The literal is compared first, so a null error code counts as failure
                        // rather than throwing.
                        if ("200".equals(resp.getError())) {
                            //变更当前电话拨打量
                            if (!ListUtil.isEmpty(mList) && mList.size() > currentSelectedPosition) {
                                ShopItem item = mList.get(currentSelectedPosition);
                                int phoneCounts = item.getPhoneCounts();
                                // For example, a phoneCounts of 5 becomes 6, and
                                // notifyDataSetChanged rebinds the visible rows.
                                item.setPhoneCounts(phoneCounts + 1);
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

    public KindsShopListAdapter(Context context) {
        super(context);
    }

    /**
     * A null convertView is inflated and its child views are cached in a ViewHolder kept as the
     * tag; a recycled view reuses that holder, so findViewById runs once per row view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ysh_near_shop_list_item, null);
            vh.mShopNameView = (TextView) convertView.findViewById(R.id.near_shop_list_item_name);
            vh.mRatingBar = (RatingBar) convertView.findViewById(R.id.near_shop_list_item_ratingbar);
            vh.mShopAddressView = (TextView) convertView.findViewById(R.id.near_shop_list_item_address);
            vh.mShopDistanceView = (TextView) convertView.findViewById(R.id.near_shop_list_item_distance);
            vh.mShopOrderView = (TextView) convertView.findViewById(R.id.near_shop_list_item_phone_counts);
            vh.mPhoneLayout = (LinearLayout) convertView.findViewById(R.id.near_shop_list_item_phone_layout);
            vh.mDistanceIcon = (ImageView) convertView.findViewById(R.id.near_shop_list_item_distance_icon);
            vh.mOrderMakeLayout = convertView.findViewById(R.id.near_shop_list_item_order_layout);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

		if (mList != null) {
			// setCompoundDrawables draws nothing without bounds, unlike the WithIntrinsicBounds
			// variant, so the bounds are set to the drawable's minimum size.
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.ysh_haobai_ico);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());

			final ShopItem item = mList.get(position);
			if (item != null) {

				// The badge is cleared explicitly when auth is not 1, so a recycled row does not
				// keep the previous shop's badge.
				if (item.getAuth() == 1) {
					vh.mShopNameView.setCompoundDrawables(null, null, drawable,
							null);
				} else {
					vh.mShopNameView.setCompoundDrawables(null, null, null,
							null);
				}
                // With isdingcan 1 the order area follows auth; otherwise it follows ishot. For
                // example, isdingcan 1 and auth 0 hides it, while isdingcan 0 and ishot 1 shows
                // it.
                if (item.getIsdingcan() == 1) {
                    if (item.getAuth() == 1) {
                        vh.mOrderMakeLayout.setVisibility(View.VISIBLE);
                    } else {
                        vh.mOrderMakeLayout.setVisibility(View.GONE);
                    }
                }else{
                    if (item.getIshot() == 1) {
                        vh.mOrderMakeLayout.setVisibility(View.VISIBLE);
                    } else {
                        vh.mOrderMakeLayout.setVisibility(View.GONE);
                    }
                }
				vh.mDistanceIcon.setVisibility(View.GONE);
				vh.mRatingBar.setRating(item.getAvgScore());

				vh.mShopNameView.setText(item.getName() == null ? ""
						: item.getName());
				vh.mShopAddressView
						.setText(item.getAddress() == null ? ""
								: item.getAddress());
				vh.mShopDistanceView.setText(Util.getDistanceStr(item.getDistance()));
				// The order total gets the suffix "单", so 12 is shown as "12单".
				vh.mShopOrderView.setText(item.getOrderTotal() + "单");

				// A new listener is set on each bind, so the captured final item always belongs to
				// the row now shown, even in a recycled view.
				vh.mOrderMakeLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 菜单列表
						Intent intent = new Intent();
						intent.setClass(mContext, OrderConfirmActivity.class);
						intent.putExtra("bid", item.getShopId());
                        // isMealPage is added only when isdingcan is 1; otherwise the extra is
                        // absent.
                        if (1 == item.getIsdingcan()) {
                            intent.putExtra("isMealPage", true);
                        }
						mContext.startActivity(intent);
					}
				});

				vh.mPhoneLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        // The prompt names the fixed number 114 when auth is 1, and otherwise the
                        // shop's own phone, matching the number dialed below.
                        String message = "";
                        if (item.getAuth() == 1) {
                            message = "是否拨打客服热线：114";
                        } else {
                            message = "是否拨打商户电话：" + item.getPhone();
                        }
                        // This is stored before the dialog opens because handler reads it when the
                        // dial-count reply arrives.
                        currentSelectedPosition = position;
                        CommonDialog dialog = new CommonDialog(mContext, "提示", message,
                                new CommonDialog.CancelButton() {

                                    // Cancel does nothing here; only OK reports the dial and
                                    // places the call.
                                    @Override
                                    public void click() {

                                    }
                                }, new CommonDialog.OkButton() {

                            @Override
                            public void click() {
                                // 向服务器统计手机拨打次数
                                Map<String, Object> arguments = new HashMap<String, Object>();
                                arguments.put("bid", item.getShopId());
                                // The reply is delivered through handler, so the count is updated
                                // in handleMessage and not here; the call below does not depend on
                                // that reply.
                                HttpRequestUtil.sendHttpPostRequest(mContext,
                                        "user/dial", arguments,
                                        CommonResp.class, handler);

                                // 直接拨打商户电话
                                Intent intent = new Intent();
                                // ACTION_CALL places the call at once instead of opening the
                                // dialer, and Android requires the CALL_PHONE permission for it.
                                intent.setAction(Intent.ACTION_CALL);
                                if (item.getAuth() == 1) {
                                    intent.setData(Uri.parse("tel:" + "114"));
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

	/**
	 * Holds one row's child views, looked up once at inflation.
	 */
	private class ViewHolder {
		private TextView mShopNameView;
		private RatingBar mRatingBar;
		private TextView mShopAddressView;
		private TextView mShopDistanceView;
		private TextView mShopOrderView;
		private LinearLayout mPhoneLayout;
		private ImageView mDistanceIcon;
        private View mOrderMakeLayout;
	}

}
