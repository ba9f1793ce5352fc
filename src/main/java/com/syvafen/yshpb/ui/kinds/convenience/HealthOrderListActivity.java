/*
 * Shows the logged-in user's health-card appointments in a list and opens a detail screen for the
 * tapped entry. onCreate builds the views, wires the item listener, attaches an adapter bound to
 * mList, then posts the user's phone number to "subscribe/orderquery". onResume repeats that
 * request on each return after the first, so the list refreshes. The NetHandler's onSuccess
 * refills mList from the response and hands it to the adapter, and onFailed shows the error text.
 * mList is the shared state: the adapter displays it and onItemClick reads from it by position.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.HealthOrderItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.HealthOrderListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.OrderHealthListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 健康卡我的预约列表
 *
 */
@SuppressLint("HandlerLeak")
public class HealthOrderListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
	 * and the click handler always see the same instance.
	 */
	private ArrayList<HealthOrderItem> mList = new ArrayList<HealthOrderItem>();
	private ListView mListView;
	/**
	 * Stays true until the first onResume, which lets onResume skip a second request right after
	 * the one onCreate sends.
	 */
	private boolean isFirst = true;
	private OrderHealthListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
		// initAdapter must run after initViews, because it sets the adapter on the mListView found
		// there.
		initAdapter();
		sendRequest();
	}
	private void sendRequest() {
		// With no logged-in user the phone stays empty and the request is still sent with an empty
		// PhoneNbr.
		String phone = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if (userItem != null) {
			phone = userItem.getTelphone();
		}

		// 执行请求
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("PhoneNbr", phone);
		HttpRequestUtil.sendHttpPostRequest(mContext, "subscribe/orderquery", map,
				HealthOrderListResp.class, handler);

	}
	@Override
	protected void onResume() {
		super.onResume();
		// On launch, onCreate requests once and the first onResume only clears the flag; later
		// resumes, such as returning from the detail screen, fetch the list again.
		if (!isFirst) {
			sendRequest();
		}
		isFirst = false;

	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "我的预约", null, false, true);
		mListView = (ListView) findViewById(R.id.order_health_listview);
	}

	@Override
	public void bindListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_order_health_activity;

	}

	private void initAdapter() {
		mAdapter = new OrderHealthListAdapter(mContext);
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
	}

	private NetHandler handler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof HealthOrderListResp) {
				HealthOrderListResp resp = (HealthOrderListResp) msg.obj;
				// A null list leaves the current entries on screen, while an empty list clears
				// them.
				if (resp.getHealthOrderList() != null) {
					mList.clear();
					mList.addAll(resp.getHealthOrderList());
					mAdapter.setList(mList);
				}

			}

		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//预约订单跳转详情
		if(!ListUtil.isEmpty(mList)&&mList.size()>position){
			HealthOrderItem healthOrderItem = mList.get(position);
			Intent intent = new Intent(this, HealthOrderDetailActivity.class);
			intent.putExtra("healthOrderItem", healthOrderItem);
			startActivity(intent);
		}
	}
}
