/*
 * Shows nearby service categories in a two-level expandable list under the device's current
 * address. onCreate starts two asynchronous requests, GPSUtil.getGps for the address and
 * AssetsUtil.getHomeKinds for the categories, and each reports back through its own Handler by
 * message code. A successful category result is padded and filtered by dealKingItemList before a
 * new adapter is set on the list. Tapping the refresh row repeats only the location request.
 */
package com.syvafen.yshpb.ui.near;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.response.KindsListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.NearListExpandableListAdapter;
import com.syvafen.yshpb.util.AssetsUtil;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.GPSUtil;
import com.syvafen.yshpb.util.ListUtil;

import java.util.ArrayList;

/**
 * 附近
 */
public class NearActivity extends BaseActivity implements View.OnClickListener {
	private ExpandableListView expandableListView;
	private LinearLayout addressRefreshLayout;
	private TextView addressTextView;
	// 二级列表适配器
	private NearListExpandableListAdapter nearListAdapter;
	/**
	 * Replaced wholesale by the response list on success, not merged with earlier items.
	 */
	private ArrayList<KindItem> kindItemList = new ArrayList<KindItem>();
	
	@SuppressLint("HandlerLeak")
	private Handler gpsHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The address itself is read from GlobalVariable, not from the message.
			case 1:	
				addressTextView.setText(GlobalVariable.GPS_ADDRESS_DETAILE);
				break;
			case 0://定位失败
				addressTextView.setText(R.string.near_location_failure);
				break;
			default:
				break;
			}			
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler kindsHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes: 500 network error, -1 system error, 1000 success, 2000 timeout; any other
			// code is ignored.
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:		
				//成功
				if(msg.obj != null && msg.obj instanceof KindsListResp){
					KindsListResp resp = (KindsListResp)msg.obj;
					kindItemList.clear();
					kindItemList = resp.kindItemList;
					// Padding and filtering run before initAdapter so the adapter sees the final
					// list.
					dealKingItemList();
					initAdapter();
				}
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
		//定位
		GPSUtil.getGps(this, gpsHandler);
		//获取附近的分类
		AssetsUtil.getHomeKinds(mContext, kindsHandler, KindsListResp.class);
	}

	/**
	 * 处理分类具体项列表，补齐为3的倍数
	 */
	private void dealKingItemList() {
		if (!ListUtil.isEmpty(kindItemList)) {
			for (int i = 0 ; i< kindItemList.size() ; i++) {
				ArrayList<KindItem> childKindItemList = kindItemList.get(i).getKindItemList();
				if (!ListUtil.isEmpty(childKindItemList)) {
					// Pads each child list with blank-named items up to a multiple of 3, e.g. 7
					// children: 7 % 3 = 1, so 2 are added for 9; 6 children get none.
					int num = childKindItemList.size() % 3;
					if (num != 0) {
						num = 3 - num;
					}
					for (int j = 0 ; j < num ; j++) {
						KindItem item = new KindItem();
						item.setName("");
						childKindItemList.add(item);
					}
				}
			}
			//去掉ppfw、bmfw分类
			for (int i = 0 ; i< kindItemList.size() ; i++) {
				KindItem kindItem = kindItemList.get(i);
				String cateIdentify = kindItem.getIdentify();
				if ("ppfw".equals(cateIdentify)) {
					kindItemList.remove(i);
					// Steps back so the item shifted into index i is checked next instead of
					// skipped.
					i--;
				}
				if ("bmfw".equals(cateIdentify)) {
					kindItemList.remove(i);
					i--;
				}
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 为二级分类设适配器
	 */
	private void initAdapter() {
		// A new adapter is built each time a category result arrives.
		nearListAdapter = new NearListExpandableListAdapter(mContext, kindItemList);
		expandableListView.setAdapter(nearListAdapter);
		nearListAdapter.notifyDataSetChanged();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.near_title), null, true, true);
		expandableListView = (ExpandableListView) findViewById(R.id.near_expandableListview);		
		addressTextView = (TextView) findViewById(R.id.near_location_address_textview);
		addressRefreshLayout = (LinearLayout) findViewById(R.id.near_location_refresh_layout);
		addressTextView.setText(R.string.near_locating);
	}

	@Override
	public void bindListener() {
		addressRefreshLayout.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_near;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.near_location_refresh_layout://刷新定位
			// Shows the locating text again until gpsHandler reports success or failure.
			addressTextView.setText(R.string.near_locating);
			GPSUtil.getGps(this, gpsHandler);
			break;

		default:
			break;
		}		
	}

}
