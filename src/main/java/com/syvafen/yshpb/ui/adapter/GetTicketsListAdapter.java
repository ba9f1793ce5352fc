/*
 * Lists CouponItem coupons and lets the user claim each unclaimed one with a single tap. getView
 * renders the title, the value, the validity range and a claim button whose look depends on the
 * coupon's status. For an unclaimed coupon the button posts a coupons/downloadcoupons request. The
 * reply arrives on a Handler made for that tap, which records the tapped row in
 * currentSelectedPosition and forwards the message to getTicketsHandler. On a successful reply
 * getTicketsHandler marks that coupon as claimed and calls notifyDataSetChanged, so the rebind
 * shows a claimed button with no listener.
 */
package com.syvafen.yshpb.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.CouponItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

public class GetTicketsListAdapter extends ListViewAdapter<CouponItem> {
    /**
     * Row of the claim whose reply is being handled, set by that claim's own handler just before
     * getTicketsHandler runs.
     */
    private int currentSelectedPosition = -1;
    public GetTicketsListAdapter(Context mContext) {
        super(mContext);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ysh_get_tickets_list_item, null);
            holder.mTitleView = (TextView) convertView.findViewById(R.id.get_tickets_list_item_title);
            holder.mContentView = (TextView) convertView.findViewById(R.id.get_tickets_list_item_content);
            holder.mDateView = (TextView) convertView.findViewById(R.id.get_tickets_list_item_date);
            holder.mGetView = (TextView) convertView.findViewById(R.id.get_tickets_list_item_bt);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows at or beyond mList.size() are returned without being bound.
        if (mList != null && mList.size() > position) {
            final CouponItem item = mList.get(position);
            // 0已领取 1未领取
            if (item != null) {
                final String status = item.getCpnsStatus();
                holder.mTitleView.setText(item.getTypename());

                // The value line depends on typeid. "1" shows the discount with 折 and "2" shows it
                // with 元, so a discount of 8 shows 8折 or 8元. "3" repeats the type name, and any
                // other typeid sets no text here.
                if ("1".equals(item.getTypeid())) {
                    holder.mContentView.setText(item.getDiscount() + "折");
                } else if ("2".equals(item.getTypeid())) {
                    holder.mContentView.setText(item.getDiscount() + "元");
                } else if ("3".equals(item.getTypeid())) {
                    holder.mContentView.setText(item.getTypename());
                }

                // Both ends go through TimeUtil.formatTime, and the line reads 使用日期: start至end.
                holder.mDateView.setText("使用日期: " + TimeUtil.formatTime(item.getStartTime()) + "至"
                        + TimeUtil.formatTime(item.getEndTime()));

                // Status "0" means claimed. The button turns gray and its listener is removed, so
                // a recycled view cannot keep the claim listener of an earlier row.
                if ("0".equals(status)) {
                    holder.mGetView.setText(R.string.shop_info_get_ticket_have_got);
                    holder.mGetView.setBackgroundResource(R.drawable.ysh_gray_button);
                    holder.mGetView.setOnClickListener(null);
                } else {
                    holder.mGetView.setText(R.string.shop_info_get_ticket_get);
                    holder.mGetView.setBackgroundResource(R.drawable.ysh_yellow_button_xml);
                    holder.mGetView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // With no logged-in user, uid and token are still sent, as empty
                            // strings.
                            String uid = "";
                            String token = "";
                            UserItem userItem = YshPBApplication.getInstance().loginUserItem;
                            if (userItem != null) {
                                uid = userItem.getUid();
                                token = userItem.getToken();
                            }
                            Map<String, Object> reqMap = new HashMap<String, Object>();
                            reqMap.put("uid", uid);
                            reqMap.put("token", token);
                            reqMap.put("cpnsid", item.getCpnsId());
                            // The reply is delivered to getTicketsHandler with the msg.what codes
                            // handled below, after its own tap's position is set back.
                            HttpRequestUtil.sendHttpPostRequest(mContext, "coupons/downloadcoupons", reqMap, CommonResp.class, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    // position is captured from getView, which is why that
                                    // parameter is final. Writing it just before delegating keeps
                                    // the shared field matched to this reply even when several
                                    // claims are in flight.
                                    currentSelectedPosition = position;
                                    getTicketsHandler.handleMessage(msg);
                                }
                            });
                        }
                    });
                }
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView mTitleView;
        private TextView mContentView;
        private TextView mDateView;
        private TextView mGetView;
    }
    
    /**
     * The HandlerLeak lint warning is suppressed for this anonymous Handler, which holds a
     * reference to the adapter.
     */
    @SuppressLint("HandlerLeak") 
    private Handler getTicketsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes other than 1000, -1, 500 and 2000 are ignored.
            switch (msg.what) {
                case 1000:
                    // A missing reply, or one of another type, is dropped without any message to
                    // the user.
                    if (msg.obj == null || !(msg.obj instanceof CommonResp)) {
                        break;
                    }
                    CommonResp resp = (CommonResp) msg.obj;
                    String respError = resp.getError();
                    String respMsg = resp.getMsg();
                    // Only error code "200" counts as success. Any other code shows the server's
                    // msg text in a toast.
                    if ("200".equals(respError)) {
                        Toast.makeText(mContext, R.string.shop_info_get_ticket_success, Toast.LENGTH_SHORT).show();
                        // The size check skips the update when the list has shrunk below the
                        // remembered row. Setting status "0" and refreshing makes getView draw the
                        // gray claimed button for that row.
                        if (!ListUtil.isEmpty(mList) && mList.size() > currentSelectedPosition) {
                            CouponItem couponItem = mList.get(currentSelectedPosition);
                            couponItem.setCpnsStatus("0");
                            mList.set(currentSelectedPosition, couponItem);
                            notifyDataSetChanged();
                        }
                    } else {
                        // 返回错误信息
                        Toast.makeText(mContext, respMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };
}
