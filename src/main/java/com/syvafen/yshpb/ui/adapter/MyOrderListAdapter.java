/*
 * Shows a user's orders as list rows whose height, status colour and action button depend on the
 * order's status code. Each bind sets the button's label from the status. The button's click
 * handler later picks its action by comparing that label: it offers a hotline call to cancel,
 * opens the evaluation screen, or opens the user's reviews. Tapping the row opens
 * MyOrderInfoActivity with the order id, and adds a "washcar" marker for orders of type "2".
 * Heights are converted from dip by dip2px.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.OrderItem;
import com.syvafen.yshpb.ui.kinds.EvaluateShopActivity;
import com.syvafen.yshpb.ui.pc.MyAppraiseActivity;
import com.syvafen.yshpb.ui.pc.MyOrderInfoActivity;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;
import com.syvafen.yshpb.widget.CommonDialog;

public class MyOrderListAdapter extends ListViewAdapter<OrderItem>{
	private LayoutInflater inflater=null;
	private Context context = null;
	
	class ViewHolder{
		LinearLayout itemLayout;
		TextView idTextView;
		TextView statusTextView;
		TextView titleTextView;
		TextView typeTextView;
		TextView dateTextView;
		LinearLayout breaklineLayout;
		RelativeLayout evlLayout;
		Button evlButton;
	}
	
	
	public MyOrderListAdapter(Context context) {
		super(context);
		this.context = context;
		this.inflater=LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// An empty list or an out-of-range position returns null instead of a view.
		if (!ListUtil.isEmpty(mList) && mList.size() > position) {
			ViewHolder viewHolder=null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ysh_myoder_listview_item, null);
				viewHolder.itemLayout = (LinearLayout)convertView.findViewById(R.id.myorder_item_layout);
				viewHolder.statusTextView= (TextView)convertView.findViewById(R.id.myorder_item_orderstatus_textview);
				viewHolder.idTextView = (TextView)convertView.findViewById(R.id.myorder_item_orderid_textview);
				viewHolder.titleTextView= (TextView)convertView.findViewById(R.id.myorder_item_ordertitle_textview);
				viewHolder.typeTextView= (TextView)convertView.findViewById(R.id.myorder_item_ordertype_textview);
				viewHolder.dateTextView= (TextView)convertView.findViewById(R.id.myorder_item_orderdate_textview);
				viewHolder.breaklineLayout = (LinearLayout)convertView.findViewById(R.id.myorder_item_breakline_layout);
				viewHolder.evlLayout= (RelativeLayout)convertView.findViewById(R.id.myorder_item_evaluate_layout);
				viewHolder.evlButton= (Button)convertView.findViewById(R.id.myorder_item_evaluate_button);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			final Button evlButton  = viewHolder.evlButton;
			// The listener is set on every bind. It reads the button label at click time, so the
			// action always matches the label set in the status block below.
			evlButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Compares against the same literal labels that the status block assigns, so a
					// change to one set of strings must be mirrored in the other.
					if(evlButton.getText().equals("取消订单")){
						// The cancel button only closes the dialog. OK starts an ACTION_CALL
						// intent, which places the call directly and needs the CALL_PHONE
						// permission.
						CommonDialog commonDialog = new CommonDialog(mContext, "提示", "是否拨打客服热线取消订单", new CommonDialog.CancelButton() {
							@Override
							public void click() {
								
							}
						}, new CommonDialog.OkButton() {
							@Override
							public void click() {
								Intent phoneIntent = new Intent(Intent.ACTION_CALL, 
										Uri.parse("tel:" + "114"));
								//启动
								context.startActivity(phoneIntent);
							}
						});
						commonDialog.showDialog();
					}else if(evlButton.getText().equals("评价")){
						// Opens the evaluation screen without passing any order data.
						Intent intent = new Intent(context,EvaluateShopActivity.class);
						context.startActivity(intent);
					}else if(evlButton.getText().equals("查看评价")){
						Intent intent = new Intent(context,MyAppraiseActivity.class);
						context.startActivity(intent);
					}
				}
			});
			// The order is read from the list at click time using the captured position.
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,MyOrderInfoActivity.class);
					intent.putExtra("orderId", mList.get(position).getOrderId());
					// The order's type field, not its display type, decides the extra "fromPage"
					// marker.
					if ("2".equals(mList.get(position).getType())) {
						intent.putExtra("fromPage", "washcar");
					}
					context.startActivity(intent);
				}
			});
			
			final OrderItem item=mList.get(position);
			if (item != null) {
				String status=item.getStatus();
				if (!StringUtil.isEmpty(status)) {
					// Status "0" and "1" get a 170dip row with a red cancel button. Status "2"
					// gets a 120dip row with the button area hidden. Any other value is shown as
					// closed in grey at 120dip. A null or empty status skips this block, so the
					// row keeps the height, visibility and status text of the view it was recycled
					// from.
					if (status.equals("0")) {
						// For example, 170dip at density 2.0 gives 170*2+0.5 = 340.5, which
						// truncates to 340 pixels.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dip2px(170));
						// The margins are raw pixels and are not passed through dip2px, so their
						// size varies with screen density.
						params.setMargins(30, 30, 30, 0);
						viewHolder.itemLayout.setLayoutParams(params);
						
						viewHolder.breaklineLayout.setVisibility(View.VISIBLE);
						viewHolder.evlLayout.setVisibility(View.VISIBLE);
						evlButton.setText("取消订单");
						viewHolder.evlButton.setBackgroundResource(R.drawable.ysh_red_button_xml);

						viewHolder.statusTextView.setBackgroundColor(context.getResources().getColor(R.color.ysh_order_febf34_color));
						viewHolder.statusTextView.setText(context.getResources().getString(R.string.ysh_order_make));
					}else if (status.equals("1")) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dip2px(170));
						params.setMargins(30, 30, 30, 0);
						viewHolder.itemLayout.setLayoutParams(params);
						viewHolder.breaklineLayout.setVisibility(View.VISIBLE);
						viewHolder.evlLayout.setVisibility(View.VISIBLE);
						evlButton.setText("取消订单");
						viewHolder.evlButton.setBackgroundResource(R.drawable.ysh_red_button_xml);

						viewHolder.statusTextView.setBackgroundColor(context.getResources().getColor(R.color.ysh_order_febf34_color));
						viewHolder.statusTextView.setText(context.getResources().getString(R.string.ysh_order_accept));
					}else if (status.equals("2")) {
						// Completed orders hide the divider and the button area, so the shorter
						// 120dip height fits the remaining content.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dip2px(120));
						params.setMargins(30, 30, 30, 0);
						viewHolder.itemLayout.setLayoutParams(params);
						viewHolder.breaklineLayout.setVisibility(View.GONE);
						viewHolder.evlLayout.setVisibility(View.GONE);
						viewHolder.evlButton.setBackgroundResource(R.drawable.ysh_yellow_button_xml);

						viewHolder.statusTextView.setBackgroundColor(context.getResources().getColor(R.color.ysh_order_ff6d6d_color));
						viewHolder.statusTextView.setText(context.getResources().getString(R.string.ysh_order_finish));
					}else{
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dip2px(120));
						params.setMargins(30, 30, 30, 0);
						viewHolder.itemLayout.setLayoutParams(params);
						viewHolder.breaklineLayout.setVisibility(View.GONE);
						viewHolder.evlLayout.setVisibility(View.GONE);
						viewHolder.breaklineLayout.setVisibility(View.GONE);
						viewHolder.evlLayout.setVisibility(View.GONE);

						viewHolder.statusTextView.setBackgroundColor(context.getResources().getColor(R.color.ysh_order_c1b9b9_color));
						viewHolder.statusTextView.setText(context.getResources().getString(R.string.ysh_order_close));
					}
				}
				
				String sn=item.getOrderSn();
				if (!StringUtil.isEmpty(sn)) {
					viewHolder.idTextView.setText(sn);
				}else {
					viewHolder.idTextView.setText("");
				}
				
				String orderTitle=item.getOrderTitle();
				if (!StringUtil.isEmpty(orderTitle)) {
					viewHolder.titleTextView.setText(orderTitle);
				}else {
					viewHolder.titleTextView.setText("");
				}
				
				String orderType=item.getOrderType();
				if (!StringUtil.isEmpty(orderType)) {
					viewHolder.typeTextView.setText(orderType);
				}else {
					// A missing order type shows placeholder text instead of an empty field.
					viewHolder.typeTextView.setText("暂无分类");
				}
				
				String orderDate=item.getOrderDate();
				if (!StringUtil.isEmpty(orderDate)) {
					viewHolder.dateTextView.setText(TimeUtil.formatPHPTime(orderDate));
				}else {
					viewHolder.dateTextView.setText("");
				}
			
			}

			return convertView;
		}
		return null;
	}
	
	/**
	 * Converts dip to pixels using the display density, and adding 0.5 before truncation rounds
	 * positive values to the nearest pixel. For example, 120dip at density 1.5 gives 180.5, which
	 * becomes 180.
	 */
	private int dip2px(float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
