/*
 * Shows a paged list of second-hand house posts fetched from "omarket/postlist", narrowed by four
 * drop-down filter tabs: area, price, room and mianji. paramHashMap is the request state that all
 * of them share. Filter picks and pull gestures change its entries and pageNum, then call
 * sendRequest. searchHandler gets the outcome as a Message and passes the items to handlePageList,
 * which replaces the list on page 1 and appends on later pages. onCreate's call order matters
 * because later steps read fields that earlier steps set.
 */
package com.syvafen.yshpb.ui.kinds.second;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalConstant;
import com.syvafen.yshpb.logic.model.PopuItem;
import com.syvafen.yshpb.logic.model.SecondItem;
import com.syvafen.yshpb.logic.model.response.AreaListResp;
import com.syvafen.yshpb.logic.model.response.SecondListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.SecondHouseListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.widget.MyPopWindow;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshBase.OnRefreshListener2;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 二手房子列表
 */
public class SecondHouseActivity extends BaseActivity implements OnClickListener,
OnItemClickListener{
	/** tabLayout */
	private LinearLayout areaLayout;
	private LinearLayout priceLayout;
	private LinearLayout roomLayout;
	private LinearLayout squareLayout;
	/** tabTextview */
	private TextView areaTextView;
	private TextView priceTextView;
	private TextView roomTextView;
	private TextView squareTextView;
	/** tabImageView */
	private ImageView areaImageView;
	private ImageView priceImageView;
	private ImageView roomImageView;
	private ImageView squareImageView;

	/**
	 * A new popup is built on each tab click, and the field keeps the latest one so that its item
	 * listener can dismiss it.
	 */
	private MyPopWindow areaPopupWindow;
	private MyPopWindow pricePopupWindow;
	private MyPopWindow roomPopupWindow;
	private MyPopWindow squarePopupWindow;

	private View rightView;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private SecondHouseListAdapter secondHouseListAdapter;
	/**
	 * Current page number, kept equal to the "page" entry of paramHashMap. Pull-up raises it, a
	 * failed request rolls it back, and pull-down or any filter pick resets it to 1.
	 */
	private int pageNum = 1;
	/**
	 * Sent as "ppp" with every request.
	 */
	private int pageSize = 10;
	/**
	 * These three come from the launching Intent's extras and stay at 0, 0 and null when it has
	 * none.
	 */
	private int typeId;
	private int cateId;
	private String cateName;

	/** 列表数据 */
	private ArrayList<SecondItem> threadList = new ArrayList<SecondItem>();
	/**
	 * Entry 0 is always the fixed whole-city item with an empty id, and cached areas follow it.
	 */
	private ArrayList<PopuItem> areaList = new ArrayList<PopuItem>();
	private ArrayList<PopuItem> priceList = new ArrayList<PopuItem>();
	private ArrayList<PopuItem> roomList = new ArrayList<PopuItem>();
	private ArrayList<PopuItem> squareList = new ArrayList<PopuItem>();
	/**
	 * Filters set here persist across page loads, so paging keeps the current filter choice.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());

		// getBundle must run first, because initViews puts cateName in the title and
		// initParamHashMap sends cateId.
		getBundle();
		initViews();
		bindListener();
		// initAdapter needs mListView, which initViews sets, so the order of these calls is fixed.
		initAdapter();
		initList();
		initAreaList();
		initParamHashMap();
		// searchHandler closes this dialog for every message code, including errors.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendRequest();
	}

	/**
	 * A value of 0 for regionid, price, mianji and room means no filter, which matches what the
	 * item listeners send when the user picks entry 0.
	 */
	private void initParamHashMap() {
		pageNum = 1;
		paramHashMap.put("keyword", "");
		paramHashMap.put("catid", cateId);
		paramHashMap.put("regionid", 0);
		paramHashMap.put("price", 0);
		paramHashMap.put("mianji", 0);
		paramHashMap.put("room", 0);
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
	}

	private void initList(){
		// These items carry only a name, and the filter listeners send that name itself as the
		// request value.
		for(int i=0; i<GlobalConstant.SECOND_PRICE_ARRAY_STR.length; i++){
			PopuItem popuItem = new PopuItem();
			popuItem.setName(GlobalConstant.SECOND_PRICE_ARRAY_STR[i]);
			priceList.add(popuItem);
		}

		for(int i=0; i<GlobalConstant.SECOND_ROOM_ARRAY_STR.length; i++){
			PopuItem popuItem = new PopuItem();
			popuItem.setName(GlobalConstant.SECOND_ROOM_ARRAY_STR[i]);
			roomList.add(popuItem);
		}

		for(int i=0; i<GlobalConstant.SECOND_MIANJI_ARRAY_STR.length; i++){
			PopuItem popuItem = new PopuItem();
			popuItem.setName(GlobalConstant.SECOND_MIANJI_ARRAY_STR[i]);
			squareList.add(popuItem);
		}
	}

	private void initAreaList(){
		areaList.clear();

		PopuItem popuItem = new PopuItem();
		popuItem.setId("");
    	popuItem.setName("连云港");
    	areaList.add(popuItem);
		
		// Cached area JSON stored under "sp_key_area_data". When it is absent, empty or has no
		// items, the list keeps only the whole-city entry.
		String areaDataString = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_key_area_data", "");
		if(!TextUtils.isEmpty(areaDataString)){
			Gson gson = new Gson();
			AreaListResp areaListResp = gson.fromJson(areaDataString, AreaListResp.class);
			if(areaListResp != null && areaListResp.getAreaItems() != null){
				areaList.addAll(areaListResp.getAreaItems());
			}
		}
	}

	private void sendRequest(){
		// Posts the current paramHashMap contents, and the parsed SecondListResp or an error code
		// comes back to searchHandler.
		HttpRequestUtil.sendHttpPostRequest(this, "omarket/postlist", paramHashMap, SecondListResp.class, searchHandler);
	}

	@SuppressLint("HandlerLeak")
	private Handler searchHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog and the pull indicator are stopped before the switch, so they end even
			// for failures and unknown codes.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();

			switch (msg.what) {
			/**请求成功*/
			case 1000:
				// Success with any other payload type is ignored, and the list is left as it was.
				if(msg.obj != null && msg.obj instanceof SecondListResp){
					SecondListResp secondListResp = (SecondListResp) msg.obj;
					handlePageList(secondListResp.getSecondList());
				}
				break;
			/**网络超时*/
			case 2000:
				// This undoes the pull-up increment so the next pull-up asks for the same page
				// again. For example, if page 3 fails, pageNum drops to 2 and the next pull-up
				// requests 3 again. On page 1 it stays at 1.
				if(pageNum > 1) pageNum--;
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			/**网络错误*/
			case 500:
				if(pageNum > 1) pageNum--;
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			/**系统错误*/
			case -1:
				if(pageNum > 1) pageNum--;
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 处理分页
	 */
	protected void handlePageList(ArrayList<SecondItem> lists){
		// An empty later page leaves the list unchanged. An empty first page clears the list and
		// shows the no-data toast.
		if(!ListUtil.isEmpty(lists)){
			if(pageNum == 1){
				threadList.clear();
				// A fresh adapter is set, so a filter change or pull-down does not mix old rows
				// with the new results.
				initAdapter();
			}
			threadList.addAll(lists);
			// Adds the new rows after the existing ones. For example, page 2 with 10 items makes
			// 20 rows.
			secondHouseListAdapter.setList(threadList);
		}else{
			if(pageNum == 1){
				threadList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 初始化列表
	 */
	private void initAdapter() {
		// Because the adapter gets threadList itself, it sees later changes made to that list.
		secondHouseListAdapter = new SecondHouseListAdapter(mContext);
		secondHouseListAdapter.setList(threadList);

		mListView.setAdapter(secondHouseListAdapter);
	}


	private void getBundle(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			typeId = bundle.getInt("typeId");
			cateId = bundle.getInt("cateId");
			cateName = bundle.getString("cateName");
		}
	}

	@Override
	public void initViews() {
		// The title shows cateName, and the right-hand button labelled "发布" opens the publish
		// screen in onClick.
		CommonTitleUtil.initCommonTitle(this, cateName, "发布", false, false, true);
		rightView = findViewById(R.id.common_title_right);

		areaLayout = (LinearLayout) findViewById(R.id.second_house_area_layout);
		areaTextView = (TextView) findViewById(R.id.second_house_area_textview);
		areaImageView = (ImageView) findViewById(R.id.second_house_area_imageview);
		// This label matches entry 0 of areaList, the default whole-city choice.
		areaTextView.setText("连云港");

		priceLayout = (LinearLayout) findViewById(R.id.second_house_price_layout);
		priceTextView = (TextView) findViewById(R.id.second_house_price_textview);
		priceImageView = (ImageView) findViewById(R.id.second_house_price_imageview);

		roomLayout = (LinearLayout) findViewById(R.id.second_house_room_layout);
		roomTextView = (TextView) findViewById(R.id.second_house_room_textview);
		roomImageView = (ImageView) findViewById(R.id.second_house_room_imageview);

		squareLayout = (LinearLayout) findViewById(R.id.second_house_square_layout);
		squareTextView = (TextView) findViewById(R.id.second_house_square_textview);
		squareImageView = (ImageView) findViewById(R.id.second_house_square_imageview);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.second_house_listview);
		// The adapter and the row click listener attach to this inner ListView, not to the
		// pull-to-refresh wrapper.
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		priceLayout.setOnClickListener(this);
		roomLayout.setOnClickListener(this);
		squareLayout.setOnClickListener(this);

		mListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 and keeps every filter entry in paramHashMap.
				pageNum = 1;
				paramHashMap.remove("page");
				paramHashMap.put("page", pageNum);
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageNum is raised before sending, and searchHandler lowers it again if the
				// request fails.
				pageNum++;
				paramHashMap.remove("page");
				paramHashMap.put("page", pageNum);
				sendRequest();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_second_house;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_right:{
			// Opens the publish screen with this category's ids and the fixed type "house".
			Intent intent = new Intent(mContext, SecondPublishActivity.class);
			intent.putExtra("cateId", cateId);
			intent.putExtra("typeId", typeId);
			intent.putExtra("type", "house");
			startActivity(intent);
			break;}
		case R.id.second_house_area_layout:
			// Highlights the tapped tab, and the popup's dismiss listener later resets all tabs to
			// their normal look.
			setSelectedViewState(areaLayout, areaImageView);
			// Anchored below the selector bar and replacing the previous popup in the field.
			areaPopupWindow = new MyPopWindow(mContext,
					R.layout.ysh_my_popwindow, areaItemClickListener,
					areaList);
			areaPopupWindow
			.showAsDropDown(findViewById(R.id.second_house_selector_layout));
			areaPopupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					initViewState();
				}
			});
			break;
		case R.id.second_house_price_layout:
			setSelectedViewState(priceLayout, priceImageView);
			pricePopupWindow = new MyPopWindow(mContext,
					R.layout.ysh_my_popwindow, priceItemClickListener, priceList);
			pricePopupWindow.showAsDropDown(findViewById(R.id.second_house_selector_layout));
			pricePopupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					initViewState();
				}
			});
			break;
		case R.id.second_house_room_layout:
			setSelectedViewState(roomLayout, roomImageView);
			roomPopupWindow = new MyPopWindow(mContext,
					R.layout.ysh_my_popwindow, roomItemClickListener, roomList);
			roomPopupWindow.showAsDropDown(findViewById(R.id.second_house_selector_layout));
			roomPopupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					initViewState();
				}
			});
			break;
		case R.id.second_house_square_layout:
			setSelectedViewState(squareLayout, squareImageView);
			squarePopupWindow = new MyPopWindow(mContext,
					R.layout.ysh_my_popwindow, squareItemClickListener, squareList);
			squarePopupWindow.showAsDropDown(findViewById(R.id.second_house_selector_layout));
			squarePopupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					initViewState();
				}

			});
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position counts list header views, so they are subtracted. The bounds check drops
		// header taps and positions beyond threadList.
		int index = position - mListView.getHeaderViewsCount();
		if(index >= 0 && threadList != null && threadList.size() > index){
			Intent intent = new Intent(this, SecondDetailActivity.class);
			// The post id is passed under the key "tid".
			intent.putExtra("tid", threadList.get(index).getPostId());
			startActivity(intent);
		}
	}

	private OnItemClickListener areaItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			areaPopupWindow.dismissWindow();
			pageNum = 1;
			areaTextView.setText(areaList.get(position).getName());
			// Sends the item's id, which is the empty string for the whole-city entry.
			paramHashMap.put("regionid", areaList.get(position).getId());
			paramHashMap.put("page", pageNum);
			sendRequest();
		}
	};

	private OnItemClickListener priceItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			pricePopupWindow.dismissWindow();
			pageNum = 1;
			// Entry 0 resets this filter: the tab label returns to "价格" and price is sent as 0.
			// Any other entry sends its display name, for example priceList.get(2).getName() for
			// the third row.
			if(position == 0){
				priceTextView.setText("价格");
				paramHashMap.put("price", 0);
			}else{
				priceTextView.setText(priceList.get(position).getName());
				paramHashMap.put("price", priceList.get(position).getName());
			}
			// Page 1 makes handlePageList replace the rows instead of appending them.
			paramHashMap.put("page", pageNum);
			sendRequest();
		}
	};


	private OnItemClickListener roomItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			roomPopupWindow.dismissWindow();
			pageNum = 1;
			// As with price, entry 0 restores the "厅室" label and sends 0, and any other entry
			// sends its display name.
			if(position == 0){
				roomTextView.setText("厅室");
				paramHashMap.put("room", 0);
			}else{
				roomTextView.setText(roomList.get(position).getName());
				paramHashMap.put("room", roomList.get(position).getName());
			}
			paramHashMap.put("page", pageNum);
			sendRequest();
		}
	};

	private OnItemClickListener squareItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			squarePopupWindow.dismissWindow();
			pageNum = 1;
			// Entry 0 restores the "面积" label and sends mianji 0, and any other entry sends its
			// display name.
			if(position == 0){
				squareTextView.setText("面积");
				paramHashMap.put("mianji", 0);
			}else{
				squareTextView.setText(squareList.get(position).getName());
				paramHashMap.put("mianji", squareList.get(position).getName());
			}
			paramHashMap.put("page", pageNum);
			sendRequest();
		}
	};

	@SuppressWarnings("deprecation")
	private void setSelectedViewState(LinearLayout layout, ImageView imgView) {
		// Resets all tabs first, so only the tapped tab stays highlighted.
		initViewState();
		layout.setBackgroundResource(R.drawable.ysh_tab_press);
		imgView.setImageResource(R.drawable.ysh_near_shop_up_arrow);
	}

	@SuppressWarnings("deprecation")
	private void initViewState() {
		areaLayout.setBackgroundResource(R.color.transparent_color);
		areaImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);

		priceLayout.setBackgroundResource(R.color.transparent_color);
		priceImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);

		roomLayout.setBackgroundResource(R.color.transparent_color);
		roomImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);

		squareLayout.setBackgroundResource(R.color.transparent_color);
		squareImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);
	}
}
