/*
 * Collects contact, phone, address or meal time, remark and selected goods for an order, then
 * submits it in two network steps. onCreate reads the intent extras, seeds the shared
 * paramHashMap, builds the views and, on meal pages, loads order attributes from a local asset
 * through mOrderAttrHandler. The confirm click runs checkParams, which validates fields, adds
 * goods and attributes to paramHashMap and asks for working hours. workTimeHandler then either
 * posts the order directly or first shows a confirmation dialog. The create-order reply arrives in
 * handler, which opens the order detail screen on success. The confirm button is disabled while
 * either request is pending and re-enabled by each reply handler.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.syvafen.yshpb.widget.MyListView;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class OrderConfirmActivity extends AbsListViewBaseActivity implements View.OnClickListener {
	private Button mConfrimButton;
	private View mAddressLayout, mGoodsView, mMealTimeLayout;
	private EditText mContactView, mPhoneView, mAddressView, mRemarkView;
	private OrderListAdapter mAdapter;
	private ListView mListView;
	private TextView mTotalView, mMealTimeTextView;
	private ArrayList<GoodsItem> mList = new ArrayList<GoodsItem>();
	private ArrayList<OrderGoodsItem> mGoodsList = new ArrayList<OrderGoodsItem>();
	private boolean flag = false;
	private boolean isMealPage = false;
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	private String point = "";
	private DisplayImageOptions mOptions;
	private int bid;
	private View mMealTimeView;
	private ArrayList<OrderAttribute> mAttributes = new ArrayList<OrderAttribute>();
	private OrderAttributeAdapter mAttributeAdapter;
	private MyListView mAttrListView;
	private View mAttrView;
	private View mLocationView;
	/**
	 * Guards the meal-time dialog against repeated taps; cleared by a click and set back to true
	 * by dateHandler one second later.
	 */
	private boolean isShowDateDialog = true;

	/**
	 * Each click on the meal-time view posts a delayed message here, so the dialog can open again
	 * about 1000 ms after the last tap.
	 */
	@SuppressLint("HandlerLeak")
	private Handler dateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isShowDateDialog = true;
		}
	};

	/**
	 * Sums member price times count over the adapter's goods list, skipping null entries. Each
	 * product and running sum goes through BigDecimal and back to double, so an item at 12.5 with
	 * count 2 adds 25.0. An empty list gives 0.0.
	 */
	private Double getTotal() {
		Double total = 0.0;
		if (mAdapter.getGoodsList().size() > 0) {
			for (int i = 0; i < mAdapter.getGoodsList().size(); i++) {
				GoodsItem goodsItem = mAdapter.getGoodsList().get(i);
				if (goodsItem != null) {
					Double price = BigDecimal.valueOf(Double.valueOf(goodsItem.getMemberPrice())).multiply(BigDecimal.valueOf(goodsItem.getCount())).doubleValue();
					total = BigDecimal.valueOf(total).add(BigDecimal.valueOf(price)).doubleValue();
				}
			}
		} else {
			total = 0.0;
		}
		return total;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getBundle must run before initParamHashMap and initViews, because both read flag, bid
		// and isMealPage.
		setContentView(getActivityLayout());
		getBundle();
		initParamHashMap();
		initViews();
		bindListener();
		// Attributes are loaded only for meal pages; mOrderAttrHandler uses mAttributeAdapter and
		// mAttrView, which initViews has already created.
		if (isMealPage) {
			AssetsUtil.getLocalJson(mContext, "sp_key_order_meal_attr_data", mOrderAttrHandler, OrderAttrListResp.class);
		}
	}

	private void getBundle() {
		bid = getIntent().getIntExtra("bid", 0);
		flag = getIntent().getBooleanExtra("flag", false);
		isMealPage = getIntent().getBooleanExtra("isMealPage", false);
		// A missing "list" extra leaves an empty list, so the adapter and getTotal never see null.
		mList = (ArrayList<GoodsItem>) getIntent().getSerializableExtra("list");
		if (mList == null)
			mList = new ArrayList<GoodsItem>();
	}

	/**
	 * flag selects the order type sent to the server: "0" when goods are shown, "1" otherwise.
	 * Payment is always sent as "0".
	 */
	private void initParamHashMap() {
		if (flag) {
			paramHashMap.put("type", "0");
		} else {
			paramHashMap.put("type", "1");
		}
		paramHashMap.put("payment", "0");
		paramHashMap.put("bid", bid);
	}

	@Override
	public void initViews() {
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ysh_default_img).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		CommonTitleUtil.initCommonTitle(this, "订单确认", null, false, true);
		mConfrimButton = (Button) findViewById(R.id.order_confirm_bt);
		mGoodsView = findViewById(R.id.order_confirm_goods_layout);
		mContactView = (EditText) findViewById(R.id.order_header_contact);
		mPhoneView = (EditText) findViewById(R.id.order_header_phone);
		mMealTimeLayout = findViewById(R.id.order_meal_time_layout);
		mMealTimeView = findViewById(R.id.order_meal_time_view);
		mMealTimeTextView = (TextView) findViewById(R.id.order_meal_time_textview);
		mAddressLayout = findViewById(R.id.order_address_layout);
		mAddressView = (EditText) findViewById(R.id.order_header_address);
		mRemarkView = (EditText) findViewById(R.id.order_header_remark);
		mLocationView = findViewById(R.id.order_confirm_address_map_layout);
		mTotalView = (TextView) findViewById(R.id.order_total_text);
		mTotalView.setTextColor(Color.RED);
		mListView = (ListView) findViewById(R.id.order_confirm_list_view);
		// The adapter gets mTotalHandler so it can trigger a total refresh when item counts
		// change.
		mAdapter = new OrderListAdapter(mContext, false, mTotalHandler, mOptions, imageLoader);
		mAdapter.setListView(mListView);
		mAdapter.setList(mList);
		// The same list backs both the displayed rows and the goods used for totals and the order
		// payload.
		mAdapter.setGoodsList(mList);
		mListView.setAdapter(mAdapter);
		listView = mListView;
		// Shows the starting total before any user change.
		mTotalHandler.sendEmptyMessage(0);
		mAttrView = findViewById(R.id.order_confirm_attribute_layout);
		mAttrListView = (MyListView) findViewById(R.id.order_confirm_attribute_list_view);
		mAttributeAdapter = new OrderAttributeAdapter(mContext);
		mAttributeAdapter.setList(mAttributes);
		mAttributeAdapter.setListView(mAttrListView);
		mAttrListView.setAdapter(mAttributeAdapter);
		// The goods section is visible only when flag is set, matching the goods check in
		// checkParams.
		if (flag) {
			mGoodsView.setVisibility(View.VISIBLE);
		} else {
			mGoodsView.setVisibility(View.GONE);
		}
		// Meal pages show the attribute list and meal time and hide the address, so checkParams
		// validates a time instead of an address.
		if (isMealPage) {
			mAttrView.setVisibility(View.VISIBLE);
			mAddressLayout.setVisibility(View.GONE);
			mMealTimeLayout.setVisibility(View.VISIBLE);
		} else {
			mAttrView.setVisibility(View.GONE);
			mAddressLayout.setVisibility(View.VISIBLE);
			mMealTimeLayout.setVisibility(View.GONE);
		}
		updateBaseInfo();
	}

	@Override
	public void bindListener() {
		mConfrimButton.setOnClickListener(this);
		mLocationView.setOnClickListener(this);
		mMealTimeView.setOnClickListener(this);
	}

	/**
	 * Recomputes the total on any message; the message contents are ignored.
	 */
	private Handler mTotalHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mTotalView.setText(getTotal() + "元");
		}
	};

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_order_confirm;
	}

	/**
	 * Pre-fills only the phone field from the logged-in user; the contact name is left for the
	 * user to enter.
	 */
	private void updateBaseInfo() {
		UserItem item = YshPBApplication.getInstance().loginUserItem;
		if (item != null) {
			mPhoneView.setText(Util.checkNull(item.getTelphone()));
		}
	}

	/**
	 * Validates in order: contact, phone, then address or meal time depending on the page, then
	 * goods when flag is set. It stops at the first empty field with a toast. paramHashMap is
	 * never cleared, so keys put on an earlier attempt stay in it.
	 */
	private void checkParams() {
		if (TextUtils.isEmpty(mContactView.getText().toString().trim())) {
			Toast.makeText(mContext, "联系人不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mPhoneView.getText().toString().trim())) {
			Toast.makeText(mContext, "联系电话不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (!isMealPage) {
				if (TextUtils.isEmpty(mAddressView.getText().toString().trim())) {
					Toast.makeText(mContext, "地址不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (TextUtils.isEmpty(mMealTimeTextView.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入就餐时间", Toast.LENGTH_SHORT).show();
				return;
			}
			if (flag) {
				if (ListUtil.isEmpty(mAdapter.getGoodsList())) {
					Toast.makeText(mContext, "你未选择任何服务或者商品", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// The goods payload is rebuilt from scratch on every attempt, so repeated taps
					// do not duplicate entries.
					mGoodsList.clear();
					for (int i = 0; i < mAdapter.getGoodsList().size(); i++) {
						GoodsItem item = mAdapter.getGoodsList().get(i);
						if (item != null) {
							OrderGoodsItem goodsItem = new OrderGoodsItem();
							// Integer.parseInt throws NumberFormatException if an item id is not
							// numeric.
							goodsItem.setGoodsId(Integer.parseInt(item.getId()));
							goodsItem.setNum(item.getCount());
							goodsItem.setAttrId(item.getAttrId());
							mGoodsList.add(goodsItem);
						}
					}
					paramHashMap.put("total", getTotal());
					paramHashMap.put("goods", new Gson().toJson(mGoodsList));
				}
			}
			// The attribute adapter does its own validation. "attr" is added only when it has
			// attributes, so non-meal orders normally omit it.
			if (mAttributeAdapter.checkParams()) {
				if (!ListUtil.isEmpty(mAttributeAdapter.getList())) {
					paramHashMap.put("attr", mAttributeAdapter.getAttributeParams());
				}
				// Disabled until workTimeHandler replies, so a second tap cannot start a parallel
				// working-hours check.
				mConfrimButton.setEnabled(false);
				sendWorkTimeRequest();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.order_meal_time_view:
			if (isShowDateDialog) {
				showDateTimeDialog(this, mMealTimeTextView);
				isShowDateDialog = false;
			}
			// Posted on every tap, not only when the dialog opens, so each tap extends the window
			// in which the dialog stays blocked.
			dateHandler.sendEmptyMessageDelayed(0, 1000);
			break;
		case R.id.order_confirm_address_map_layout: // 选择地点
			intent = new Intent(this, NearMapActivity.class);
			// Sends the last picked map point back to the map screen; it is empty until
			// onActivityResult stores one.
			intent.putExtra("data", point);
			startActivityForResult(intent, 0);
			break;
		case R.id.order_confirm_bt:// 提交订单
			// Without a login the order is not validated or sent; LoginUtil.login is called
			// instead.
			if (LoginUtil.isLogin(mContext)) {
				checkParams();
			} else {
				LoginUtil.login(mContext);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Builds a date and time picker dialog that starts at today and the current hour with minute
	 * 0. Save writes "yyyy-MM-dd HH:mm" into the given TextView.
	 */
	private void showDateTimeDialog(Activity context, final TextView showTimeTextView) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		View contentView = mLayoutInflater.inflate(R.layout.ysh_date_time_layout, null);
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(contentView);
		Button save = (Button) contentView.findViewById(R.id.save);
		Button cancle = (Button) contentView.findViewById(R.id.cancle);
		final DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.date);
		final TimePicker timePicker = (TimePicker) contentView.findViewById(R.id.time);
		// 初始化datePicker
		Calendar cal = Calendar.getInstance();
		final int curYear = cal.get(Calendar.YEAR);
		final int curMonth = cal.get(Calendar.MONTH);
		final int curDay = cal.get(Calendar.DAY_OF_MONTH);
		// Any date before today is reset to today with a toast. For example, if today is the 10th
		// and the user picks the 8th of this month, the third check fires and resets the picker.
		datePicker.init(curYear, curMonth, curDay, new DatePicker.OnDateChangedListener() {

			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (year < curYear) {
					Toast.makeText(context, context.getString(R.string.publish_info_date_check_toast), Toast.LENGTH_SHORT).show();
					datePicker.updateDate(curYear, curMonth, curDay);
				}
				if (year <= curYear && monthOfYear < curMonth) {
					Toast.makeText(context, context.getString(R.string.publish_info_date_check_toast), Toast.LENGTH_SHORT).show();
					datePicker.updateDate(curYear, curMonth, curDay);
				}
				if (year <= curYear && monthOfYear <= curMonth && dayOfMonth < curDay) {
					Toast.makeText(context, context.getString(R.string.publish_info_date_check_toast), Toast.LENGTH_SHORT).show();
					datePicker.updateDate(curYear, curMonth, curDay);
				}
			}
		});
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(0);
		// Uses reflection on private TimePicker fields to force the minute back to 0 after any
		// change, so only whole hours can be chosen. If those fields are absent, the exception is
		// printed and the minute stays as picked.
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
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
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuffer sb = new StringBuffer();
				// clearFocus commits any value still being typed into the picker before it is
				// read.
				datePicker.clearFocus();
				// DatePicker months are zero-based, hence the +1. Month index 2, day 5 becomes
				// "-03-05".
				sb.append(datePicker.getYear()).append("-").append(format(datePicker.getMonth() + 1)).append("-").append(format(datePicker.getDayOfMonth()));

				timePicker.clearFocus();
				// The hour and minute are zero-padded, so 9 and 0 become "09:00".
				sb.append(" ").append(format(timePicker.getCurrentHour())).append(":").append(format(timePicker.getCurrentMinute()));
				showTimeTextView.setText(sb.toString());
				dialog.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Left-pads single-digit numbers: 7 becomes "07", while 12 stays "12".
	 */
	private String format(int x) {
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}
	
	/**
	 * Handles the working-hours reply. Error codes only toast, and a reply whose error is not
	 * "200" does nothing beyond re-enabling the button. Code 1000 carries the parsed WorkTimeResp.
	 */
	private Handler workTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mConfrimButton.setEnabled(true);
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (msg.obj != null && msg.obj instanceof WorkTimeResp) {
					WorkTimeResp resp = (WorkTimeResp) msg.obj;
					if ("200".equals(resp.getError())) {
						WorkTimeItem workTimeItem = resp.getWorkTimeItem();
						if (workTimeItem != null) {
							// When dealWorkTime reports that the current time is outside working
							// hours, the order is sent only if the user confirms the dialog;
							// cancel just closes it.
							boolean overWorkTime = dealWorkTime(workTimeItem);
							if (overWorkTime) {
								CommonDialog dialog = new CommonDialog(mContext, "提示", "当前时间并非客服工作时间，"
										+ "继续下单订单处理将会出现延时，请您谅解！点击确定继续下单", new CommonDialog.CancelButton() {
									@Override
									public void click() {
										return;
									}
								}, new CommonDialog.OkButton() {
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
			}
		}
	};

	/**
	 * Posts with no parameters. The reply, or an error code, is delivered to workTimeHandler.
	 */
	private void sendWorkTimeRequest() {
		HttpRequestUtil.sendHttpPostRequest(this, "order/worktime", null, WorkTimeResp.class, workTimeHandler);
	}

	/**
	 * Fills the remaining order fields and posts the shared paramHashMap. Address and delivery
	 * time are sent for both page types; the hidden one is usually empty. uid and token are empty
	 * strings when no user is logged in.
	 */
	private void sendOrderRequest() {
		String uid = "";
		String token = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if (userItem != null) {
			uid = userItem.getUid();
			token = userItem.getToken();
		}
		paramHashMap.put("uid", uid);
		paramHashMap.put("token", token);
		paramHashMap.put("order", mContactView.getText().toString().trim());
		paramHashMap.put("order_phone", mPhoneView.getText().toString().trim());
		paramHashMap.put("address", mAddressView.getText().toString().trim());
		paramHashMap.put("delivery_time", mMealTimeTextView.getText().toString().trim());
		// 备注
		paramHashMap.put("note", mRemarkView.getText().toString().trim());

		// 下单
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext, "order/create", paramHashMap, MakeOrderResp.class, handler);

		// Disabled again because workTimeHandler re-enabled it; handler turns it back on when the
		// create reply arrives.
		mConfrimButton.setEnabled(false);
	}

	/**
	 * Appends the attributes read from the local asset and refreshes the adapter. The section's
	 * visibility is set after any message, so an empty or failed load hides it.
	 */
	private Handler mOrderAttrHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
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
			if (!ListUtil.isEmpty(mAttributes)) {
				mAttrView.setVisibility(View.VISIBLE);
			} else {
				mAttrView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Handles the create-order reply. It always closes the progress dialog and re-enables the
	 * button first, so a failed order can be retried.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mConfrimButton.setEnabled(true);
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (msg.obj != null && msg.obj instanceof MakeOrderResp) {
					MakeOrderResp resp = (MakeOrderResp) msg.obj;
					// On "200" a success toast is shown, and the order detail screen opens if the
					// reply carries an order. This screen then finishes either way.
					if ("200".equals(resp.getError())) {
						Toast.makeText(mContext, "下单成功！", Toast.LENGTH_SHORT).show();
						if (resp.getOrderItem() != null) {
							// 跳到订单详情页面
							Intent intent = new Intent(mContext, MyOrderInfoActivity.class);
							intent.putExtra("orderId", resp.getOrderItem().getOrderId());
							// The flag tells the detail screen how back navigation should behave,
							// since this screen is finished.
							intent.putExtra("backHome", true);// 不回退页面
							startActivity(intent);
						}
						finish();
					} else if ("4004".equals(resp.getError())) {
						LoginUtil.login(mContext);
					} else {
						Toast.makeText(mContext, resp.getMsg() == null ? "" : resp.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1000 with data is handled; the request code is ignored. The returned
		// point is kept for the next map launch, and an empty address shows "未知位置".
		if (resultCode == 1000 && data != null) {
			String address = data.getStringExtra("address");
			point = data.getStringExtra("point");
			if (!TextUtils.isEmpty(address)) {
				mAddressView.setText(address);
			} else {
				mAddressView.setText("未知位置");
			}
		}
	}

}
