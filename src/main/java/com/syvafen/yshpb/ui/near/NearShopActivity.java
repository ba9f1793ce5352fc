/*
 * Shows a paged list of shops near the device for one category, with distance and sort popups, a
 * separate filter screen and a relocate button. onCreate reads the launch extras, builds the
 * views, fills both popup option lists, seeds one shared request-parameter map and posts a
 * "search/business" request. Every later action edits that same map and the pageNum counter, then
 * posts again. Each response arrives on searchHandler, which ends the progress and refresh
 * indicators, may roll pageNum back, and passes items to handlePageList, which replaces or extends
 * nearShopList and rebuilds the adapter. pageNum and the map's "page" entry are set together
 * everywhere except after the filter screen returns.
 */
package com.syvafen.yshpb.ui.near;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalConstant;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.PopuItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.ShopListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.NearShopListAdapter;
import com.syvafen.yshpb.ui.kinds.BusinessDetailActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.GPSUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.widget.MyPopWindow;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 附近商家界面
 * 
 */
public class NearShopActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/** 距离选择layout **/
	private LinearLayout distanceLayout;
	/** 距离选择textview **/
	private TextView distanceTextView;
	/** 距离选择imageview **/
	private ImageView distanceImageView;
	/** 由您排序layout **/
	private LinearLayout defaultLayout;
	/** 由您排序textview **/
	private TextView defaultTextView;
	/** 由您排序imageview **/
	private ImageView defaultImageView;
	/** 筛选点击区域 **/
	private LinearLayout nearSelectLayout;
	/** 当前地址显示 **/
	private TextView addressTextView;
	/** 重新获取点击区域 **/
	private LinearLayout addressRefreshLayout;
	/** mPullToRefreshListView **/
	private PullToRefreshListView mPullToRefreshListView;
	/** mListView **/
	private ListView mListView;
	/** NearShopListAdapter **/
	private NearShopListAdapter nearShopListAdapter;
	/** 美食标识 **/
	private boolean isMealPage = false;
	/** 参数 */
	private int cateId;
	private String cateName;
	/**
	 * Current 1-based page; while it is 1, the next successful response replaces the list instead
	 * of appending to it.
	 */
	private int pageNum = 1;
	/**
	 * Sent as "ppp" and also used by initAdapter to work out where the newly loaded page begins.
	 */
	private int pageSize = 10;
	/** ArrayList<ShopItem> 商家列表 **/
	private ArrayList<ShopItem> nearShopList = new ArrayList<ShopItem>();
	/** ArrayList<PopuItem> 距离选择命令列表 */
	private ArrayList<PopuItem> distanceList = new ArrayList<PopuItem>();
	/** ArrayList<PopuItem> 由您排序命令列表 */
	private ArrayList<PopuItem> defaultList = new ArrayList<PopuItem>();
	/** HashMap<String,Object> 参数列表 */
	private HashMap<String,Object> paramHashMap = new HashMap<String,Object>();
	/** 距离选择命令窗口 **/
	private MyPopWindow distancePopupWindow;
	/** 由您排序命令窗口 **/
	private MyPopWindow defaultPopupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// Must run before initViews, which uses cateName for the title, and before
		// initParamHashMap, which copies cateId into "catid".
		getBundle();
		initViews();
		bindListener();
		initList();
		initParamHashMap();
		// Shown only for this first load; searchHandler dismisses it on every response, including
		// failures.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendRequest();
	}

	/**
	 * 初始化参数
	 */
	private void initParamHashMap() {
		pageNum = 1;
		paramHashMap.put("attrid", 0);
		paramHashMap.put("keyword", "");
		paramHashMap.put("catid", cateId);
		paramHashMap.put("regionid", 0);
		// Coordinates are copied from the global GPS values at this moment; afterwards only a
		// successful relocation in gpsHandler replaces them.
		paramHashMap.put("longitude", GlobalVariable.GPS_LONGITUDE);
		paramHashMap.put("latitude", GlobalVariable.GPS_LATITUDE);
		paramHashMap.put("auth", -1);
		paramHashMap.put("price", -1);
		paramHashMap.put("recommend", -1);
		paramHashMap.put("scope", 0);
		paramHashMap.put("sortby", 0);
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
	}
	
	/**
	 * 初始化distanceList，defaultList
	 */
	private void initList() {
		// Each name is read at the same index as its id, so the name array must be at least as
		// long as the id array.
		for (int i = 0; i <GlobalConstant.NEAR_SHOP_DISTANCE_ARRAY_ID.length; i++) {
			PopuItem popuItem =new PopuItem();
			popuItem.setId(GlobalConstant.NEAR_SHOP_DISTANCE_ARRAY_ID[i]);
			popuItem.setName(GlobalConstant.NEAR_SHOP_DISTANCE_ARRAY_NAME[i]);
			distanceList.add(popuItem);
		}
		for (int i = 0; i <GlobalConstant.NEAR_SHOP_DEFAULT_ARRAY_ID.length; i++) {
			PopuItem popuItem =new PopuItem();
			popuItem.setId(GlobalConstant.NEAR_SHOP_DEFAULT_ARRAY_ID[i]);
			popuItem.setName(GlobalConstant.NEAR_SHOP_DEFAULT_ARRAY_NAME[i]);
			defaultList.add(popuItem);
		}
	}
	
	/** 
	 * 发送请求
	 */
	private void sendRequest() {
		// The result is delivered asynchronously to searchHandler, not returned here.
		HttpRequestUtil.sendHttpPostRequest(mContext,"search/business",paramHashMap,ShopListResp.class,searchHandler);
	}
	
	/**
	 * Posts the given map; onActivityResult calls it after assigning that same map to the field,
	 * so both refer to one object.
	 */
	private void sendRequest(HashMap<String,Object> paramHashMap) {
		HttpRequestUtil.sendHttpPostRequest(mContext,"search/business",paramHashMap,ShopListResp.class,searchHandler);
	}
	
	/** 
	 * 商家列表返回list处理
	 */
	protected void handlePageList(ArrayList<ShopItem> list) {
		// Page 1 replaces the list and later pages append to it; e.g. a first page of 10 and a
		// second of 10 leave 20 items.
		if(!ListUtil.isEmpty(list)){
			if(pageNum == 1){
				nearShopList.clear();
			}
			nearShopList.addAll(list);
		} else {
			// An empty first page clears any old rows and shows a no-data toast; an empty later
			// page leaves the existing rows untouched.
			if (pageNum == 1) {
				nearShopList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			}
		}
		initAdapter();
	}
	
	/** 
	 * 初始化Adapter
	 */
	private void initAdapter(){
		nearShopListAdapter = new NearShopListAdapter(mContext);
		nearShopListAdapter.setList(nearShopList);
		mListView.setAdapter(nearShopListAdapter);
		// Puts the last row of the previous page in view, e.g. pageNum 3 with pageSize 10 gives
		// position 19, so the newly appended rows follow just below it.
		mListView.setSelection((pageNum - 1) * pageSize - 1);
		nearShopListAdapter.notifyDataSetChanged();
	}
	
	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent; with no extras at all, cateId stays
			// 0 and cateName stays null.
			cateId = bundle.getInt("cateId");
			cateName = bundle.getString("name");
			isMealPage = bundle.getBoolean("isMealPage");
		}
	}

	@Override
	public void initViews() {
		// 初始化标题
		CommonTitleUtil.initCommonTitle(this, cateName, null, false, true, true);
		
		distanceLayout = (LinearLayout) findViewById(R.id.near_shop_distance_layout);
		distanceTextView = (TextView) findViewById(R.id.near_shop_distance_textview);
		distanceImageView = (ImageView) findViewById(R.id.near_shop_distance_imageview);
		defaultLayout = (LinearLayout) findViewById(R.id.near_shop_default_layout);
		defaultTextView = (TextView) findViewById(R.id.near_shop_default_textview);
		defaultImageView = (ImageView) findViewById(R.id.near_shop_default_imageview);
		nearSelectLayout = (LinearLayout) findViewById(R.id.near_shop_select_layout);
		addressTextView = (TextView) findViewById(R.id.near_shop_address_textview);
		addressRefreshLayout = (LinearLayout) findViewById(R.id.near_shop_address_refresh_layout);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.near_shop_listview);
		// Item clicks and the header count used in onItemClick both come from this inner ListView,
		// not from the pull-to-refresh wrapper.
		mListView = mPullToRefreshListView.getRefreshableView();
		addressTextView.setText(GlobalVariable.GPS_ADDRESS_DETAILE);
	}

	@Override
	public void bindListener() {
		distanceLayout.setOnClickListener(this);
		defaultLayout.setOnClickListener(this);
		nearSelectLayout.setOnClickListener(this);
		addressRefreshLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes the coming response replace the list instead of
				// appending.
				pageNum = 1;
				paramHashMap.remove("page");
				paramHashMap.put("page", pageNum);
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the reply arrives; searchHandler steps it back if
				// the request fails or the page comes back empty.
				pageNum++;
				paramHashMap.remove("page");
				paramHashMap.put("page", pageNum);
				sendRequest();
			}
			
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_near_shop;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//距离选择
		case R.id.near_shop_distance_layout:
			// A new popup is built on every tap, and dismissing it restores both tabs to their
			// normal look.
			setSelectedViewState(distanceLayout,distanceImageView);
			distancePopupWindow = new MyPopWindow(mContext,R.layout.ysh_my_popwindow,distanceItemClickListener,distanceList);
			distancePopupWindow.showAsDropDown(findViewById(R.id.near_shop_selector_layout));
			distancePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					initViewState();
				}
			});
			break;
		//由您排序
		case R.id.near_shop_default_layout:
			setSelectedViewState(defaultLayout,defaultImageView);
			defaultPopupWindow = new MyPopWindow(mContext,R.layout.ysh_my_popwindow,defaultItemClickListener,defaultList);
			defaultPopupWindow.showAsDropDown(findViewById(R.id.near_shop_selector_layout));
			defaultPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					initViewState();
				}
			});
			break;
		//筛选
		case R.id.near_shop_select_layout:
			Intent intent = new Intent(mContext,NearFilterActivity.class);
			// The whole parameter map travels to the filter screen as a serializable extra; the
			// edited map comes back through onActivityResult.
			intent.putExtra("hashMap", paramHashMap);
			startActivityForResult(intent, 0);
			break;
		//重新定位
		case R.id.near_shop_address_refresh_layout:
			addressTextView.setText(R.string.near_locating);
			// gpsHandler receives what 1 on success and what 0 on failure.
			GPSUtil.getGps(this, gpsHandler);
			break;
		default:
			break;
		}
	}
	
	/** 
	 * 距离选择命令窗口的ItemClick监听
	 * */
	private AdapterView.OnItemClickListener distanceItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			distancePopupWindow.dismissWindow();
			// The chosen option's name becomes the tab label and its id is sent as "scope"; the
			// page goes back to 1 so the results replace the current list.
			distanceTextView.setText(distanceList.get(position).getName());
			pageNum = 1;
			paramHashMap.remove("scope");
			paramHashMap.remove("page");
			paramHashMap.put("scope", distanceList.get(position).getId());
			paramHashMap.put("page", pageNum);
			sendRequest();
		}
	};
	
	/** 
	 * 由您排序命令窗口的ItemClick监听
	 * */
	private AdapterView.OnItemClickListener defaultItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			defaultPopupWindow.dismissWindow();
			// Same as the distance picker, but the chosen id is sent as "sortby".
			defaultTextView.setText(defaultList.get(position).getName());
			pageNum = 1;
			paramHashMap.remove("sortby");
			paramHashMap.remove("page");
			paramHashMap.put("sortby", defaultList.get(position).getId());
			paramHashMap.put("page", pageNum);
			sendRequest();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any other result code, or a missing intent, leaves the current parameters and list
		// unchanged.
		if(resultCode == 1000 && intent != null){
			@SuppressWarnings("unchecked")
			HashMap<String,Object> paramHashMap = (HashMap<String, Object>) intent.getSerializableExtra("hashMap");
			// Later pulls, popups and relocations now edit the map the filter screen returned.
			this.paramHashMap = paramHashMap;
			pageNum = 1;
			sendRequest(paramHashMap);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ListView positions count header rows, so they are subtracted to index nearShopList; the
		// bounds check then ignores taps on headers and footers.
		position = position - mListView.getHeaderViewsCount();
		if (position >= 0 && nearShopList != null && nearShopList.size() > position){
			Intent intent = new Intent(this, BusinessDetailActivity.class);
			intent.putExtra("shopId", nearShopList.get(position).getShopId());
			intent.putExtra("isMealPage", isMealPage);
			intent.putExtra("isdingcan", nearShopList.get(position).getIsdingcan());
			// A shop whose isdingcan is 1 opens its detail as a meal page even when this screen
			// was not opened as one.
			if(1 ==nearShopList.get(position).getIsdingcan()){
				intent.putExtra("isMealPage", true);
			}
			startActivity(intent);
		}
	}
	
	/** 
	 * 选中某个区域后的效果
	 * */
	private void setSelectedViewState(LinearLayout linearLayout, ImageView imageView) {
		// Resetting both tabs first keeps only one tab highlighted at a time.
		initViewState();
		linearLayout.setBackgroundResource(R.drawable.ysh_tab_press);
		imageView.setImageResource(R.drawable.ysh_near_shop_up_arrow);
	}
	
	/** 
	 * 初始化两个区域的效果
	 * */
	private void initViewState() {
		distanceLayout.setBackgroundResource(R.color.transparent_color);
		distanceImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);
		defaultLayout.setBackgroundResource(R.color.transparent_color);
		defaultImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);
	}
	
	/**
	 * GPS获取handler
	 * */
	@SuppressLint("HandlerLeak")
	private Handler gpsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//获取失败
			case 0:
				addressTextView.setText(R.string.near_location_failure);
				break;
			//获取成功
			case 1:
				// The freshly stored global address and coordinates replace the old ones, and the
				// page resets to 1 so the new results replace the list.
				addressTextView.setText(GlobalVariable.GPS_ADDRESS_DETAILE);
				pageNum = 1;
				paramHashMap.remove("page");
				paramHashMap.remove("longitude");
				paramHashMap.remove("latitude");
				paramHashMap.put("page", pageNum);
				paramHashMap.put("longitude", GlobalVariable.GPS_LONGITUDE);
				paramHashMap.put("latitude", GlobalVariable.GPS_LATITUDE);
				sendRequest();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 搜索handler
	 * */
	@SuppressLint("HandlerLeak")
	private Handler searchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, success or failure, ends both the progress dialog and the
			// pull-to-refresh animation.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// A failed pull-up gives its page back, so the next pull-up asks for it again.
			if (msg.what != 1000 && pageNum > 1) {
				pageNum -= 1;
			}
			switch (msg.what) {
			// 获取成功
			case 1000:
				// A success message without a ShopListResp is dropped, and the list is left as it
				// was.
				if (msg.obj != null && msg.obj instanceof ShopListResp) {
					ShopListResp resp = (ShopListResp) msg.obj;
					ArrayList<ShopItem> list = resp.shopItemList;
					// Example: a pull-up to page 3 returns nothing, so handlePageList keeps the
					// rows and rebuilds the adapter, then pageNum drops back to 2 below.
					handlePageList(list);
					// An empty later page gives its page back too, so it is asked for again.
					if (ListUtil.isEmpty(list) && pageNum > 1) {
						pageNum -= 1;
					}
				}
				break;
			// 网络超时
			case 2000:
				// For codes 2000, 500 and -1 only a toast is shown; the rows on screen stay as
				// they were.
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			// 网络错误
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			// 未知错误
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			// 其他错误
			default:
				break;
			}
		}
	};
}
