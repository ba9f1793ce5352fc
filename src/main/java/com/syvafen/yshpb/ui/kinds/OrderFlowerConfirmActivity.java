/*
 * Builds the order confirmation screen: it shows the goods passed in the intent and their running
 * total, collects orderer and receiver details, a delivery time, a delivery way and a pay way, and
 * submits the order. onCreate reads the intent extras, seeds paramHashMap with type and bid, and
 * wires the views. Each message to mTotalHandler recomputes the total and may override the pay way
 * from the global price-control settings. A submit click goes through login check, checkParams, a
 * work-time request, an optional warning dialog and finally sendOrderRequest. paramHashMap is
 * shared state that these steps fill in turn, and the order reply opens the order detail screen.
 */
package com.syvafen.yshpb.ui.kinds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.GoodsItem;
import com.syvafen.yshpb.logic.model.OrderAttribute;
import com.syvafen.yshpb.logic.model.OrderGoodsItem;
import com.syvafen.yshpb.logic.model.PriceControlItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.WorkTimeItem;
import com.syvafen.yshpb.logic.model.response.MakeOrderResp;
import com.syvafen.yshpb.logic.model.response.OrderAttrListResp;
import com.syvafen.yshpb.logic.model.response.WorkTimeResp;
import com.syvafen.yshpb.ui.AbsListViewBaseActivity;
import com.syvafen.yshpb.ui.adapter.OrderAttributeAdapter;
import com.syvafen.yshpb.ui.adapter.OrderListAdapter;
import com.syvafen.yshpb.ui.map.NearMapActivity;
import com.syvafen.yshpb.ui.pc.MyOrderInfoActivity;
import com.syvafen.yshpb.util.AssetsUtil;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CommonDialog;
import com.syvafen.yshpb.widget.CommonDialog.CancelButton;
import com.syvafen.yshpb.widget.CommonDialog.OkButton;
import com.syvafen.yshpb.widget.DeliveryPopupWindow;
import com.syvafen.yshpb.widget.MyListView;
import com.syvafen.yshpb.widget.PayWayPopupWindow;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The handlers below are non-static inner classes, so each one holds a reference to this activity;
 * the lint warning for that is suppressed here and on dateHandler.
 */
@SuppressLint("HandlerLeak")
public class OrderFlowerConfirmActivity extends AbsListViewBaseActivity implements OnClickListener {

	private OrderListAdapter mAdapter;
	private ArrayList<GoodsItem> mList = new ArrayList<GoodsItem>();
	private ArrayList<OrderGoodsItem> mGoodsList = new ArrayList<OrderGoodsItem>();
	/**
	 * When true, the goods section is shown, goods are validated and serialized on submit, and
	 * "type" is sent as "0"; when false, "type" is "1".
	 */
	private boolean flag = false;
	/**
	 * When true, order attributes are loaded from a local asset and the attribute section is
	 * shown.
	 */
	private boolean isMealPage = false;
	private int bid;
	/**
	 * May be null if the extra is absent; it is only compared by calling equals on a literal, so
	 * null simply fails the match.
	 */
	private String title = "";
	/**
	 * 1 means self pickup and 2 means free delivery; sent as "delivery_way".
	 */
	private int deliveryType = 1;
	/**
	 * 0 means pay face to face and 1 means online; mTotalHandler may overwrite the user's choice
	 * whenever the total is recomputed.
	 */
	private int payType = 0;
	/**
	 * Reused across submits, so each key is overwritten by the latest attempt rather than rebuilt.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	/**
	 * Location string returned by the map picker and handed back to it on the next open.
	 */
	private String point = "";
	/**
	 * Key used for every price-control lookup on mPriceControlItem.
	 */
	private String identify;
	/**
	 * Application-wide price-control settings; when null, no pay-way enforcement happens at all.
	 */
	private PriceControlItem mPriceControlItem;

	private EditText mOrderNameView;
	private EditText mOrderPhoneView;
	private EditText mContactView;
	private EditText mPhoneView;
	private EditText mAddressView;
	private EditText mRemarkView;
	private DisplayImageOptions mOptions;
	private TextView mTotalView;
	private Button mConfrimButton;
	private ListView mListView;
	private View mGoodsView;
	private View mOrderCakeHintView;

	private View mLocationView;
	private View mDateLayout;
	private TextView mDateView;
	private View mDeliveryLayout;
	private TextView mDeliveryView;
	private View mPayWayLayout;
	private TextView mPayWayView;
	private ImageView mPayWayImageView;
	private DeliveryPopupWindow deliveryPopupWindow;
	private PayWayPopupWindow payWayPopupWindow;

	private View mAttrView;
	private MyListView mAttrListView;
	private OrderAttributeAdapter mAttributeAdapter;
	private ArrayList<OrderAttribute> mAttributes = new ArrayList<OrderAttribute>();

	/**
	 * When true, the pay-way arrow is hidden and no popup listener is attached, so the user cannot
	 * change payType by hand.
	 */
	private boolean isOnlinePay = false;

	/**
	 * Guards against opening several date dialogs from quick repeated taps; dateHandler sets it
	 * back to true.
	 */
	private boolean isShowDateDialog = true;

	final Calendar nextYear = Calendar.getInstance();
	final Calendar lastYear = Calendar.getInstance();

	/*
	 * 重新允许弹出日期选择框
	 */
	@SuppressLint("HandlerLeak")
	private Handler dateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs one second after each date-layout click, so the dialog can be opened again
			// after that delay.
			isShowDateDialog = true;
		}
	};

	private OnClickListener deliveryItemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissed first so the popup closes whichever button was tapped.
			deliveryPopupWindow.dismissWindow();

			switch (v.getId()) {
			// 自提
			case R.id.self_button:
				deliveryType = 1;
				mDeliveryView.setText("自提");
				mOrderCakeHintView.setVisibility(View.GONE);
				break;
			// 免费配送
			case R.id.free_button:
				deliveryType = 2;
				mDeliveryView.setText("免费配送");
				// The cake hint appears only for free delivery on the cake-order title; choosing
				// self pickup hides it again.
				if ("订蛋糕".equals(title)) {
					mOrderCakeHintView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	private OnClickListener payWayItemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissed before the switch so the popup closes for either choice.
			payWayPopupWindow.dismissWindow();

			switch (v.getId()) {
			// 在线支付
			case R.id.online_button:
				// This manual choice lasts only until the next message to mTotalHandler, which may
				// reset payType from price control.
				payType = 1;
				mPayWayView.setText("在线支付");
				break;
			// 当面支付
			case R.id.face_button:
				payType = 0;
				mPayWayView.setText("当面结算");
				break;
			}
		}
	};

	/*
	 * 处理Order订单响应消息线程
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, including errors, closes the progress dialog and re-enables the submit
			// button so the user can try again.
			ProgressUtil.dismissProgressDialog();
			mConfrimButton.setEnabled(true);
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof MakeOrderResp) {
					MakeOrderResp resp = (MakeOrderResp) msg.obj;
					// "200" means success; the detail screen opens only when the reply carries an
					// order item, otherwise the user stays here after the toast.
					if ("200".equals(resp.getError())) {
						Toast.makeText(mContext, "下单成功！", Toast.LENGTH_SHORT).show();
						if (resp.getOrderItem() != null) {
							Intent intent = new Intent(mContext, MyOrderInfoActivity.class);
							intent.putExtra("orderId", resp.getOrderItem().getOrderId());
							intent.putExtra("backHome", true);
							startActivity(intent);
							// Finishing removes this confirmation screen, so back navigation from
							// the detail screen does not return to it.
							finish();
						}
					} else if ("4004".equals(resp.getError())) {
						// Error "4004" sends the user to the login flow instead of showing the
						// server message.
						LoginUtil.login(mContext);
					} else {
						Toast.makeText(mContext, resp.getMsg() == null ? "" : resp.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// The codes 500, 2000 and -1 map to the network-error, timeout and system-error
			// strings respectively.
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;

			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;

			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/*
	 * 处理总计handler
	 */
	private Handler mTotalHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The total is recomputed from the adapter's goods list on every message, whatever its
			// what value.
			mTotalView.setText(String.valueOf(getTotal()) + "元");

			if (mPriceControlItem != null) {
				// 价格控制
				if ("1".equals(mPriceControlItem.getControl(identify))) {
					if (TextUtils.isEmpty(mPriceControlItem.getPrice(identify))) {
						payType = 1;
						mPayWayView.setText("在线支付");
					} else {
						Double dou;
						try {
							dou = Double.valueOf(mPriceControlItem.getPrice(identify));
							if (getTotal() > dou) {
								payType = 1;
								mPayWayView.setText("在线支付");
							} else {
								payType = 0;
								mPayWayView.setText("当面结算");
							}
						} catch (Exception e) {
						}

					}

				} else {
					payType = 0;
					mPayWayView.setText("当面结算");
				}
			}
		}

	};

	/**
	 * 处理附加属性数据解析的内存回掉
	 */
	private Handler mOrderAttrHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Only a success message appends attributes, and each delivered response appends to
			// any already held.
			case 1000:
				if (msg.obj != null && msg.obj instanceof OrderAttrListResp) {
					OrderAttrListResp resp = (OrderAttrListResp) msg.obj;
					if (resp.getAttributeList() != null) {
						mAttributes.addAll(resp.getAttributeList());
						mAttributeAdapter.setList(mAttributes);
					}
				}
				break;
			}

			// Visibility is decided by the loaded list, so a meal page whose asset yields nothing
			// hides the section that initViews had shown.
			if (!ListUtil.isEmpty(mAttributes)) {
				mAttrView.setVisibility(View.VISIBLE);
			} else {
				mAttrView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 计算总价
	 */
	private Double getTotal() {
		// Sums member price times count over the adapter's goods list, rounding the running total
		// to two decimals after each item. For example, 12.5×2 followed by 3.333×1 gives 28.333,
		// which is stored as 28.33. An item whose price cannot be parsed throws before the
		// addition and adds nothing. The result is 0.0 for an empty list and is never null.
		Double total = 0.0d;

		if (mAdapter.getGoodsList().size() > 0) {
			for (int i = 0; i < mAdapter.getGoodsList().size(); i++) {
				GoodsItem goodsItem = mAdapter.getGoodsList().get(i);
				if (goodsItem != null) {
					try {
						Double price = Double.valueOf(goodsItem.getMemberPrice()) * goodsItem.getCount();
						total += price;
						DecimalFormat df = new DecimalFormat("########.00");
						total = Double.valueOf(df.format(total));
					} catch (Exception e) {
					}
				}
			}
		}

		return total;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());

		// getBundle must run first because initParamHashMap and initViews read flag, bid,
		// isMealPage and isOnlinePay.
		getBundle();
		initParamHashMap();
		initViews();
		// Listeners are bound after initViews because they attach to the views it looks up.
		bindListener();

		if (isMealPage) {
			// Runs after initViews, so mAttributeAdapter already exists when mOrderAttrHandler
			// receives the parsed attributes.
			AssetsUtil.getLocalJson(mContext, "sp_key_order_meal_attr_data", mOrderAttrHandler,
					OrderAttrListResp.class);
		}
	}

	private void getBundle() {
		bid = getIntent().getIntExtra("bid", 0);
		flag = getIntent().getBooleanExtra("flag", false);
		isMealPage = getIntent().getBooleanExtra("isMealPage", false);
		title = getIntent().getStringExtra("title");
		// Unchecked cast of the serialized extra; a missing list is replaced by an empty one so
		// the adapter and getTotal never see null.
		mList = (ArrayList<GoodsItem>) getIntent().getSerializableExtra("list");
		if (mList == null) {
			mList = new ArrayList<GoodsItem>();
		}
		// Read once at creation, so later changes to the application's setting are not seen by
		// this screen.
		mPriceControlItem = YshPBApplication.getInstance().getPriceControlItem();
		identify = getIntent().getStringExtra("identify");
		isOnlinePay = getIntent().getBooleanExtra("isOnlinePay", false);
	}

	private void initParamHashMap() {
		// type is "0" when goods are chosen on this page and "1" otherwise; bid is stored as an
		// Integer, not a string.
		if (flag) {
			paramHashMap.put("type", "0");
		} else {
			paramHashMap.put("type", "1");
		}
		paramHashMap.put("bid", bid);
	}

	@Override
	public void initViews() {
		// Shows a placeholder while images load and caches them in memory and on disk.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ysh_default_img)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		CommonTitleUtil.initCommonTitle(this, "订单确认", null, false, true);
		mConfrimButton = (Button) findViewById(R.id.order_confirm_bt);
		mGoodsView = findViewById(R.id.order_confirm_goods_layout);
		mOrderNameView = (EditText) findViewById(R.id.order_name_edittext);
		mOrderPhoneView = (EditText) findViewById(R.id.order_phone_edittext);
		mContactView = (EditText) findViewById(R.id.order_header_contact);
		mPhoneView = (EditText) findViewById(R.id.order_header_phone);
		mAddressView = (EditText) findViewById(R.id.order_header_address);
		mDateLayout = findViewById(R.id.order_date_layout);
		mDateView = (TextView) findViewById(R.id.order_date_textview);
		mRemarkView = (EditText) findViewById(R.id.order_remark_edittext);
		mOrderCakeHintView = findViewById(R.id.order_cake_hint_layout);
		mDeliveryLayout = findViewById(R.id.order_delivery_layout);
		mDeliveryView = (TextView) findViewById(R.id.order_delivery_textview);
		mPayWayLayout = findViewById(R.id.order_pay_way_layout);
		mPayWayView = (TextView) findViewById(R.id.order_pay_way_textview);
		mPayWayImageView = (ImageView) findViewById(R.id.order_pay_way_imageview);
		mLocationView = findViewById(R.id.order_confirm_address_map_layout);
		mTotalView = (TextView) findViewById(R.id.order_total_text);
		mTotalView.setTextColor(Color.RED);
		mListView = (ListView) findViewById(R.id.order_confirm_list_view);
		// The adapter receives mTotalHandler, and initViews itself posts one message to it so the
		// initial total and pay way are set.
		mAdapter = new OrderListAdapter(mContext, false, mTotalHandler, mOptions, imageLoader);
		mAdapter.setListView(mListView);
		mAdapter.setList(mList);

		// The same list backs both the display and the goods list that getTotal and checkParams
		// read.
		mAdapter.setGoodsList(mList);
		mListView.setAdapter(mAdapter);
		listView = mListView;
		mTotalHandler.sendEmptyMessage(0);

		mAttrView = findViewById(R.id.order_confirm_attribute_layout);
		mAttrListView = (MyListView) findViewById(R.id.order_confirm_attribute_list_view);
		mAttributeAdapter = new OrderAttributeAdapter(mContext);
		mAttributeAdapter.setList(mAttributes);
		mAttributeAdapter.setListView(mAttrListView);
		mAttrListView.setAdapter(mAttributeAdapter);

		if (flag) {
			mGoodsView.setVisibility(View.VISIBLE);
		} else {
			mGoodsView.setVisibility(View.GONE);
		}

		if (isMealPage) {
			mAttrView.setVisibility(View.VISIBLE);
		} else {

			mAttrView.setVisibility(View.GONE);
		}

		if (isOnlinePay) {
			mPayWayImageView.setVisibility(View.GONE);
		} else {
			mPayWayImageView.setVisibility(View.VISIBLE);
			// A new popup is built on every tap and stored so that payWayItemsOnClick can dismiss
			// it.
			mPayWayLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					payWayPopupWindow = new PayWayPopupWindow(mContext, R.layout.ysh_pay_way_popwindow,
							payWayItemsOnClick);
					payWayPopupWindow.showWindow(findViewById(R.id.order_flower_confirm_layout));
				}
			});
		}

		// Only the orderer phone is prefilled, and only when a user is logged in.
		updateBaseInfo();
	}

	@Override
	public void bindListener() {
		mDeliveryLayout.setOnClickListener(this);
		mConfrimButton.setOnClickListener(this);
		mLocationView.setOnClickListener(this);
		mDateLayout.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_order_flower_confirm;
	}

	private void updateBaseInfo() {
		UserItem item = YshPBApplication.getInstance().loginUserItem;
		if (item != null) {
			mOrderPhoneView.setText(Util.checkNull(item.getTelphone()));
		}
	}

	private void checkParams() {
		// Fields are checked in display order; the first empty one gets a toast and nothing else
		// happens.
		if (TextUtils.isEmpty(mOrderNameView.getText().toString().trim())) {
			Toast.makeText(mContext, "订购人名称不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mOrderPhoneView.getText().toString().trim())) {
			Toast.makeText(mContext, "订购人电话不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mContactView.getText().toString().trim())) {
			Toast.makeText(mContext, "收货人名称不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mPhoneView.getText().toString().trim())) {
			Toast.makeText(mContext, "收货人电话不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mAddressView.getText().toString().trim())) {
			Toast.makeText(mContext, "收货地址不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mDateView.getText().toString().trim())) {
			Toast.makeText(mContext, "请选择配送时间", Toast.LENGTH_SHORT).show();
		} else {
			if (flag) {
				if (ListUtil.isEmpty(mAdapter.getGoodsList())) {
					Toast.makeText(mContext, "你未选择任何服务或者商品", Toast.LENGTH_SHORT).show();
					return;
				}
				mGoodsList.clear();
				for (int i = 0; i < mAdapter.getGoodsList().size(); i++) {
					GoodsItem item = mAdapter.getGoodsList().get(i);
					if (item != null) {
						OrderGoodsItem goodsItem = new OrderGoodsItem();
						// Requires each goods id to be a decimal integer string, because parseInt
						// throws otherwise.
						goodsItem.setGoodsId(Integer.parseInt(item.getId()));
						goodsItem.setNum(item.getCount());
						goodsItem.setAttrId(item.getAttrId());
						mGoodsList.add(goodsItem);
					}
				}

				paramHashMap.put("total", getTotal());
				paramHashMap.put("goods", new Gson().toJson(mGoodsList));

				// Mirrors the pay-way rule in mTotalHandler but blocks instead of switching: with
				// face-to-face pay and control "1", an empty threshold always blocks. For example,
				// threshold "200" and total 250 block with a toast, while an unparsable threshold
				// lets the order through.
				if (mPriceControlItem != null) {
					if ("1".equals(mPriceControlItem.getControl(identify))) {
						// 未选择在线支付时校验金额限制
						if (payType != 1) {
							if (TextUtils.isEmpty(mPriceControlItem.getPrice(identify))) {
								showToast("此订单必须选择在线支付才能下单");
								return;
							}
							Double dou;
							try {
								dou = Double.valueOf(mPriceControlItem.getPrice(identify));
								if (getTotal() > dou) {
									showToast("订单金额大于" + mPriceControlItem.getPrice(identify) + "，必须选择在线支付才能下单");
									return;
								}
							} catch (Exception e) {
							}

						}
					}
				}
			}

			// The attributes key is added only when attributes exist; when flag is false, no goods
			// or total keys are set at all.
			if (mAttributeAdapter.checkParams()) {
				if (!ListUtil.isEmpty(mAttributeAdapter.getList())) {
					paramHashMap.put("attr", mAttributeAdapter.getAttributeParams());
				}

				// Disabled so the order cannot be submitted twice while the work-time check is in
				// flight; workTimeHandler re-enables it.
				mConfrimButton.setEnabled(false);

				sendWorkTimeRequest();
			}
		}
	}

	private void sendWorkTimeRequest() {
		// Sent with no parameters; the reply decides whether the warning dialog is shown before
		// the order is created.
		HttpRequestUtil.sendHttpPostRequest(this, "order/worktime", null, WorkTimeResp.class, workTimeHandler);
	}

	private Handler workTimeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Re-enabled on any reply; a non-200 reply or a missing work-time item ends the flow
			// silently with no order sent.
			mConfrimButton.setEnabled(true);
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof WorkTimeResp) {
					WorkTimeResp resp = (WorkTimeResp) msg.obj;
					if ("200".equals(resp.getError())) {
						WorkTimeItem workTimeItem = resp.getWorkTimeItem();
						if (workTimeItem != null) {
							// 非客服工作时间时先提示用户
							if (dealWorkTime(workTimeItem)) {
								CommonDialog dialog = new CommonDialog(mContext, "提示",
										"当前时间并非客服工作时间，继续下单订单处理将会出现延时，请您谅解！点击确定继续下单", new CancelButton() {

											@Override
											public void click() {

											}
										}, new OkButton() {

											@Override
											public void click() {
												sendOrderRequest();
											}
										});
								dialog.showDialog();
							} else {
								sendOrderRequest();
							}
						}
					}
				}
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;

			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void sendOrderRequest() {
		String uid = "";
		String token = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		// Without a logged-in user, uid and token are sent as empty strings.
		if (userItem != null) {
			uid = userItem.getUid();
			token = userItem.getToken();
		}
		paramHashMap.put("uid", uid);
		paramHashMap.put("token", token);
		paramHashMap.put("order", mOrderNameView.getText().toString().trim());
		paramHashMap.put("order_phone", mOrderPhoneView.getText().toString().trim());
		paramHashMap.put("reciver", mContactView.getText().toString().trim());
		paramHashMap.put("phone", mPhoneView.getText().toString().trim());
		paramHashMap.put("note", mRemarkView.getText().toString().trim());
		paramHashMap.put("address", mAddressView.getText().toString().trim());
		// The delivery time is sent exactly as the dialog formatted it into the text view.
		paramHashMap.put("delivery_time", mDateView.getText().toString().trim());
		paramHashMap.put("delivery_way", deliveryType);
		paramHashMap.put("payment", payType);
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext, "order/create", paramHashMap, MakeOrderResp.class, handler);
		// Stays disabled until the order handler gets a reply and re-enables it.
		mConfrimButton.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_confirm_bt:// 提交
			// Login is checked before any field validation runs.
			if (LoginUtil.isLogin(mContext)) {
				checkParams();
			} else {
				LoginUtil.login(mContext);
			}
			break;
		case R.id.order_confirm_address_map_layout:
			Intent intent = new Intent(this, NearMapActivity.class);
			intent.putExtra("data", point);
			// The result is handled in onActivityResult only when the map returns result code
			// 1000.
			startActivityForResult(intent, 0);
			break;
		case R.id.order_date_layout: {
			// The flag is cleared when the dialog opens, and every tap schedules its reset one
			// second later.
			if (isShowDateDialog) {
				showDateTimeDialog(this, mDateView);
				isShowDateDialog = false;
			}
			dateHandler.sendEmptyMessageDelayed(0, 1000);
			break;
		}
		// 配送方式
		case R.id.order_delivery_layout:
			// A new popup is built on every tap and stored so that deliveryItemsOnClick can
			// dismiss it.
			deliveryPopupWindow = new DeliveryPopupWindow(this, R.layout.ysh_delivery_popwindow,
					deliveryItemsOnClick);
			deliveryPopupWindow.showWindow(findViewById(R.id.order_flower_confirm_layout));
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a date and time dialog that rejects past dates, keeps minutes at zero, and writes the
	 * choice into showTimeTextView as year-MM-dd HH:mm.
	 */
	private void showDateTimeDialog(final Activity context, final TextView showTimeTextView) {

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		View contentView = mLayoutInflater.inflate(R.layout.ysh_date_time_layout, null);
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(contentView);
		Button save = (Button) contentView.findViewById(R.id.save);
		Button cancle = (Button) contentView.findViewById(R.id.cancle);
		final DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.date);
		final TimePicker timePicker = (TimePicker) contentView.findViewById(R.id.time);

		final Calendar cal = Calendar.getInstance();

		final int curYear = cal.get(Calendar.YEAR);
		final int curMonth = cal.get(Calendar.MONTH);
		final int curDay = cal.get(Calendar.DAY_OF_MONTH);

		datePicker.init(curYear, curMonth, curDay, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				// An earlier year, an earlier month within the same or an earlier year, or an
				// earlier day within the same or an earlier year and month all snap back to today;
				// a later year skips the month and day checks.
				if (year < curYear) {
					Toast.makeText(context, context.getString(R.string.publish_info_date_check_toast),
							Toast.LENGTH_SHORT).show();
					datePicker.updateDate(curYear, curMonth, curDay);
				}

				if (year <= curYear) {
					if (monthOfYear < curMonth) {
						Toast.makeText(context, context.getString(R.string.publish_info_date_check_toast),
								Toast.LENGTH_SHORT).show();
						datePicker.updateDate(curYear, curMonth, curDay);
					}
				}

				if (year <= curYear && monthOfYear <= curMonth) {
					if (dayOfMonth < curDay) {
						Toast.makeText(context, context.getString(R.string.publish_info_date_check_toast),
								Toast.LENGTH_SHORT).show();
						datePicker.updateDate(curYear, curMonth, curDay);
					}
				}

			}
		});

		timePicker.setIs24HourView(true);
		// The time picker starts at the current hour with zero minutes.
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(0);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// 通过反射把分钟固定为0
				try {
					Field mMinutePicker = view.getClass().getDeclaredField("mMinutePicker");
					mMinutePicker.setAccessible(true);
					Object value = mMinutePicker.get(view);
					Field mCurrent = value.getClass().getDeclaredField("mCurrent");
					mCurrent.setAccessible(true);
					Field mCurrentMinute = view.getClass().getDeclaredField("mCurrentMinute");
					mCurrentMinute.setAccessible(true);
					mCurrent.set(value, 0);
					mCurrentMinute.set(view, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StringBuffer sb = new StringBuffer();
				// Clearing focus commits any value typed into the picker before it is read.
				datePicker.clearFocus();
				// Months are zero-based in DatePicker, so 1 is added; month index 0 becomes "01".
				sb.append(datePicker.getYear()).append("-").append(format(datePicker.getMonth() + 1)).append("-")
						.append(format(datePicker.getDayOfMonth()));
				timePicker.clearFocus();
				sb.append(" ").append(format(timePicker.getCurrentHour())).append(":")
						.append(format(timePicker.getCurrentMinute()));
				showTimeTextView.setText(sb.toString());
				dialog.dismiss();
			}
		});

		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Pads one-character numbers with a leading zero, so 5 becomes "05" and 12 stays "12".
	 */
	private String format(int x) {

		String s = "" + x;
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, or missing data, leaves the address and point unchanged.
		if (resultCode == 1000 && data != null) {
			String address = data.getStringExtra("address");
			// Stored even when null, and passed back to the map on the next open.
			point = data.getStringExtra("point");
			if (!TextUtils.isEmpty(address)) {
				mAddressView.setText(address);
			} else {
				// An empty returned address shows the unknown-location text, which then passes the
				// non-empty address check.
				mAddressView.setText("未知位置");

			}
		}
	}
}
