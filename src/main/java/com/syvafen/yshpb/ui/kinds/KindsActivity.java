/*
 * The category home screen: a pull-to-refresh shop list whose header holds ads, history, an order
 * marquee, a kinds panel, a hot-kind grid and two banners. Startup and pull-down each fire several
 * independent HTTP requests, and each request has its own Handler. Most of those handlers read
 * code 1000 as success and some also toast 500, -1 and 2000. Taps on the hot-kind grid are
 * dispatched on the tapped item's identify string, and some of those branches send a request first
 * and open a screen from the reply. The current city and category id are shared through the
 * application object and GlobalVariable.
 */
package com.syvafen.yshpb.ui.kinds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.ActivityItem;
import com.syvafen.yshpb.logic.model.ConvenienceItem;
import com.syvafen.yshpb.logic.model.GoodsKindItem;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.OrderItem;
import com.syvafen.yshpb.logic.model.PopuItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.ActivityResp;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.ConvenienceTypeListResp;
import com.syvafen.yshpb.logic.model.response.GoodsKindListResp;
import com.syvafen.yshpb.logic.model.response.KindsListResp;
import com.syvafen.yshpb.logic.model.response.MyOrderResp;
import com.syvafen.yshpb.logic.model.response.ShakeNumResp;
import com.syvafen.yshpb.logic.model.response.ShopListResp;
import com.syvafen.yshpb.ui.AbsListViewBaseActivity;
import com.syvafen.yshpb.ui.adapter.HotKindGridAdapter;
import com.syvafen.yshpb.ui.adapter.KindsShopListAdapter;
import com.syvafen.yshpb.ui.kinds.brand.BrandListActivity;
import com.syvafen.yshpb.ui.kinds.convenience.AirTicketActivity;
import com.syvafen.yshpb.ui.kinds.convenience.ConvenienceSubKindsActivity;
import com.syvafen.yshpb.ui.kinds.convenience.ExpressActivity;
import com.syvafen.yshpb.ui.kinds.convenience.HospitalActivity;
import com.syvafen.yshpb.ui.kinds.convenience.HospitalAreaActivity;
import com.syvafen.yshpb.ui.kinds.convenience.MovieActivity;
import com.syvafen.yshpb.ui.kinds.convenience.NumOnlineActivity;
import com.syvafen.yshpb.ui.kinds.convenience.TrainTicketActivity;
import com.syvafen.yshpb.ui.kinds.order.OrderMealActivity;
import com.syvafen.yshpb.ui.kinds.translate.TranslateView;
import com.syvafen.yshpb.ui.kinds.travel.BusLineActivity;
import com.syvafen.yshpb.ui.kinds.travel.ESurfingActivity;
import com.syvafen.yshpb.ui.kinds.washcar.WashCarDetailActivity;
import com.syvafen.yshpb.ui.kinds.washcar.WashCarMainActivity;
import com.syvafen.yshpb.ui.pc.BindTelphoneActivity;
import com.syvafen.yshpb.ui.search.SearchActivity;
import com.syvafen.yshpb.util.AssetsUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.LogX;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.CanNotScrollGridView;
import com.syvafen.yshpb.widget.CommonDialog;
import com.syvafen.yshpb.widget.MarqueeView;
import com.syvafen.yshpb.widget.MyPopWindow;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * mMarqueeView and listView are inherited fields that initViews fills in. Every click on the title
 * and banner views goes to onClick here.
 */
@SuppressLint("HandlerLeak")
public class KindsActivity extends AbsListViewBaseActivity implements
		View.OnClickListener {

	/**
	 * Backs the hot-kind grid. hotKindHanlder clears and refills it, and the grid click reads it
	 * by the tapped position.
	 */
	private ArrayList<KindItem> mHotKindList = new ArrayList<KindItem>();

	/**
	 * Backs the shop list. Its contents are replaced on each shop/top reply, and a list click maps
	 * the list position, minus headers, into it.
	 */
	private ArrayList<ShopItem> mShopList = new ArrayList<ShopItem>();

	/**
	 * Areas offered by the city popup. It is filled only in initAreaList, which always leaves at
	 * least one entry.
	 */
	private ArrayList<PopuItem> mAreaList = new ArrayList<PopuItem>();

	/**
	 * Replaced, not appended to, by orderHandler. It is the only source of the marquee text.
	 */
	public ArrayList<OrderItem> mOrderList = new ArrayList<OrderItem>();
	
	/**
	 * The promotion from activity/info with model "activity". The promotion banner click does
	 * nothing while this is null.
	 */
	private ActivityItem mActivityItem;
	
	/**
	 * The item from model "activityleft". onClick uses it to choose between WashCarMainActivity
	 * and a fresh request.
	 */
	private ActivityItem mWashCarItem;

	private Button mAreaButton;

	private View mCallView;

	private TextView mSearchView;

	private MyPopWindow mPopWindow;

	private HotKindGridAdapter mHotKindGridAdapter;

	private KindsShopListAdapter mShopListAdapter;

	private CanNotScrollGridView mGridView;

	private ListView mListView;

	private PullToRefreshListView mPullToRefreshListView;

	private View mHotKindLayout;

	private View mWashCarView;
	
	private TextView mWashCarTextView;
	
	private TextView mActivityTextView;
	
	private View mPromotionView;

	private KindsAdView mKindsAdView;

	private HistoryView mHistoryView;

	private TranslateView mTranslateView;

	/**
	 * The hot kind tapped last. handler reads it to decide which screen a search/business reply
	 * opens.
	 */
	private KindItem mSelectHotKindItem;

	private ArrayList<ConvenienceItem> convenienceTypeList = new ArrayList<ConvenienceItem>();
	
	/**
	 * Handles the easylife/types reply sent after a "yinhangATM" tap. It scans the returned types
	 * for entries whose identify is "yinhangATM" and starts one ConvenienceSubKindsActivity for
	 * each match. Failures are ignored without any message.
	 */
	private Handler mConvenienceHandler = new NetHandler(this){

		@Override
		public void onSuccess(Message msg) {
			if(msg.obj != null && msg.obj instanceof ConvenienceTypeListResp){
				ConvenienceTypeListResp response = (ConvenienceTypeListResp) msg.obj;
				convenienceTypeList = response.getConvenienceItemList();
				
				for(int i = 0; i < convenienceTypeList.size(); i++){
					final ConvenienceItem item = convenienceTypeList.get(i);
					if(item == null || !"yinhangATM".equals(item.getIdentify())){
						continue;
					}
					
					Intent intent = new Intent();
					intent.setClass(KindsActivity.this.mContext, ConvenienceSubKindsActivity.class);
					// The "item" extra is added only when the type has children, so the receiving
					// screen can get an intent without it.
					if(item.getChilds() != null){
						intent.putExtra("item", item);
					}
					intent.putExtra("name", item.getName());
					intent.putExtra("cateId", item.getTid());
					KindsActivity.this.startActivity(intent);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			
		}
		
	};

	/**
	 * Reply to shop/top. It dismisses the progress dialog and ends the pull-to-refresh for every
	 * message code, so the spinner shown by sendShopRequest stops even on errors or unknown codes.
	 */
	private Handler shopHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case 1000:
				if (msg.obj == null || !(msg.obj instanceof ShopListResp)) {
					break;
				}
				ShopListResp response = (ShopListResp) msg.obj;
				// A null shop list still clears the shown shops and toasts the server message, so
				// switching to a city with no shops empties the list.
				if (response.shopItemList != null) {
					mShopList.clear();
					mShopList.addAll(response.shopItemList);
				} else {
					mShopList.clear();
					Toast.makeText(mContext, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
				// setList runs in both branches, so the adapter redraws after a clear as well as
				// after a fill.
				mShopListAdapter.setList(mShopList);
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Reply to activity/result for the "yaoyiyao" tap. The error field holds a status string:
	 * "4004" opens login, and "200" opens ShakeActivity with the remaining count. Any other status
	 * is dropped without a message.
	 */
	private Handler shakehandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj == null || !(msg.obj instanceof ShakeNumResp)) {
					break;
				}
				ShakeNumResp response = (ShakeNumResp) msg.obj;
				if (response != null) {
					if ("4004".equals(response.getError())) {
						jumpToLogin();
					} else if ("200".equals(response.getError())) {
						if (response.getItem() != null) {
							Intent intent = new Intent(mContext,
									ShakeActivity.class);
							intent.putExtra("num", response.getItem()
									.getLeftNum());
							startActivity(intent);
						} else {
							Toast.makeText(mContext, R.string.system_error,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Reply to the activity/info request that the wash-car banner sends when no local item can be
	 * used. A non-null item opens AdDetailActivity with its URL and share fields, and a failure
	 * toasts the server message.
	 */
	private Handler activityLeftHandler = new NetHandler(this) {

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj == null || !(msg.obj instanceof ActivityResp)) {
				return;
			}
			ActivityResp response = (ActivityResp) msg.obj;
			ActivityItem item = response.getItem();
			if (item != null) {
				Intent intent = new Intent(KindsActivity.this.mContext, AdDetailActivity.class);
				intent.putExtra("url", item.acurl);
				intent.putExtra("title", item.getTitle());
				intent.putExtra("shareTitle", item.sharetit);
				intent.putExtra("shareUrl", item.shareurl);
				intent.putExtra("isshare", item.isshare);
				KindsActivity.this.startActivity(intent);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			KindsActivity.this.showToast(errMsg);
		}

	};

	/**
	 * Used for the "4004" status in shakehandler.
	 */
	private void jumpToLogin() {
		LoginUtil.login(mContext);
	}

	/**
	 * Only code 1000 is handled, so on an error the marquee keeps its previous text. A null order
	 * list also leaves mOrderList unchanged.
	 */
	@SuppressLint("HandlerLeak")
	private Handler orderHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof MyOrderResp) {
					MyOrderResp response = (MyOrderResp) msg.obj;
					if(response.getOrderItems() != null){
						mOrderList = response.getOrderItems();
						showMarqueeInfo();
					}
				}
				break;
			}
		}

	};
	
	/**
	 * The wash-car banner is made visible only when a non-null item arrives. A later empty reply
	 * does not hide it again and keeps the old item.
	 */
	private Handler washCarHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof ActivityResp) {
					ActivityResp response = (ActivityResp) msg.obj;
					if(response.getItem() != null){
						mWashCarItem = response.getItem();
						mWashCarView.setVisibility(View.VISIBLE);
						if(mWashCarItem != null && !StringUtil.isEmpty(mWashCarItem.getTitle())){
							// The title is parsed as HTML, so any markup the server sends is shown
							// formatted rather than as raw tags.
							mWashCarTextView.setText(Html.fromHtml(mWashCarItem.getTitle()));
						}
					}
				}
				break;
			}
		}

	};
	
	/**
	 * Same pattern as washCarHandler, applied to the promotion banner and mActivityItem.
	 */
	private Handler activityHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof ActivityResp) {
					ActivityResp response = (ActivityResp) msg.obj;
					if(response.getItem() != null){
						mActivityItem = response.getItem();
						mPromotionView.setVisibility(View.VISIBLE);
						if(mActivityItem != null && !StringUtil.isEmpty(mActivityItem.getTitle())) {
							mActivityTextView.setText(Html.fromHtml(mActivityItem.getTitle()));
						}
					}
				}
				break;
			}
		}

	};
	
	/**
	 * The hot-kind section is shown and refilled only when the reply list is non-empty. An empty
	 * or failed reply leaves the previous grid and visibility as they were.
	 */
	private Handler hotKindHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof KindsListResp) {
					KindsListResp response = (KindsListResp) msg.obj;
					if(!ListUtil.isEmpty(response.kindItemList)){
						mHotKindLayout.setVisibility(View.VISIBLE);
						mHotKindList.clear();
						mHotKindList.addAll(response.kindItemList);
						mHotKindGridAdapter.setList(mHotKindList);
					}
				}
				break;
			}
		}

	};

	/**
	 * initViews must run before bindListener and initAreaList, since both use the views it finds.
	 * initAreaList must precede sendShopRequest, because it writes the cityId that the shop
	 * request sends. The other requests are independent, and their replies may arrive in any order
	 * on their own handlers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
		initAreaList();
		sendHotKindRequest();
		sendShopRequest();
		sendWashCarRequest();
		sendActivityRequest();
		initMarqueeOrder();
		// Loads the home kinds through AssetsUtil. kindHandler fills the translate view from them.
		AssetsUtil.getHomeKinds(getApplicationContext(), kindHandler,
				KindsListResp.class);
	}

	/**
	 * Also called on pull-down, so the marquee is rebuilt from the latest orders.
	 */
	public void initMarqueeOrder() {
		HttpRequestUtil.sendHttpGetRequest(mContext, "order/neworders",
				MyOrderResp.class, orderHandler);
	}

	private void sendHotKindRequest() {
		HttpRequestUtil.sendHttpGetRequest(mContext, "hotmodel/list",
				KindsListResp.class, hotKindHanlder);
	}

	/**
	 * When the application has no area list, a single fallback area with an empty id and a fixed
	 * name is used. It appends to mAreaList and is called only from onCreate.
	 */
	private void initAreaList() {
		if (ListUtil.isEmpty(YshPBApplication.getInstance().getAreaList())) {
			PopuItem item = new PopuItem();
			item.setId("");
			item.setName("连云港");
			mAreaList.add(item);
		} else {
			mAreaList.addAll(YshPBApplication.getInstance().getAreaList());
		}
		
		// The first area becomes the current city in the application object. Both branches above
		// add at least one entry, so index 0 always exists.
		YshPBApplication.getInstance().cityId = mAreaList.get(0).getId();
		YshPBApplication.getInstance().cityName = mAreaList.get(0).getName();
		mAreaButton.setText(mAreaList.get(0).getName());
	}

	/**
	 * Requests page 1 with 10 shops per page for the current cityId. It is re-run on pull-down and
	 * after choosing an area in the popup.
	 */
	private void sendShopRequest() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("regionid", YshPBApplication.getInstance().cityId);
		map.put("page", "1");
		map.put("ppp", "10");
		// shopHandler dismisses this dialog; every path through that handler does so.
		ProgressUtil.showProgressDialog(mContext, "加载中...");
		HttpRequestUtil.sendHttpPostRequest(mContext, "shop/top", map,
				ShopListResp.class, shopHandler);
	}
	
	/**
	 * Model "activityleft" feeds the wash-car banner through washCarHandler.
	 */
	private void sendWashCarRequest() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("model", "activityleft");
		HttpRequestUtil.sendHttpPostRequest(mContext, "activity/info", map,
				ActivityResp.class, washCarHandler);
	}
	
	/**
	 * Model "activity" feeds the promotion banner through activityHandler.
	 */
	private void sendActivityRequest() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("model", "activity");
		HttpRequestUtil.sendHttpPostRequest(mContext, "activity/info", map,
				ActivityResp.class, activityHandler);
	}
	
	/**
	 * Prefers the kinds list cached on the application object. Otherwise, if the
	 * "sp_key_assets_data" preference is empty, it reads home_kinds.json from assets, stores the
	 * text in that preference and then asks AssetsUtil to parse it. If the preference is already
	 * filled, AssetsUtil is asked directly.
	 */
	private void initAssetsData() {
		if (!ListUtil.isEmpty(YshPBApplication.getInstance().getKindsList())) {
			mTranslateView
					.setList(YshPBApplication.getInstance().getKindsList(), 4);
		} else {
			if (TextUtils.isEmpty(SharedPreferencesUtil.getSharedPreferences(
					getApplicationContext(), "sp_key_assets_data", ""))) {
				BufferedReader bufReader = null;
				try {
					InputStreamReader inputReader = new InputStreamReader(
							getResources().getAssets().open("home_kinds.json"));
					bufReader = new BufferedReader(inputReader);
					String line = "";
					String result = "";
					// Lines are joined without separators; for example, the lines "{" and
					// "\"a\":1}" become "{\"a\":1}". This is harmless for JSON, where line breaks
					// are only whitespace.
					while ((line = bufReader.readLine()) != null) {
						result += line;
					}
					SharedPreferencesUtil.saveSharedPreferences(
							getApplicationContext(),
							"sp_key_assets_data", result);
					AssetsUtil.getHomeKinds(getApplicationContext(),
							kindHandler, KindsListResp.class);
				} catch (Exception e) {
					LogX.getInstance().e("=====KindsActivity=====",
							e.toString());
				} finally {
					// bufReader stays null if opening the asset threw, which is why close is
					// guarded. Closing in finally also runs after a parse or save failure.
					if (bufReader != null) {
						try {
							bufReader.close();
						} catch (IOException e) {
							LogX.getInstance().e("=====KindsActivity=====",
									e.toString());
						}
					}
				}
			} else {
				AssetsUtil.getHomeKinds(getApplicationContext(),
						kindHandler, KindsListResp.class);
			}
		}
	}
	
	/**
	 * Fills the translate view from a parsed kinds reply, with the same 4 that initAssetsData
	 * passes. A null list leaves the view unchanged.
	 */
	private Handler kindHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj == null || !(msg.obj instanceof KindsListResp)) {
					break;
				}
				KindsListResp response = (KindsListResp) msg.obj;
				if (response.kindItemList != null) {
					mTranslateView.setList(response.kindItemList, 4);
				}
				break;
			}
		}
	};
	
	/**
	 * Inflates the list header and finds every header view inside it. The header is then attached
	 * to the shop list.
	 */
	@Override
	public void initViews() {
		mAreaButton = (Button) findViewById(R.id.kinds_area_btn);
		mCallView = findViewById(R.id.kinds_call_layout);
		mSearchView = (TextView) findViewById(R.id.kinds_title_search);

		// The header is inflated with no parent. It gets its layout parameters when the list adds
		// it as a header.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.ysh_kinds_list_header, null);
		mKindsAdView = (KindsAdView) view.findViewById(R.id.kinds_ad_layout);
		mKindsAdView.setImageLoader(imageLoader);
		mHistoryView = (HistoryView) view.findViewById(R.id.kinds_history_view);
		mMarqueeView = (MarqueeView) view.findViewById(R.id.kinds_list_marqueeview);
		mWashCarView = view.findViewById(R.id.kinds_shake_layout);
		mPromotionView = view.findViewById(R.id.kinds_activity_layout);
		mTranslateView = (TranslateView) view
				.findViewById(R.id.kinds_translate_view);
		// These two text views are searched under mTranslateView, not under the header root.
		mWashCarTextView = (TextView) mTranslateView.findViewById(R.id.kinds_wash_car_textview);
		mActivityTextView = (TextView) mTranslateView.findViewById(R.id.kinds_activity_textview);
		
		mHotKindLayout = view.findViewById(R.id.kinds_hot_kind_layout);
		mGridView = (CanNotScrollGridView) view
				.findViewById(R.id.kinds_hot_kind_grid_view);
		mHotKindGridAdapter = new HotKindGridAdapter(mContext);
		mHotKindGridAdapter.setList(mHotKindList);
		mHotKindGridAdapter.setGridView(mGridView);
		mGridView.setAdapter(mHotKindGridAdapter);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.kinds_list_view);
		mListView = mPullToRefreshListView.getRefreshableView();
		// The header is added before setAdapter, which older Android versions require. Every list
		// position is shifted by the header count, and the list click undoes that shift.
		mListView.addHeaderView(view);
		mShopListAdapter = new KindsShopListAdapter(mContext);
		mShopListAdapter.setListView(mListView);
		mShopListAdapter.setList(mShopList);
		mListView.setAdapter(mShopListAdapter);
		// Hands the list to the base class through its inherited field.
		listView = mListView;
	}

	/**
	 * Builds one scrolling line from the orders. For each order it uses a masked phone if present,
	 * otherwise the user name, and skips orders with neither. An empty list hides the marquee. If
	 * no order yields a user, the buffer stays empty and the marquee is left untouched.
	 */
	private void showMarqueeInfo() {
		if(mOrderList == null || mOrderList.size() == 0){
			mMarqueeView.setVisibility(View.GONE);
			return;
		}
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mOrderList.size(); i++) {
			OrderItem item = mOrderList.get(i);
			String user = null;
			if(item != null){
				if(!TextUtils.isEmpty(item.getPhone())){
					// mask the middle digits of the phone number
					String phone = item.getPhone();
					// For example, "13812345678" becomes "138****5678". "1234567" becomes
					// "123****" because substring(7) is empty. Anything shorter than 7 characters
					// becomes "****".
					user = phone.length() >= 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : "****";
				}else if(!TextUtils.isEmpty(item.getUserName())){
					user = item.getUserName();
				}
				
				if(!TextUtils.isEmpty(user)){
					if(!TextUtils.isEmpty(item.getOrderType())){
						// Each entry ends in a run of spaces, which keeps consecutive entries
						// apart while they scroll.
						sb.append("用户" + user + "预定" + item.getOrderType() + "订单成功        ");
					}else{
						sb.append("用户" + user + "下单成功        ");
					}
				}
				
			}
		}
		
		// TextUtils.isEmpty takes any CharSequence, so the StringBuffer is checked without
		// converting it.
		if(!TextUtils.isEmpty(sb)){
			mMarqueeView.setVisibility(View.VISIBLE);
			mMarqueeView.setText(sb.toString());
			mMarqueeView.startScroll();
		}
	}

	@Override
	public void bindListener() {
		mAreaButton.setOnClickListener(this);
		mCallView.setOnClickListener(this);
		mWashCarView.setOnClickListener(this);
		mSearchView.setOnClickListener(this);
		mPromotionView.setOnClickListener(this);
		
		// Dispatches a hot-kind tap on the item's identify string. Most branches open a screen
		// directly, while "dingxianhua", "dingjiu", "yinhangATM" and "yaoyiyao" send a request and
		// act on its reply. The bundle carries an int cateId and a name, and it is used by
		// "dingcan", "dingdangao" and the fallback ShopListActivity.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (ListUtil.isEmpty(mHotKindList)) {
					return;
				}

				Intent intent = new Intent();
				KindItem item = mHotKindList.get(position);
				mSelectHotKindItem = item;

				if (item != null) {
					intent.putExtra("title", item.getCatName());
					intent.putExtra("url", item.getWapUrl());
					// The global category id is set for every tapped kind before branching. The
					// search button resets it to 0.
					GlobalVariable.CATEGORY_ID = item.getId();
					String identify = item.getIdentify();
					Bundle bundle = new Bundle();
					bundle.putInt("cateId", item.getId());
					bundle.putString("name", item.getCatName());
					if ("dingcan".equals(identify)) {
						intent.setClass(mContext, OrderMealActivity.class);
						bundle.putSerializable("kindItemList", YshPBApplication.getInstance().getSubDCList());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}else if("dingxianhua".equals(identify) || "dingjiu".equals(identify)){
						Map<String, Object> reqMap = new HashMap<String, Object>();
						reqMap.put("page", 1);
						reqMap.put("ppp", 10);
						reqMap.put("catid", item.getId());
						// The reply is routed by the kind of the tap that sent this search.
						final KindItem clickedItem = item;
						HttpRequestUtil.sendHttpPostRequest(mContext, "search/business", reqMap, ShopListResp.class, new Handler() {
							public void handleMessage(Message msg) {
								// Example: tap "dingjiu", then "film" before the reply comes.
								// mSelectHotKindItem is now the film item, and this line restores
								// the "dingjiu" item so that handler starts the category request.
								mSelectHotKindItem = clickedItem;
								handler.handleMessage(msg);
							}
						});
					}else if("xichequan".equals(identify)){
						Intent i = new Intent(mContext, WashCarDetailActivity.class);
						i.putExtra("name", item.getCatName());
						mContext.startActivity(i);
					}else if("tutechan".equals(identify)){
						YshPBApplication.getInstance().jumpToTutechan(mContext);
					}else if("dingdangao".equals(identify)){
						intent.setClass(mContext, CakeShopActivity.class);
						bundle.putBoolean("hideCount", true);
						bundle.putBoolean("isFlower", true);
						bundle.putString("identify", identify);
						intent.putExtras(bundle);
						startActivity(intent);
					}else if("jiadianshouhou".equals(identify) || "baoxianshouhou".equals(identify)
							       || "4sshouhou".equals(identify)){
						intent.setClass(mContext, BrandListActivity.class);
						intent.putExtra("tid", String.valueOf(item.getId()));
						intent.putExtra("tname", item.getCatName());
						startActivity(intent);
					}else if("tianyicheyouhui".equals(identify)){
						intent.setClass(mContext, ESurfingActivity.class);
						startActivity(intent);
					}else if("gongjiaoluxian".equals(identify)){
					    intent.setClass(mContext, BusLineActivity.class);
					    startActivity(intent);
					}else if("feijipiao".equals(identify)){
					    intent.setClass(mContext, AirTicketActivity.class);
					    startActivity(intent);
					}else if("huochepiao".equals(identify)){
						// mSelectHotKindItem was just set to item, so this passes the tapped kind.
						jumpToHuochepiao(mSelectHotKindItem);
					}else if("qichepiaoyuding".equals(identify)){
					    intent.setClass(mContext, TrainTicketActivity.class);
					    startActivity(intent); 
					}else if("weizhangchaxun".equals(identify)){
					    // Besides opening TrainTicketActivity, this posts uid and token to
					    // wftj/submit. The request is sent only when a logged-in user with a
					    // non-empty token exists.
					    intent.setClass(mContext, TrainTicketActivity.class);
					    startActivity(intent);
					    String uid = "";
						String token = "";
						UserItem userItem = YshPBApplication.getInstance().loginUserItem;
						if (userItem != null) {
							uid = userItem.getUid();
							token = userItem.getToken();
						}
						
						Map<String, Object> reqMap = new HashMap<String, Object>();
						if(!StringUtil.isEmpty(token)){
							reqMap.put("uid", uid);
							reqMap.put("token", token);
							HttpRequestUtil.sendHttpPostRequest(mContext, "wftj/submit", reqMap, CommonResp.class, new Handler());
						}
					}else if("kuaidichaxun".equals(identify)){
						intent.setClass(mContext, ExpressActivity.class);
						intent.putExtra("cateId", String.valueOf(item.getId()));
						startActivity(intent);
					}else if("jiankangguwen".equals(identify)){
						// With no saved health city the area picker opens first; otherwise the
						// hospital list opens directly.
						String city = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_key_health_city_data", "");
						if(TextUtils.isEmpty(city)){
							intent.setClass(mContext, HospitalAreaActivity.class);
						}else{
							intent.setClass(mContext, HospitalActivity.class);
						}
						startActivity(intent);
					}else if("film".equals(identify)){
						intent.setClass(mContext, MovieActivity.class);
					    startActivity(intent);
					}else if("numbermarket".equals(identify)){
						intent.setClass(mContext, TrainTicketActivity.class);
					    startActivity(intent);
					}else if("falvguwen".equals(identify)){
						intent.setClass(mContext, TrainTicketActivity.class);
					    startActivity(intent);
					}else if("onlinesearch".equals(identify)){
						intent.setClass(mContext, NumOnlineActivity.class);
					    startActivity(intent);
					}else if("yinhangATM".equals(identify)){
						// Sent with a null parameter map. mConvenienceHandler opens the matching
						// sub-kinds screen.
						HttpRequestUtil.sendHttpPostRequest(mContext, "easylife/types", null,
								ConvenienceTypeListResp.class, mConvenienceHandler);
					}else if("shuidianyingyeting".equals(identify)){
					    intent.setClass(mContext, TrainTicketActivity.class);
					    startActivity(intent); 
					}else if("gongjijinchaxun".equals(identify)){
					    intent.setClass(mContext, TrainTicketActivity.class);
					    startActivity(intent); 
					}else if("yaoyiyao".equals(identify)){
						// Sent with the login-check parameters. shakehandler sends the user to
						// login on the "4004" status.
						HttpRequestUtil.sendHttpPostRequest(mContext, "activity/result", LoginUtil.getCheckLoginParams(), ShakeNumResp.class, shakehandler);
					}else if("yiyuan".equals(identify) || "shangchangchaoshi".equals(identify)){
						intent.setClass(mContext, ConvenienceSubKindsActivity.class);
						intent.putExtra("cateId", String.valueOf(item.getId()));
						intent.putExtra("name", item.getCatName());
						startActivity(intent);
					}else{
						intent.setClass(mContext, ShopListActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
		// Converts a list position to a shop index by subtracting the header count. For example,
		// with one header, position 3 maps to shop 2, and a tap on a header gives a negative index
		// and is ignored. An index past mShopList still starts the detail screen, but without
		// extras.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int i = position - mListView.getHeaderViewsCount();
				if (i < 0) {
					return;
				}
				Intent intent = new Intent(mContext, BusinessDetailActivity.class);
				if(mShopList != null && mShopList.size() > i){
					ShopItem item = mShopList.get(i);
					if(item != null){
						intent.putExtra("shopId", item.getShopId());
						intent.putExtra("isdingcan", item.getIsdingcan());
						// isMealPage is added only when the shop's isdingcan value is 1.
						if(1 == mShopList.get(i).getIsdingcan()){
							intent.putExtra("isMealPage", true);
						}
					}
				}
				startActivity(intent);
			}

		});

		// Pull-down re-sends every startup request except the area setup, and pull-up does
		// nothing. Only shopHandler calls onRefreshComplete, so the refresh indicator ends when
		// the shop reply arrives.
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (mKindsAdView != null) {
							// Re-hands the image loader to the ad view before the data is
							// reloaded.
							mKindsAdView.setImageLoader(imageLoader);
						}
						initMarqueeOrder();
						sendShopRequest();
						sendHotKindRequest();
						sendWashCarRequest();
						sendActivityRequest();
						AssetsUtil.getHomeKinds(getApplicationContext(),
								kindHandler, KindsListResp.class);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
	}

	/**
	 * Requires login. A user with loginType "2" and no phone number is sent to bind a phone first.
	 * Otherwise the uid is appended to the kind's wap URL and TrainTicketActivity opens with that
	 * URL and the category name.
	 */
	private void jumpToHuochepiao(KindItem item) {
		if (LoginUtil.isLogin(mContext)) {
			UserItem userItem = YshPBApplication.getInstance().loginUserItem;
			String uid = "";
			String loginType = "";
			String telphone = "";
			if (userItem != null) {
				uid = userItem.getUid();
				loginType = userItem.getLoginType();
				telphone = userItem.getTelphone();
			}
			// When no user item exists, loginType keeps its empty default, so this goes to the
			// else branch.
			if(loginType.equals("2") && StringUtil.isEmpty(telphone)){
				Toast.makeText(mContext, mContext.getString(R.string.ysh_bind_message), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext, BindTelphoneActivity.class);
				mContext.startActivity(intent);
			}else{
				String wapUrl = item.getWapUrl();
				if(!TextUtils.isEmpty(wapUrl)){
					// Example with uid 42: "page" becomes "page?uid=42" and "page?x=1" becomes
					// "page?x=1&uid=42". An empty URL is passed on unchanged.
					if(wapUrl.contains("?")){
						wapUrl += "&uid=" + uid;
					}else{
						wapUrl += "?uid=" + uid;
					}
				}
				Intent intent = new Intent(mContext, TrainTicketActivity.class);
				intent.putExtra("url", wapUrl);
				intent.putExtra("title", item.getCatName());
				mContext.startActivity(intent);
			}
		} else {
			LoginUtil.login(mContext);
		}
	}

	/**
	 * Marks the ad pager as running and resumes the ad view. History is refreshed only while
	 * isUpdateHistory is true. The flag is then set back to true, so the next resume refreshes
	 * unless other code clears it in between.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		GlobalVariable.isViewPagerRun = true;
		if(mKindsAdView != null){
			mKindsAdView.onResume();
		}
		if(GlobalVariable.isUpdateHistory && mHistoryView != null){
			mHistoryView.updateStatus();
		}
		
		GlobalVariable.isUpdateHistory = true;
	}

	/**
	 * Mirrors onResume by stopping the ad pager flag and pausing the ad view.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		GlobalVariable.isViewPagerRun = false;
		if(mKindsAdView != null){
			mKindsAdView.onPause();
		}
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_kinds;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kinds_area_btn:
			// A new popup is created on each tap from mAreaList and itemClickListener. It is
			// anchored below the title layout.
			mPopWindow = new MyPopWindow(mContext, R.layout.ysh_my_popwindow,
					itemClickListener, mAreaList);
			mPopWindow.showAsDropDown(findViewById(R.id.ysh_title_layout));
			break;
		case R.id.kinds_title_search:
			// The category id is cleared so the search screen does not inherit the last tapped hot
			// kind.
			GlobalVariable.CATEGORY_ID = 0;
			Intent intent = new Intent(mContext, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.kinds_call_layout:
			// Asks for confirmation before dialling. The OK button uses ACTION_CALL, which places
			// the call directly and needs the CALL_PHONE permission.
			CommonDialog dialog = new CommonDialog(mContext, "提示",
					"是否拨打客服热线：114", new CommonDialog.CancelButton() {

						@Override
						public void click() {
						}
					}, new CommonDialog.OkButton() {

						@Override
						public void click() {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:114"));
							startActivity(intent);
						}
					});
			dialog.showDialog();
			break;
		case R.id.kinds_shake_layout:
			// A loaded wash-car item with no acurl opens WashCarMainActivity with that item. If
			// the item is not loaded yet or has a URL, activityleft is fetched again and
			// activityLeftHandler opens the ad page.
			if (mWashCarItem != null && TextUtils.isEmpty(mWashCarItem.acurl)) {
				startActivity(new Intent(mContext, WashCarMainActivity.class).putExtra("item", mWashCarItem));
				break;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("model", "activityleft");
			HttpRequestUtil.sendHttpPostRequest(mContext, "activity/info",
					params, ActivityResp.class, activityLeftHandler);
			break;
		case R.id.kinds_activity_layout:
			// Nothing happens until the promotion has loaded. Without acurl it opens
			// PromotionsActivity with the item; with acurl it opens AdDetailActivity with the URL
			// and share fields.
			if(mActivityItem != null){
				Intent i = new Intent();
				if(TextUtils.isEmpty(mActivityItem.acurl)){
					i.setClass(mContext, PromotionsActivity.class);
					i.putExtra("item", mActivityItem);
				}else{
					i.setClass(mContext, AdDetailActivity.class);
					i.putExtra("url", mActivityItem.acurl);
					i.putExtra("title", mActivityItem.getTitle());
					i.putExtra("shareTitle", mActivityItem.sharetit);
					i.putExtra("shareUrl", mActivityItem.shareurl);
					i.putExtra("isshare", mActivityItem.isshare);
				}
				
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles a choice in the area popup. The position is used directly as an index into
	 * mAreaList, the choice becomes the application's current city, and shops reload for that
	 * city.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mPopWindow.dismissWindow();
			mAreaButton.setText(mAreaList.get(position).getName());
			YshPBApplication.getInstance().cityId = mAreaList.get(position).getId();
			YshPBApplication.getInstance().cityName = mAreaList.get(position).getName();
			sendShopRequest();
		}
	};
	
	/**
	 * Set by handler when a "dingjiu" search returns exactly one shop. They are then read by
	 * sendCateListRequest and cateHandler.
	 */
	private ShopItem shopItem;
	private int shopId;
	/**
	 * Asks for page 1 of the "dingjiu" goods categories of shop shopId. shopId must be assigned
	 * before this call, as handler does.
	 */
	private void sendCateListRequest(){
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("bid", shopId);
		paramHashMap.put("identify", "dingjiu");
		paramHashMap.put("page", 1);
		paramHashMap.put("ppp", 10);
		HttpRequestUtil.sendHttpPostRequest(mContext, "goods/category", paramHashMap, GoodsKindListResp.class,
				cateHandler);
	}
	/**
	 * Built with GlobalVariable.currentActivity as read when this activity instance is created. On
	 * success it opens OrderGoodsTagActivity for the stored shop. An empty category list opens
	 * nothing, and a failure toasts the server message.
	 */
	private Handler cateHandler = new NetHandler(GlobalVariable.currentActivity) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj == null || !(msg.obj instanceof GoodsKindListResp)) {
				return;
			}
			
			GoodsKindListResp response = (GoodsKindListResp) msg.obj;
			ArrayList<GoodsKindItem> kindList = response.getKindList();
			if(!ListUtil.isEmpty(kindList)){
				Intent intent = new Intent();
				intent.setClass(KindsActivity.this.mContext, OrderGoodsTagActivity.class);
				intent.putExtra("bid", shopId);//商家id
				intent.putExtra("item", shopItem);//商家实例
				// The first returned category is the one opened.
				intent.putExtra("catid", kindList.get(0).getId());//一级分类id
				intent.putExtra("hideCount", false);
				intent.putExtra("name", "订酒");
				intent.putExtra("identify", "dingjiu");
				KindsActivity.this.mContext.startActivity(intent);
			}
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(KindsActivity.this.mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Reply to the search/business request sent from the grid. Exactly one shop opens a screen
	 * chosen by mSelectHotKindItem's identify, several shops open ManyShopActivity, and none
	 * toasts the server message. Only codes 1000 and -1 are acted on.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if(msg.obj == null || !(msg.obj instanceof ShopListResp)){
					return;
				}
				ShopListResp response = (ShopListResp) msg.obj;
				String errorMsg = response.getMsg();
				if (!ListUtil.isEmpty(response.shopItemList)) {
					Intent intent = new Intent();
					// Example: one shop returned for "dingjiu" stores shopItem and shopId and
					// calls sendCateListRequest, and cateHandler opens the goods screen. For
					// "dingxianhua" the goods screen opens straight away.
					if(response.shopItemList.size() == 1){
						if(mSelectHotKindItem != null){
							intent.putExtra("identify", mSelectHotKindItem.getIdentify());
							if("dingxianhua".equals(mSelectHotKindItem.getIdentify())){
								intent.setClass(mContext, OrderGoodsActivity.class);
								intent.putExtra("hideCount", true);
								intent.putExtra("isFlower", true);
								intent.putExtra("name", "订鲜花");
								intent.putExtra("item", response.shopItemList.get(0));
								mContext.startActivity(intent);
							}else if("dingjiu".equals(mSelectHotKindItem.getIdentify())){
								shopItem = response.shopItemList.get(0);
								if(shopItem != null){
									shopId = shopItem.getShopId();
									sendCateListRequest();
								}
							}else if("tutechan".equals(mSelectHotKindItem.getIdentify())){
								intent.setClass(mContext, OrderGoodsActivity.class);
								intent.putExtra("name", "土特产");
								intent.putExtra("item", response.shopItemList.get(0));
								mContext.startActivity(intent);
							}
						}
					}else{
						// Nothing is started when no hot kind is selected. For "dingxianhua" the
						// flower flags are added to the bundle.
						intent.setClass(mContext, ManyShopActivity.class);
						if(mSelectHotKindItem != null){
							Bundle bundle = new Bundle();
							bundle.putString("cateId", String.valueOf(mSelectHotKindItem.getId()));
							bundle.putString("name", mSelectHotKindItem.getCatName());
							bundle.putString("identify", mSelectHotKindItem.getIdentify());
							if("dingxianhua".equals(mSelectHotKindItem.getIdentify())){
								bundle.putBoolean("isFlower", true);
								bundle.putBoolean("hideCount", true);
							}
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					}
				} else {
					// An empty or null shop list shows the server's message instead of opening a
					// screen.
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				}
				
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	
}
