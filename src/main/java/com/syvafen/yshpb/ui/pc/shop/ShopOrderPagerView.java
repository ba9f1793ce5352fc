/*
 * One tab of the shop order list: a pull-to-refresh list of orders with one status for one shop.
 * Orders are fetched from order/myorders, ten per page. Pull-down reloads page 1 and pull-up
 * requests the next page. On success, page 1 replaces the list and a new adapter is built, while
 * later pages are appended. Failures, timeouts and network errors step the page counter back
 * through repairPage. Tapping a row opens that order's detail screen, and initRequest starts the
 * first load at most once per instance.
 */
package com.syvafen.yshpb.ui.pc.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.OrderItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.MyOrderResp;
import com.syvafen.yshpb.ui.adapter.MyShopOrderListAdapter;
import com.syvafen.yshpb.ui.pc.MyOrderInfoActivity;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 店铺订单子页布局
 */
public class ShopOrderPagerView extends LinearLayout {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listView;
	private MyShopOrderListAdapter adapter = null;
	private ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();
	private Context context;
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Set by the first initRequest call, so later tab selections do not reload this page.
	 */
	private boolean isInit = false;
	private int statusId = -1;
	private int bid;
	
	public ShopOrderPagerView(final Context context, int statusId, int bid) {
		super(context);
		this.statusId = statusId;
		this.context = context;
		this.bid = bid;
		
		// Inflates the layout into this view itself. This must happen before initViews looks up
		// the list by id.
		inflate(context, R.layout.ysh_myoder_listview, this);

		initViews();

		bindListener();

	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		mPullToRefreshListView = (PullToRefreshListView) 
				findViewById(R.id.myorder_listview);
		listView = mPullToRefreshListView.getRefreshableView();

		initAdapter();
	}

	private void initAdapter() {
		adapter = new MyShopOrderListAdapter(context);
		listView.setAdapter(adapter);
		setAdapter();
	}

	/**
	 * 设置listview
	 */
	public void setAdapter() {
		adapter.setList(orderItems);
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListener() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page += 1;
				sendRequest();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions include any header rows of the list. Subtracting them maps a tap
				// to an index in orderItems, and a tap on a header gives a negative value that is
				// ignored.
				int pos = position - listView.getHeaderViewsCount();
				if (pos >= 0) {
					Intent intent = new Intent(context, MyOrderInfoActivity.class);
					intent.putExtra("orderId", orderItems.get(pos).getOrderId());
					context.startActivity(intent);
				}
			}
		});
	}

	public ArrayList<OrderItem> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(ArrayList<OrderItem> orderItems) {
		this.orderItems = orderItems;
	}

	@SuppressLint("HandlerLeak") 
	private NetHandler listHandler = new NetHandler(GlobalVariable.currentActivity) {
		@Override
		public void handleMessage(Message msg) {
			// Ends the refresh animation on every reply before the base class dispatches it.
			mPullToRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			MyOrderResp resp = (MyOrderResp) msg.obj;
			updateView(resp);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Error code 1032 on a later page is reported as no more data. Any other failure, or
			// any failure on page 1, is shown as no orders.
			if (page > 1 && errCode.equals("1032")) {
				Toast.makeText(context,
						context.getString(R.string.ysh_no_more_data), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "暂无订单", Toast.LENGTH_SHORT).show();
			}
			repairPage();
		}

		@Override
		public void netTimeout() {
			repairPage();
		}

		@Override
		public void networkErr() {
			repairPage();
		}

		@Override
		public void otherErr() {
			repairPage();
		}
	};

	/**
	 * 更新界面
	 */
	private void updateView(MyOrderResp resp) {
		ArrayList<OrderItem> items = resp.getOrderItems();
		// A null list from the server counts as an empty page, so page 1 still clears the old
		// orders.
		if (items == null) {
			items = new ArrayList<OrderItem>();
		}
		
		if (page == 1) {
			orderItems.clear();
			orderItems.addAll(items);
			// A fresh adapter is created and attached on each first-page load, bound to the same
			// orderItems list.
			initAdapter();
		}
		if (page > 1) {
			orderItems.addAll(items);
			setAdapter();
		}
	}

	/**
	 * init request
	 */
	public void initRequest() {
		if (!isInit) {
			isInit = true;
			sendRequest();
		}
	}

	/**
	 * 发送请求
	 */
	private void sendRequest() {
		// When no user is logged in, the uid and token are sent as empty strings.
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
		reqMap.put("page", page);
		reqMap.put("ppp", pageSize);
		// The type is fixed to "2" here. The status comes from the tab that created this page.
		reqMap.put("type", "2");
		reqMap.put("bid", bid);
		reqMap.put("status", statusId);
		HttpRequestUtil.sendHttpPostRequest(context,
				"order/myorders", reqMap, MyOrderResp.class,
				listHandler);
	}

	/**
	 * 校正page值
	 */
	private void repairPage() {
		// Undoes the increment made by a failed pull-up; for example, page 3 falls back to 2. The
		// second check keeps the value at least 1.
		if (page > 1) {
			page -= 1;
		}
		if (page < 1) {
			page = 1;
		}
	}
}
