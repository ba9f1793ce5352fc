/*
 * Shows one order's details, identified by the "orderId" extra, and lets the user pick a coupon
 * and move on to payment. onCreate reads the extras, finds the views, most of which sit in a
 * header inflated above the goods list, and then wires the click listeners. Every onResume posts
 * "order/detail", and updateView redraws the whole screen from the reply. Choosing a coupon posts
 * "order/bindcoupons", which only refreshes the actual-pay amount. The static COUPONNAME, the
 * formatted mTotal and the payWay/isFirst pair are the state these requests share between them.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.resp.PayItem;
import com.vallanor.resp.PayResp;
import com.vallanor.ui.PayActivity;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.CouponItem;
import com.syvafen.yshpb.logic.model.GoodsItem;
import com.syvafen.yshpb.logic.model.OrderAttrItem;
import com.syvafen.yshpb.logic.model.OrderItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.OrderDetialResp;
import com.syvafen.yshpb.ui.AbsListViewBaseActivity;
import com.syvafen.yshpb.ui.YshPBMainActivity;
import com.syvafen.yshpb.ui.adapter.OrderCouponsListAdapter;
import com.syvafen.yshpb.ui.adapter.OrderDetailListAdapter;
import com.syvafen.yshpb.ui.kinds.PayTypeActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.DateTools;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CommonPopupWindow;
import com.syvafen.yshpb.widget.MyListView;
import com.syvafen.yshpb.widget.NetHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：订单详情
 * 
 */
public class MyOrderInfoActivity extends AbsListViewBaseActivity implements
		View.OnClickListener {

	// 商家名称
	private TextView bisNameTextView;
	// 商家分类
	private TextView bisTypeTextView;
	// 订单状态
	private TextView orderStatusTextView = null;
	// 订单编号
	private TextView orderNumberTextView = null;
	// 订单日期
	private TextView orderDateTextView = null;
	// 订单联系人
	private TextView orderNameTextView;
	// 订单联系方式
	private TextView orderPhoneTextView;
	// 备注
	private TextView noteTextView;

	// ListView视图
	private MyListView mListView = null;
	// 列表适配器
	private OrderDetailListAdapter adapter = null;
	// 下方布局
	private Button payBt;
	/**
	 * Holds the pay button. It is shown only when the payment type is not "0", and hidden again by
	 * updateView whenever the status is not "0".
	 */
	private View payLayout;
	// 收件人信息布局
	private View receiverLayout;
	// 收件人姓名
	private TextView usernameTextView;
	// 手机号码
	private TextView telphoneTextView;
	// 配送地址
	private View addressLayout;
	// 配送地址
	private TextView addressTextView;
	// ListView 表头
	private View headerView = null;
	// 配送布局
	private View deliveryLayout;
	// 配送方式
	private TextView deliveryTextView;
	// 订餐时间
	private View dateLayout;
	// 订餐时间
	private TextView dateTextView;
	// 订餐标签
	private TextView dateLabel;
	// 支付方式
	private TextView payWayTextView;

	/**
	 * This is the title bar's right-hand view, found by R.id.common_title_right. Clicking it goes
	 * back to the main activity.
	 */
	private View backView;
	/**
	 * Read from the intent in getData and sent as "order_id" in every request and in the extras
	 * for PayTypeActivity.
	 */
	private String orderId = "";
	/**
	 * When true, the title is built with a "首页" right-hand label.
	 */
	private boolean backHome = false;
	/**
	 * Stays null until the first detail reply arrives. updateView swaps a null from the server for
	 * an empty list, so the adapter never gets null after a load.
	 */
	private ArrayList<GoodsItem> goodsItems = null;

	/**
	 * Wraps the coupon picker. It is visible only for status "0" orders that come back with a
	 * non-empty coupon list.
	 */
	private View mCpnsView;
	// 订单属性列表容器
	private LinearLayout mAttrView;
	/**
	 * Clicking this view opens mCouponsPopWindow.
	 */
	private View mSelectCpnsView;
	/**
	 * Shows COUPONNAME, which is either the picked coupon's name or the "请选择优惠劵" prompt.
	 */
	private TextView mCpnsText;
	// 保存选择的优惠券id,便于服务器识别
	private String cpnsId = "";
	// 保存选择的优惠券编号,便于服务器识别
	private String cpns_num = "";
	/**
	 * Static, so it is shared by every instance of this activity and outlives any one of them.
	 * onResume copies it into mCpnsText before the reload, and the failure handlers reset it to
	 * the prompt.
	 */
	public static String COUPONNAME = "";

	/**
	 * Built only inside updateView, when the order has status "0" and a non-empty coupon list.
	 * Before that it is null.
	 */
	private CommonPopupWindow<CouponItem> mCouponsPopWindow;
	private OrderCouponsListAdapter mCouponListAdapter;
	/**
	 * Same list object the popup was built with. updateView clears it and refills it in place, so
	 * the popup sees the new items. showUsedCouponsInfo reads its first entry.
	 */
	private ArrayList<CouponItem> mCouponItems = new ArrayList<CouponItem>();

	/**
	 * The total and actual-pay rows are shown or hidden together in updateView.
	 */
	private View mTotalView;
	private TextView mTotalText;
	private View mActualView;
	private TextView mActualText;
	/**
	 * The order total formatted to two decimals, or the raw server string if it does not parse. It
	 * is overwritten by the new price after a coupon is bound, and passed on as "total".
	 */
	private String mTotal = "";

	/**
	 * The last payment type from the server, as used by updateView: "0" means pay in person, "2"
	 * means already paid, and any other non-empty value means online payment that is still
	 * pending.
	 */
	private String payWay;
	private String isFromPage;
	/**
	 * Blocks the paid toast on the first load. updateView clears it after each reply, and onPause
	 * sets it again once the order is paid. Trace: unpaid load, then pay and resume, gives a
	 * reload with payWay "2" while isFirst is false, so the toast shows once. The next pause sets
	 * isFirst back to true, so it does not repeat.
	 */
	private boolean isFirst = true;

	/**
	 * The used-coupon block, filled by showUsedCouponsInfo.
	 */
	private View mUsedCpnsView;
	private TextView mTypeView;
	private TextView mNameView;
	private TextView mIdView;
	private TextView mTimeView;

	// 处理优惠券事件
	private AdapterView.OnItemClickListener couponsClickListener = new AdapterView.OnItemClickListener() {
		// Stores the tapped coupon's id, number and name, then posts them to the server right
		// away. Position indexes mCouponItems, which is the list the popup was built with.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mCouponsPopWindow.dismissWindow();
			cpnsId = mCouponItems.get(position).getCpnsId();
			cpns_num = mCouponItems.get(position).getNumber();
			COUPONNAME = mCouponItems.get(position).getName();
			mCpnsText.setText(COUPONNAME);
			sendOrderCouponsRequest();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getData must run before initViews, because initViews branches on backHome. bindListener
		// must come after initViews, because it needs the views that initViews finds.
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getData();
		initViews();
		bindListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the label from the static name. The detail reply that follows resets it to the
		// prompt whenever coupons are offered again.
		if (mCpnsText != null) {
			mCpnsText.setText(Util.checkNull(COUPONNAME));
		}
		// The order is fetched on every resume, not just once in onCreate. That way a return from
		// PayTypeActivity or login shows the current payment state.
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Arms the toast guard only for an order that is already paid. An unpaid order keeps
		// isFirst false, so the reload after payment can show the toast.
		if ("2".equals(payWay)) {
			isFirst = true;
		}
	}

	/**
	 * 读取传入参数
	 */
	private void getData() {
		// May be null if the extra is missing. The value is still put into each request map as-is.
		orderId = getIntent().getStringExtra("orderId");
		backHome = getIntent().getBooleanExtra("backHome", false);
		isFromPage = getIntent().getStringExtra("fromPage");
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		// The two title calls differ in the right-hand label and in the last flag passed to
		// CommonTitleUtil.
		if (backHome) {
			CommonTitleUtil.initCommonTitle(MyOrderInfoActivity.this,
					getString(R.string.ysh_order_detail), "首页", false, false);
		} else {
			CommonTitleUtil.initCommonTitle(MyOrderInfoActivity.this,
					getString(R.string.ysh_order_detail), null, false, true);
		}

		backView = findViewById(R.id.common_title_right);

		payLayout = findViewById(R.id.myorder_detail_pay_layout);
		payBt = (Button) findViewById(R.id.myorder_detail_pay_bt);
		// The button is re-enabled here. updateView disables it and greys it out once the payment
		// type is "2".
		payBt.setEnabled(true);
		mListView = (MyListView) findViewById(R.id.myorder_detail_listview);
		// The header is inflated without a parent. Its views are found through headerView, not
		// through the activity, because it is not in the content view yet.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.ysh_myorder_info_view, null);

		receiverLayout = headerView.findViewById(R.id.myorder_receiver_layout);
		usernameTextView = (TextView) headerView
				.findViewById(R.id.username_textview);
		telphoneTextView = (TextView) headerView
				.findViewById(R.id.telphone_textview);

		addressLayout = headerView.findViewById(R.id.address_layout);
		addressTextView = (TextView) headerView
				.findViewById(R.id.address_textview);

		orderNameTextView = (TextView) headerView
				.findViewById(R.id.myorder_name_textview);
		orderPhoneTextView = (TextView) headerView
				.findViewById(R.id.myorder_phone_textview);
		noteTextView = (TextView) headerView
				.findViewById(R.id.myorder_remark_textview);
		deliveryLayout = headerView.findViewById(R.id.myorder_delivery_layout);
		deliveryTextView = (TextView) headerView
				.findViewById(R.id.myorder_delivery_textview);
		dateLayout = headerView.findViewById(R.id.myorder_date_layout);
		dateLabel = (TextView) headerView.findViewById(R.id.myorder_date_label);
		dateTextView = (TextView) headerView
				.findViewById(R.id.myorder_date_textview);

		payWayTextView = (TextView) headerView
				.findViewById(R.id.myorder_pay_way_textview);

		bisNameTextView = (TextView) headerView
				.findViewById(R.id.bis_name_textview);
		orderStatusTextView = (TextView) headerView
				.findViewById(R.id.order_status_textview);
		orderNumberTextView = (TextView) headerView
				.findViewById(R.id.order_number_textview);
		orderDateTextView = (TextView) headerView
				.findViewById(R.id.order_datetime_textview);
		bisTypeTextView = (TextView) headerView
				.findViewById(R.id.bis_type_textview);
		mAttrView = (LinearLayout) headerView
				.findViewById(R.id.order_info_attribute_view);

		mTotalView = headerView.findViewById(R.id.order_info_total_layout);
		mTotalText = (TextView) headerView
				.findViewById(R.id.order_info_total_text);
		mActualView = headerView
				.findViewById(R.id.order_info_actual_pay_layout);
		mActualText = (TextView) headerView
				.findViewById(R.id.order_info_actual_pay_text);

		mCpnsView = headerView.findViewById(R.id.order_info_cpns_layout);
		mSelectCpnsView = headerView
				.findViewById(R.id.order_info_select_cpns_layout);
		mCpnsText = (TextView) headerView
				.findViewById(R.id.order_info_cpns_text);

		mUsedCpnsView = headerView.findViewById(R.id.order_info_used_cpns_layout);
		mTypeView = (TextView) headerView
				.findViewById(R.id.order_coupon_item_type);
		mNameView = (TextView) headerView
				.findViewById(R.id.order_coupon_item_name);
		mIdView = (TextView) headerView
				.findViewById(R.id.order_coupon_item_id);
		mTimeView = (TextView) headerView
				.findViewById(R.id.order_coupon_item_time);

		// initAdapter adds headerView to the list. It must run after every header view above has
		// been found.
		initAdapter();

		// Passes the list to the base activity's listView field.
		this.listView = mListView;
		// The adapter is created here, but it gets its items only when updateView builds the
		// coupon popup.
		mCouponListAdapter = new OrderCouponsListAdapter(this.mContext);
	}

	/**
	 * 初始化列表适配器
	 */
	private void initAdapter() {
		adapter = new OrderDetailListAdapter(MyOrderInfoActivity.this);
		// The header is added before setAdapter, which older ListView versions require. Passing
		// false makes the header not selectable.
		mListView.addHeaderView(headerView, null, false);
		mListView.setAdapter(adapter);
		setAdapter();
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		// At startup goodsItems is still null, so the adapter starts with whatever setList(null)
		// gives it. Real items arrive in updateView.
		adapter.setList(goodsItems);
	}

	/**
	 * 事件监听
	 */
	public void bindListener() {
		payBt.setOnClickListener(this);
		backView.setOnClickListener(this);
		mSelectCpnsView.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The progress dialog is dismissed in detailHandler's handleMessage once the reply comes
		// back.
		ProgressUtil.showProgressDialog(this,
				getString(R.string.ysh_get_order_info));
		String uid = "";
		String token = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		// When no user is logged in, uid and token are sent as empty strings, not left out.
		if (null != userItem) {
			uid = userItem.getUid();
			token = userItem.getToken();
		}
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", uid);
		reqMap.put("token", token);
		reqMap.put("order_id", orderId);
		// The reply is parsed as OrderDetialResp and delivered to detailHandler, which calls
		// updateView.
		HttpRequestUtil.sendHttpPostRequest(this, "order/detail",
				reqMap, OrderDetialResp.class, detailHandler);
	}

	/**
	 * 设置优惠券
	 */
	private void sendOrderCouponsRequest() {
		// Uses the same uid and token fallback as initData. The selected coupon's id and number go
		// with the order id.
		ProgressUtil.showProgressDialog(MyOrderInfoActivity.this,
				getString(R.string.loading));
		String uid = "";
		String token = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if (null != userItem) {
			uid = userItem.getUid();
			token = userItem.getToken();
		}
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", uid);
		reqMap.put("token", token);
		reqMap.put("order_id", orderId);
		reqMap.put("cpns_id", cpnsId);
		reqMap.put("cpns_num", cpns_num);
		// Uses the same response class as the detail request, but orderCouponsHandler reads only
		// the new price from it.
		HttpRequestUtil.sendHttpPostRequest(this,
				"order/bindcoupons", reqMap, OrderDetialResp.class,
				orderCouponsHandler);
	}

	/**
	 * 获取主布局文件ID
	 */

	public int getActivityLayout() {
		return R.layout.ysh_myorder_detail_activity;
	}

	/**
	 * 在线支付
	 */
	private void sendPayRequest() {
		// Posts the current mTotal string. On success, payHandler opens the payment URL it gets
		// back.
		ProgressUtil.showProgressDialog(MyOrderInfoActivity.this,
				getString(R.string.loading));
		String uid = "";
		String token = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if (null != userItem) {
			uid = userItem.getUid();
			token = userItem.getToken();
		}
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", uid);
		reqMap.put("token", token);
		reqMap.put("order_id", orderId);
		reqMap.put("total", mTotal);
		HttpRequestUtil.sendHttpPostRequest(this,
				"epay/orderpay", reqMap, PayResp.class,
				payHandler);
	}

	/**
	 * 更新视图
	 * 
	 * @param resp
	 */
	private void updateView(OrderDetialResp resp) {
		// When the reply has no order item, nothing on screen changes.
		OrderItem item = resp.getOrderItem();
		if (null != item) {

			String status = item.getStatus();

			// Coupons are offered only for status "0". Each reply rebuilds the popup and resets
			// the label to the prompt, so an earlier pick is no longer shown.
			if ("0".equals(status)) {
				// 订单状态为0时才能选择优惠券
				ArrayList<CouponItem> couponList = item.getCpnsList();
				if (!ListUtil.isEmpty(couponList)) {
					mCouponItems.clear();
					mCouponItems.addAll(couponList);
					mCouponsPopWindow = new CommonPopupWindow<CouponItem>(
							mContext, mCouponListAdapter, mCouponItems,
							couponsClickListener);
					COUPONNAME = "请选择优惠劵";
					mCpnsText.setText(COUPONNAME);
					mCpnsView.setVisibility(View.VISIBLE);
				} else {
					mCpnsView.setVisibility(View.GONE);
				}
			} else {
				mCpnsView.setVisibility(View.GONE);
			}

			// Example: a total of "12.5" is formatted as "12.50", and both rows show "12.50元". A
			// total of "abc" fails to parse, so the exception is ignored and the raw "abc" stays
			// in mTotal.
			if (!StringUtil.isEmpty(item.getTotal())) {
				mTotal = item.getTotal();
				// 格式化字符串，保留小数点后两位
				try {
					Double price = Double.valueOf(mTotal);
					DecimalFormat df = new DecimalFormat("#######0.00");
					mTotal = df.format(price);
				} catch (Exception e) {

				}
				mTotalView.setVisibility(View.VISIBLE);
				mActualView.setVisibility(View.VISIBLE);
				mTotalText.setText(mTotal + "元");
				mActualText.setText(mTotal + "元");
				// Once the payment type is "2", the actual-pay row shows the server's payfee, not
				// the total.
				if ("2".equals(item.getPayment())) {
					mActualText.setText(item.getPayfee() + "元");
				}
			} else {
				mTotalView.setVisibility(View.GONE);
				mActualView.setVisibility(View.GONE);
			}

			String bisName = item.getOrderTitle();
			if (!StringUtil.isEmpty(bisName)) {
				bisNameTextView.setText(bisName);
			} else {
				bisNameTextView.setText("暂无商户名称");
			}

			String bisType = item.getOrderType();
			if (!StringUtil.isEmpty(bisType)) {
				bisTypeTextView.setText(bisType);
			} else {
				bisTypeTextView.setText("暂无分类");
			}

			String sn = item.getOrderSn();
			if (!StringUtil.isEmpty(sn)) {
				orderNumberTextView.setText(sn);
			}
			String date = item.getOrderDate();
			if (!StringUtil.isEmpty(date)) {
				orderDateTextView.setText(TimeUtil.formatPHPTime(date));
			}

			String orderName = item.getOrderName();
			if (!StringUtil.isEmpty(orderName)) {
				orderNameTextView.setText(orderName);
			}

			String orderPhone = item.getOrderPhone();
			if (!StringUtil.isEmpty(orderPhone)) {
				orderPhoneTextView.setText(orderPhone);
			}

			String reciver = item.getReciver();
			if (!StringUtil.isEmpty(reciver)) {
				usernameTextView.setText(reciver);
				receiverLayout.setVisibility(View.VISIBLE);
			} else {
				receiverLayout.setVisibility(View.GONE);
			}

			// The receiver row stays visible if either the name or the phone is present. For
			// example, an empty name with phone "123" still shows the row. The row is hidden only
			// when both are empty.
			String phone = item.getPhone();
			if (!StringUtil.isEmpty(phone)) {
				telphoneTextView.setText(phone);
				receiverLayout.setVisibility(View.VISIBLE);
			} else if (StringUtil.isEmpty(reciver)) {
				receiverLayout.setVisibility(View.GONE);
			}

			String address = item.getAddress();
			if (!StringUtil.isEmpty(address)) {
				addressTextView.setText(address);
				addressLayout.setVisibility(View.VISIBLE);
			} else {
				addressLayout.setVisibility(View.GONE);
			}

			String note = item.getNote();
			if (!StringUtil.isEmpty(note)) {
				noteTextView.setText(note);
			} else {
				noteTextView.setText("暂无备注");
			}

			// This block runs after the total block and overrides its row visibility. Payment type
			// "0" hides the totals even when a total exists. Any other non-empty type shows them,
			// even without a total.
			payWay = item.getPayment();
			if (!StringUtil.isEmpty(payWay)) {

				if ("0".equals(payWay)) {
					payWayTextView.setText("当面结算");
					payLayout.setVisibility(View.GONE);
					mTotalView.setVisibility(View.GONE);
					mActualView.setVisibility(View.GONE);
				} else {
					payWayTextView.setText("在线支付");
					payLayout.setVisibility(View.VISIBLE);
					mTotalView.setVisibility(View.VISIBLE);
					mActualView.setVisibility(View.VISIBLE);
					// Paid orders lock the button, hide the coupon picker and show the coupon
					// found in mCouponItems from an earlier status "0" reply.
					if ("2".equals(payWay)) {
						payBt.setText("已支付");
						payBt.setEnabled(false);
						payBt.setBackgroundResource(R.drawable.ysh_pay_gray_bg);
						mCpnsView.setVisibility(View.GONE);
						showUsedCouponsInfo();
						if (!isFirst && "washcar".equals(isFromPage)) {
							showToast("支付成功,您可以在我的优惠券中查看洗车券");
						}
					}
				}
			}
			// Cleared after every reply, paid or not. This is what lets the next reply with payWay
			// "2" show the toast.
			isFirst = false;

			String delivery = item.getDeliveryWay();
			if (!StringUtil.isEmpty(delivery)) {
				// Delivery type "2" shows free delivery. Any other non-empty value shows
				// self-pickup.
				if ("2".equals(delivery)) {
					deliveryTextView.setText("免费配送");
				} else {
					deliveryTextView.setText("自提");
				}
				deliveryLayout.setVisibility(View.VISIBLE);
			} else {
				deliveryLayout.setVisibility(View.GONE);
			}

			String deliveryTime = item.getDeliveryTime();
			if (!StringUtil.isEmpty(deliveryTime)) {
				dateTextView.setText(deliveryTime);
				dateLayout.setVisibility(View.VISIBLE);
				// With a delivery time but no address, the label changes to dining time. Otherwise
				// it keeps its layout text.
				if (StringUtil.isEmpty(item.getAddress())) {
					dateLabel.setText("就餐时间");
				}
			} else {
				dateLayout.setVisibility(View.GONE);
			}

			// Any status other than "0" hides the pay button, overriding the payment block above.
			// So the button is visible only for status "0" with a non-empty payment type other
			// than "0".
			status = item.getStatus();
			// 当前订单状态
			if (!StringUtil.isEmpty(status)) {
				if (status.equals("0")) {
					orderStatusTextView.setText(getString(R.string.ysh_order_make));
					orderStatusTextView.setTextColor(getResources().getColor(
							R.color.ysh_order_c1b9b9_color));
				} else {
					payLayout.setVisibility(View.GONE);
				}
				if (status.equals("1")) {
					orderStatusTextView
							.setText(getString(R.string.ysh_order_accept));
					orderStatusTextView.setTextColor(getResources().getColor(
							R.color.ysh_order_febf34_color));
				}
				if (status.equals("2")) {
					orderStatusTextView
							.setText(getString(R.string.ysh_order_finish));
					orderStatusTextView.setTextColor(getResources().getColor(
							R.color.ysh_order_ff6d6d_color));
				}
				if (status.equals("3")) {
					orderStatusTextView
							.setText(getString(R.string.ysh_order_close));
					orderStatusTextView.setTextColor(getResources().getColor(
							R.color.ysh_order_c1b9b9_color));
				}
			}

			goodsItems = item.getGoodsItems();
			if (goodsItems == null) {
				goodsItems = new ArrayList<GoodsItem>();
			}
			// 更新ListView
			adapter.setList(goodsItems);

			// Each reply clears the container first, so reloads on resume do not stack up
			// duplicate rows. Null entries are skipped. An empty list hides the container but
			// leaves its old rows in place.
			ArrayList<OrderAttrItem> arrayList = item.getAttributes();
			if (!ListUtil.isEmpty(arrayList)) {
				mAttrView.setVisibility(View.VISIBLE);
				// 重新加载时先清除已有的属性视图
				mAttrView.removeAllViews();
				for (int i = 0; i < arrayList.size(); i++) {
					OrderAttrItem attrItem = arrayList.get(i);
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.ysh_order_info_attr_item, null);
					TextView nameView = (TextView) view
							.findViewById(R.id.order_info_attr_name);
					TextView contentView = (TextView) view
							.findViewById(R.id.order_info_attr_content);
					if (attrItem != null) {
						nameView.setText(Util.checkNull(attrItem.getName()));
						contentView
								.setText(Util.checkNull(attrItem.getValue()));
						mAttrView.addView(view);
					}
				}
			} else {
				mAttrView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the first entry of mCouponItems. That list is refilled only by status "0" replies, so
	 * for an order that was already paid when first opened, it may be empty and this block stays
	 * as it was.
	 */
	private void showUsedCouponsInfo() {
		if (!ListUtil.isEmpty(mCouponItems)) {
			mUsedCpnsView.setVisibility(View.VISIBLE);
			CouponItem item = mCouponItems.get(0);
			if (item != null) {
				// Type "0" is shown as a merchant coupon and "1" as the other labelled type. Any
				// other type hides the type text.
				if ("0".equals(item.getType())) {
					mTypeView.setText("商户优惠券");
				} else if ("1".equals(item.getType())) {
					mTypeView.setText("号百优惠券");
				} else {
					mTypeView.setVisibility(View.GONE);
				}
				mNameView.setText(Util.checkNull(item.getName()));
				mIdView.setText(Util.checkNull(item.getNumber()));
				if (!StringUtil.isEmpty(item.getStartTime())
						&& !StringUtil.isEmpty(item.getEndTime())) {
					mTimeView.setVisibility(View.VISIBLE);
					// Both times are passed through TimeUtil.formatPHPTime and then reformatted to
					// yyyy-MM-dd. If this throws, the time text is left unchanged.
					try {
						mTimeView.setText(DateTools
								.parseStr2Str(
										TimeUtil.formatPHPTime(item
												.getStartTime()), "yyyy-MM-dd")
								+ " 至 "
								+ DateTools.parseStr2Str(
										TimeUtil.formatPHPTime(item
												.getEndTime()), "yyyy-MM-dd"));
					} catch (Exception e) {

					}
				} else {
					mTimeView.setVisibility(View.GONE);
				}
			} else {
				mUsedCpnsView.setVisibility(View.GONE);
			}
		}
	}

	private NetHandler detailHandler = new NetHandler(this) {
		// The dialog is closed before the base handler processes the message. The same pattern
		// appears in all three handlers.
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// Replies of any other type are ignored.
			if (msg.obj != null) {
				if (msg.obj instanceof OrderDetialResp) {
					OrderDetialResp resp = (OrderDetialResp) msg.obj;
					updateView(resp);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT)
					.show();
		}
	};

	private NetHandler orderCouponsHandler = new NetHandler(this) {
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null) {
				if (msg.obj instanceof OrderDetialResp) {
					OrderDetialResp resp = (OrderDetialResp) msg.obj;
					OrderItem orderItem = resp.getOrderItem();
					if (orderItem != null) {
						// newPrice is formatted the same way as the total. Only the actual-pay row
						// changes, and mTotal now carries the discounted amount into the pay
						// button's extras.
						mTotal = orderItem.getNewPrice();
						try {
							Double price = Double.valueOf(mTotal);
							DecimalFormat df = new DecimalFormat("#######0.00");
							mTotal = df.format(price);
						} catch (Exception e) {
						}
						mActualText.setText(mTotal + "元");
					}
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// A failed bind resets the static name and the label to the prompt. cpnsId and
			// cpns_num keep the rejected coupon.
			COUPONNAME = "请选择优惠劵";
			mCpnsText.setText(COUPONNAME);
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT)
					.show();
		}
	};

	private NetHandler payHandler = new NetHandler(this) {
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null) {
				if (msg.obj instanceof PayResp) {
					PayResp resp = (PayResp) msg.obj;
					PayItem payItem = resp.getPayItem();
					if (payItem != null) {
						// Nothing happens when the URL is empty. Otherwise PayActivity is opened
						// with request code 0, and its result comes back in onActivityResult.
						String payUrl = payItem.getPayUrl();
						if (!StringUtil.isEmpty(payUrl)) {
							Intent intent = new Intent(mContext,
									PayActivity.class);
							intent.putExtra("payUrl", payUrl);
							startActivityForResult(intent, 0);
						}
					}
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			COUPONNAME = "请选择优惠劵";
			mCpnsText.setText(COUPONNAME);
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT)
					.show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1000 triggers a reload. Any other result leaves the screen as it
		// is until the next onResume.
		if (resultCode == 1000) {
			initData();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 返回首页
		case R.id.common_title_right:
			Intent intent = new Intent(mContext,
					YshPBMainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing main activity, and
			// finish closes this screen as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;

		// 支付页面
		case R.id.myorder_detail_pay_bt:
			// The total sent here is mTotal, so it already includes any price change from a bound
			// coupon. Not-logged-in users are sent to login. After login, onResume reloads this
			// screen.
			if (LoginUtil.isLogin(mContext)) {
				Intent i = new Intent(mContext, PayTypeActivity.class);
				i.putExtra("orderId", orderId);
				i.putExtra("total", mTotal);
				i.putExtra("flag", "order");
				startActivity(i);
			} else {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				startActivity(loginIntent);
			}

			break;

		// 选择优惠券
		case R.id.order_info_select_cpns_layout:
			// The popup exists only after updateView found coupons, which is the same case that
			// makes this view visible. It is placed relative to the title bar's right-hand view.
			mCouponsPopWindow.showWindowCenter(findViewById(R.id.common_title_right));
			break;
		default:
			break;
		}
	}

}
