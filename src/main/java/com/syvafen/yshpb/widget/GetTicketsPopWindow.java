/*
 * Popup listing a shop's coupons. The constructor builds the window and views, then posts a
 * coupons/list request for shopId with page pageNum and pageSize items per page. The reply reaches
 * ticketsListHandler, whose onSuccess passes a MyCouponResp to updateView; updateView merges the
 * items into couponItemList and rebinds the adapter, while onFailed toasts the error message.
 */
package com.syvafen.yshpb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.CouponItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.MyCouponResp;
import com.syvafen.yshpb.ui.adapter.GetTicketsListAdapter;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 领取优惠卷弹出框
 */
public class GetTicketsPopWindow extends MyPopupWindow{
	private Context mContext;
	private TextView shopName;
	private TextView typeName;
	private ListView mListView;
	private int pageNum = 1;
	private int pageSize = 10;
	private int shopId;
	private String mShopName = "";
	private ArrayList<CouponItem> couponItemList = new ArrayList<CouponItem>();
	private GetTicketsListAdapter getTicketsListAdapter;
	private ImageView dismissBt;
	private View.OnClickListener listener;
	/**
	 * sendRequest comes last so the views exist when the reply arrives; ticketsListHandler is
	 * already set, because field initializers run before the constructor body.
	 */
	public GetTicketsPopWindow(Context mContext, int layoutId,int shopId,String shopName) {
		super(mContext, layoutId);
		this.mContext = mContext;
		this.shopId = shopId;
		this.mShopName = shopName;
		initPopupWindow();
		initViews();
		bindLisener();
		sendRequest();
	}
	
	/**
	 * 发送请求
	 */
	private void sendRequest() {
		// Without a logged-in user, uid and token are sent as empty strings rather than left out.
		String uid = "";
		String token = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if(userItem!=null){
			uid = userItem.getUid();
			token = userItem.getToken();
		}
		Map<String,Object> reqMap = new HashMap<String,Object>();
		reqMap.put("uid", uid);
		reqMap.put("token", token);
		reqMap.put("bid", shopId);
		reqMap.put("page", pageNum);
		reqMap.put("ppp", pageSize);
		HttpRequestUtil.sendHttpPostRequest(mContext, "coupons/list", reqMap, MyCouponResp.class,ticketsListHandler);
	}

	@Override
	public void initViews() {
		dismissBt = (ImageView)view.findViewById(R.id.get_tickets_dismiss_bt);
		shopName = (TextView)view.findViewById(R.id.get_tickets_shop_name);
		typeName = (TextView)view.findViewById(R.id.get_tickets_type_name);
		mListView = (ListView)view.findViewById(R.id.get_tickets_listview);
		shopName.setText(mShopName);
		typeName.setText(mContext.getText(R.string.shop_info_get_ticket_content));
	}

	@Override
	public void bindLisener() {
		shopName.setOnClickListener(listener);
		typeName.setOnClickListener(listener);
		dismissBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissWindow();
			}
		});
	}

	/**
	 * Creates the adapter once and reuses it; the list is set again and the adapter reattached on
	 * every call.
	 */
	private void initAdapter() {
		if(getTicketsListAdapter == null){
			getTicketsListAdapter = new GetTicketsListAdapter(mContext);
		}
		getTicketsListAdapter.setList(couponItemList);
		mListView.setAdapter(getTicketsListAdapter);
		getTicketsListAdapter.notifyDataSetChanged();
	}
	
	private void updateView(MyCouponResp resp){
		if(resp!=null){
			ArrayList<CouponItem> itemList = resp.getCouponItems();
			// An empty page leaves couponItemList as it was, but the adapter is still rebound
			// below.
			if(!ListUtil.isEmpty(itemList)){
				// Page 1 replaces the list; any later page appends to it.
				if(pageNum ==1 ){
					couponItemList.clear();
					couponItemList.addAll(itemList);
				}else{
					couponItemList.addAll(itemList);
				}
			}
			initAdapter();
		}
	}

	/**
	 * Evaluated when the window is constructed, so it binds to whatever
	 * GlobalVariable.currentActivity holds at that moment.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler ticketsListHandler = new NetHandler(GlobalVariable.currentActivity){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		@Override
		public void onSuccess(Message msg) {
			// Success messages whose obj is not a MyCouponResp are ignored.
			if(msg.obj!=null && msg.obj instanceof MyCouponResp){
				MyCouponResp resp = (MyCouponResp) msg.obj;
				updateView(resp);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
}
