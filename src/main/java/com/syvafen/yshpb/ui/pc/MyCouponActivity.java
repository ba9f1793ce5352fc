/*
 * Shows the logged-in user's coupons in a pull-to-refresh list, loaded page by page from the
 * coupons/mycoupons endpoint. onCreate builds the views and adapter, then sends the first request.
 * Pulling down resets page to 1, and pulling up increments it before calling sendRequest. The
 * shared page field drives both the request and how listHandler merges the reply: page 1 replaces
 * the list and later pages append to it. On any failure repairPage steps page back, so the next
 * pull-up asks for the same page again.
 */
package com.syvafen.yshpb.ui.pc;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.CouponItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.MyCouponResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.MyCouponListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//我的优惠券
public class MyCouponActivity extends BaseActivity {
	
	private PullToRefreshListView mPullToRefreshListView = null;
	private ListView listView = null;
	private MyCouponListAdapter adapter = null;
	
	/**
	 * Moved by the refresh callbacks and by repairPage, and sent with every request.
	 */
	private int page = 1;			//列表起始页面
	private int pageSize = 10;		//列表的条目
	
	private ArrayList<CouponItem> couponItems = new ArrayList<CouponItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		initAdapter();
		bindListener();
		sendRequest();
	}

	@Override
	public void initViews() {
		//设置标题栏
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_my_coupon), null, false, true);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mycoupon_listview);
		listView = mPullToRefreshListView.getRefreshableView();
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				sendRequest();
			}
		});
	}
	
	private void initAdapter(){
		adapter = new MyCouponListAdapter(this);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Called after every successful merge, so the adapter is given the current couponItems
	 * reference.
	 */
	private void setAdapter(){
		adapter.setList(couponItems);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void bindListener() {
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_mycoupon_activity;
	}
	
	/**
	 * 发送网络请求，请求优惠券列表
	 */
	private void sendRequest(){
		// With no logged-in user, uid and token are sent as empty strings rather than left out.
		String uid = "";
		String token = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if(userItem != null){
			uid = userItem.getUid();
			token = userItem.getToken();
		}
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", uid);
		reqMap.put("token", token);
		reqMap.put("page", page);
		reqMap.put("ppp", pageSize);
		HttpRequestUtil.sendHttpPostRequest(this, "coupons/mycoupons",
				reqMap, MyCouponResp.class, listHandler);
	}
	
	//请求优惠券的Handler
	private NetHandler listHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Stops the pull indicator on every reply, success or failure, before NetHandler
			// dispatches the message.
			mPullToRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			MyCouponResp resp = (MyCouponResp) msg.obj;
			updateView(resp);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Code 5081 on a page after the first shows the no-more-data text instead of the
			// server message.
			if (page > 1 && errCode.equals("5081")) {
				Toast.makeText(MyCouponActivity.this.mContext, MyCouponActivity.this.mContext.getString(R.string.ysh_no_more_data), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MyCouponActivity.this.mContext, errMsg, Toast.LENGTH_SHORT).show();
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
	 * 格式化页数
	 */
	private void repairPage(){
		if(page > 1){
			page = page - 1;
		}
		if(page < 1){
			page = 1;
		}
	}
	
	/**
	 * 显示优惠券的列表
	 * @param resp
	 */
	private void updateView(MyCouponResp resp){
		ArrayList<CouponItem> items = resp.getCouponItems();
		// A null coupon list leaves the displayed list as it is.
		if(items == null){
			items = new ArrayList<CouponItem>();
		}else {
			// First page: the response list becomes couponItems and a fresh adapter is created, so
			// earlier rows are dropped.
			if(page == 1){
				couponItems.clear();
				couponItems = items;
				initAdapter();
			}
			// Later pages are appended to the existing list.
			if(page > 1){
				couponItems.addAll(items);
			}
			setAdapter();
		}
	}

}
