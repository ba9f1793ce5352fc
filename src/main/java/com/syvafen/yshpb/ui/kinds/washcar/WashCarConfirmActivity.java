/*
 * Order confirmation for car-wash goods passed in the Intent: the list is shown through an
 * adapter, a running total is kept in a red text view, and the buyer's name, phone and remark are
 * collected. Submitting runs a chain of login check, field validation, a work-time request, a
 * confirm dialog when dealWorkTime reports a delay, and then the order-create request. On success
 * the order detail page opens and this screen finishes. paramHashMap is filled in stages along
 * that chain and sent as a whole, and the confirm button is disabled while each request is
 * pending.
 */
package com.syvafen.yshpb.ui.kinds.washcar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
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
import com.syvafen.yshpb.logic.model.response.WorkTimeResp;
import com.syvafen.yshpb.ui.AbsListViewBaseActivity;
import com.syvafen.yshpb.ui.adapter.OrderListAdapter;
import com.syvafen.yshpb.ui.pc.MyOrderInfoActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CommonDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 作用: 洗车确认页
 */
@SuppressLint("HandlerLeak")
public class WashCarConfirmActivity extends AbsListViewBaseActivity implements View.OnClickListener
{
	private Button mConfrimButton;
	private TextView mTotalView;
	private EditText mOrderNameView;
	private EditText mOrderPhoneView;
	private EditText mRemarkView;
	private ListView mListView;
	/**
	 * Goods from the Intent; the adapter receives this same list both as its display list and as
	 * its goods list.
	 */
	private ArrayList<GoodsItem> mList = new ArrayList<GoodsItem>();
	private ArrayList<OrderGoodsItem> mGoodsList = new ArrayList<OrderGoodsItem>();
	private OrderListAdapter mAdapter;
	private String bid;
	private String title = "";
	/**
	 * Sent as "payment"; nothing in this class changes it from 1.
	 */
	private int payType = 1;	//支付方式
	private int goodsNum = 0;
	/**
	 * Request parameters built up across initParamHashMap, checkParams and sendOrderRequest. Later
	 * calls overwrite the same keys, so a retry resends fresh values.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String,Object>();
	private DisplayImageOptions mOptions;
	private ArrayList<OrderAttribute> mAttributes = new ArrayList<OrderAttribute>();
	/**
	 * Given to the adapter; any message it receives recomputes the total and shows it in yuan.
	 */
	private Handler mTotalHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			mTotalView.setText(getTotal()+"元");
		}
	};

	/**
	 * Sums member price times count over the adapter's goods list, rounding the running sum to two
	 * decimals after each item. For example, items at "12.50"×2 and "3.333"×1 give 25.00 and then
	 * 28.333, which rounds to 28.33. An item whose price fails to parse adds nothing, and an empty
	 * list gives 0.
	 */
	private Double getTotal() 
	{
		Double total = 0d;
		if (mAdapter.getGoodsList().size() > 0) {
			for (int i = 0; i < mAdapter.getGoodsList().size(); i++) {
				GoodsItem item = mAdapter.getGoodsList().get(i);
				if (item != null) {
					try {
						Double price = Double.valueOf(item.getMemberPrice());
						total = total + price * item.getCount();
						DecimalFormat df = new DecimalFormat("########.00");
						total = Double.valueOf(df.format(total));
					} catch (Exception e) {

					}
				}
			}
		}
		return total;
	}

	/**
	 * Reply handler for order creation. For every message it clears the progress dialog and
	 * re-enables the button. It then maps -1, 2000 and 500 to the system-error, timeout and
	 * network-error toasts; 1000 carries the parsed response.
	 */
	private Handler handler = new Handler() {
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
					MakeOrderResp mResp = (MakeOrderResp) msg.obj;
					// On "200" the order detail opens with the backHome and fromPage extras and
					// this page closes, but only when the response has an order item. "4004" sends
					// the user to login, and anything else shows the server message.
					if ("200".equals(mResp.getError())) {
						Toast.makeText(mContext, "下单成功！", Toast.LENGTH_SHORT)
								.show();
						if (mResp.getOrderItem() != null) {
							Intent mIntent = new Intent(mContext,
									MyOrderInfoActivity.class);
							mIntent.putExtra("orderId",
									mResp.getOrderItem().getOrderId());
							mIntent.putExtra("backHome", true);
							mIntent.putExtra("fromPage", "washcar");
							startActivity(mIntent);
							finish();
						}
					} else if ("4004".equals(mResp.getError())) {
						LoginUtil.login(mContext);
					} else {
						Toast.makeText(mContext,
								mResp.getMsg() == null ? "" : mResp.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		// Must follow getBundle, since it copies the bid read from the Intent.
		initParamHashMap();
		initViews();
		bindListener();
	}

	private void getBundle() 
	{
		bid = getIntent().getStringExtra("bid");
		title = getIntent().getStringExtra("title");
		mList = (ArrayList<GoodsItem>) getIntent().getSerializableExtra("list");
		if (mList == null) 
		{
			mList = new ArrayList<GoodsItem>();
		}
	}

	private void initParamHashMap() 
	{
		paramHashMap.put("type", "2");
		paramHashMap.put("bid", bid);
	}

	@Override
	public void initViews()
	{
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ysh_default_img)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		CommonTitleUtil.initCommonTitle(this, "订单确认", null, false,true);
		mConfrimButton = (Button) findViewById(R.id.order_confirm_bt);
		mOrderNameView = (EditText) findViewById(R.id.order_name_edittext);
		mOrderPhoneView = (EditText) findViewById(R.id.order_phone_edittext);
		mRemarkView = (EditText) findViewById(R.id.order_remark_edittext);
		mTotalView = (TextView) findViewById(R.id.order_total_text);
		mTotalView.setTextColor(Color.RED);
		mListView = (ListView) findViewById(R.id.order_confirm_list_view);
		mAdapter = new OrderListAdapter(mContext, false, mTotalHandler,mOptions, imageLoader);
		mAdapter.setListView(mListView);
		mAdapter.setList(mList);
		mAdapter.setGoodsList(mList);
		mListView.setAdapter(mAdapter);
		this.listView = mListView;
		// Posts one message so the total shows at once instead of after the first change in the
		// adapter.
		mTotalHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume refills the phone field from the logged-in user, when there is one.
		updateBaseInfo();
	}

	@Override
	public void bindListener() {
		mConfrimButton.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_wash_car_confirm_activity;
	}

	private void updateBaseInfo() {
		UserItem item = YshPBApplication.getInstance().loginUserItem;
		if (item != null) {
			mOrderPhoneView.setText(Util.checkNull(item.getTelphone()));
		}
	}

	private void checkParams() {
		// Name is checked before phone, and only the first empty field is reported.
		if (TextUtils.isEmpty(mOrderNameView.getText().toString().trim())) {
			Toast.makeText(mContext, "订购人名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mOrderPhoneView.getText().toString().trim())) {
			Toast.makeText(mContext, "订购人电话不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!ListUtil.isEmpty(mAdapter.getGoodsList())) {
			// Cleared before rebuilding so repeated submits don't accumulate goods. Each non-null
			// item becomes an id, a count and an attribute id, and the list is sent as JSON under
			// "goods".
			mGoodsList.clear();
			for (int i = 0; i < mAdapter.getGoodsList().size(); i++) {
				GoodsItem item = mAdapter.getGoodsList().get(i);
				if (item != null) {
					OrderGoodsItem orderGoods = new OrderGoodsItem();
					orderGoods.setGoodsId(Integer.parseInt(item.getId()));
					orderGoods.setNum(item.getCount());
					orderGoods.setAttrId(item.getAttrId());
					mGoodsList.add(orderGoods);
				}
			}
			paramHashMap.put("total", getTotal());
			paramHashMap.put("goods", new Gson().toJson(mGoodsList));
			// Stays disabled until workTimeHandler receives a reply.
			mConfrimButton.setEnabled(false);
			sendWorkTimeRequest();
		} else {
			Toast.makeText(mContext, "数量为0，无法订购！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Work-time reply handler, which re-enables the button for every message. On "200" with a
	 * work-time item, it either places the order directly or, when dealWorkTime reports a delay,
	 * asks first in a dialog. Cancelling that dialog leaves the order unsent. Other error codes
	 * stop here without further action.
	 */
	private Handler workTimeHandler = new Handler(){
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
					WorkTimeResp workTimeResp = (WorkTimeResp) msg.obj;
					if ("200".equals(workTimeResp.getError())) {
						WorkTimeItem workTimeItem = workTimeResp.getWorkTimeItem();
						if (workTimeItem != null) {
							// 非工作时间需先确认再下单
							boolean isDelay = dealWorkTime(workTimeItem);
							if (isDelay) {
								CommonDialog commonDialog = new CommonDialog(
										mContext, 
										"提示", 
										"当前时间并非客服工作时间，继续下单订单处理将会出现延时，请您谅解！点击确定继续下单", 
										new CommonDialog.CancelButton() {
											@Override
											public void click() {} // 取消
										}, 
										new CommonDialog.OkButton() {
											@Override
											public void click() 
											{
												sendOrderRequest();
											} });
								commonDialog.showDialog();
							}else {
								sendOrderRequest();
							}
						}
					}
				}
				break;
			default:
				break;
			}
			
		}
	};
	
	private void sendWorkTimeRequest() {
		// Posted with no parameters.
		HttpRequestUtil.sendHttpPostRequest(this, "order/worktime", null, WorkTimeResp.class, workTimeHandler);
	}
	
	private void sendOrderRequest() {
		// Without a logged-in user, empty uid and token are sent; onClick checks isLogin before
		// this chain starts.
		String uid = "";
		String token = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if (userItem != null) {
			uid = userItem.getUid();
			token = userItem.getToken();
		}
		paramHashMap.put("uid", uid);
		paramHashMap.put("token", token);
		paramHashMap.put("order", mOrderNameView.getText().toString().trim());
		paramHashMap.put("order_phone", mOrderPhoneView.getText().toString().trim());
		paramHashMap.put("note", mRemarkView.getText().toString().trim());
		paramHashMap.put("payment", payType);
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext, "order/create", paramHashMap,MakeOrderResp.class, handler);
		// Disabled again after workTimeHandler re-enabled it; handler re-enables it when the
		// create reply arrives.
		mConfrimButton.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_confirm_bt:
			// Logged-out users are sent to login instead of validation.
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
}
