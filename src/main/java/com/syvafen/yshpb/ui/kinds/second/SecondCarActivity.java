/*
 * Shows a paged, pull-to-refresh list of second-hand car posts for one category, filtered through
 * area and price drop-downs, and opens a detail or publish screen on click. onCreate reads the
 * intent extras, wires views and listeners, builds both filter lists and the shared request map,
 * then posts the first request. Every later request reuses paramHashMap; pull gestures and filter
 * picks change only its page, region or price entries. Replies arrive on searchHandler, which
 * rolls pageNum back on failure and hands successful lists to handlePageList, which replaces or
 * appends rows in threadList.
 */
package com.syvafen.yshpb.ui.kinds.second;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.syvafen.yshpb.ui.adapter.SecondCarListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.widget.MyPopWindow;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * <p>
 * Title: 二手车首页
 * </p>
 * <p>
 * Description: 二手车首页
 * </p>
 */
public class SecondCarActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullToRefreshListView;

	private ListView mListView;

	private View rightView;

	/**
	 * Single paging cursor, starting at 1; it is copied into the "page" request entry before each
	 * request, so the two have to be changed together.
	 */
	private int pageNum = 1;

	private int pageSize = 10;

	private int typeId;

	private int cateId;

	private String cateName;

	/**
	 * Holds every row loaded since the last reset to page 1; the adapter shows this same list and
	 * item clicks index into it.
	 */
	private ArrayList<SecondItem> threadList = new ArrayList<SecondItem>();

	private LinearLayout areaLayout;

	private TextView areaTextView;

	private ImageView areaImageView;

	private LinearLayout priceLayout;

	private TextView priceTextView;

	private ImageView priceImageView;

	private MyPopWindow areaPopupWindow;

	private MyPopWindow pricePopupWindow;

	private SecondCarListAdapter secondCarListAdapter;

	private ArrayList<PopuItem> areaList = new ArrayList<PopuItem>();

	private ArrayList<PopuItem> priceList = new ArrayList<PopuItem>();

	/**
	 * Request body shared by all requests; entries are overwritten in place, so a filter chosen
	 * earlier stays in force while paging.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views, getBundle must run before
		// initViews because the title uses cateName, and initAdapter needs mListView from
		// initViews.
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
		initAdapter();
		initList();
		initAreaList();
		// Runs after getBundle so that "catid" receives the category id from the intent.
		initParamHashMap();

		ProgressUtil.showProgressDialog(mContext,
				getString(R.string.loading));
		sendRequest();

	}

	/**
	 * 
	 * <p>
	 * Description: 初始化请求参数
	 * </p>
	 * 
	 */
	private void initParamHashMap() {
		pageNum = 1;
		// First request: no keyword, page 1, and pageSize (10) rows per page.
		paramHashMap.put("keyword", "");
		paramHashMap.put("catid", cateId);
		paramHashMap.put("regionid", 0);
		paramHashMap.put("price", 0);
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
	}

	/**
	 * 
	 * <p>
	 * Description: 初始化区域列表
	 * </p>
	 * 
	 */
	private void initAreaList() {
		areaList.clear();
		// A fixed first entry with an empty id means the area list is never empty, even with no
		// cached data.
		PopuItem item = new PopuItem();
		item.setId("");
		item.setName("连云港");
		areaList.add(item);

		// Cached area JSON is appended after the fixed entry; if nothing is stored, or the parsed
		// response has no items, only the fixed entry remains.
		String areaJson = SharedPreferencesUtil.getSharedPreferences(mContext,
				"sp_key_area_data", "");
		if (!TextUtils.isEmpty(areaJson)) {
			Gson gson = new Gson();
			AreaListResp areaListResp = gson.fromJson(areaJson,
					AreaListResp.class);
			if (areaListResp != null && areaListResp.getAreaItems() != null) {
				areaList.addAll(areaListResp.getAreaItems());
			}
		}

	}

	/**
	 * 
	 * <p>
	 * Description: 初始化列表
	 * </p>
	 * 
	 */
	private void initList() {
		// One name-only item per price string, in array order; the price listener treats position
		// 0 as clearing the price filter.
		for (int i = 0; i < GlobalConstant.SECOND_PRICE_ARRAY_STR.length; i++) {
			PopuItem popuItem = new PopuItem();
			popuItem.setName(GlobalConstant.SECOND_PRICE_ARRAY_STR[i]);
			priceList.add(popuItem);
		}
	}

	/**
	 * 
	 * <p>
	 * Description: 发送http 请求
	 * </p>
	 * 
	 */
	private void sendRequest() {
		// Asynchronous call; the result is delivered to searchHandler, not returned here.
		HttpRequestUtil.sendHttpPostRequest(this, "omarket/postlist",
				paramHashMap, SecondListResp.class, searchHandler);
	}

	/**
	 * 
	 * <p>
	 * Title:
	 * </p>
	 * <p>
	 * Description: 处理页面列表
	 * </p>
	 * 
	 * @param list
	 */
	protected void handlePageList(ArrayList<SecondItem> list) {
		// On page 1 the rows are replaced and the adapter rebuilt, so a refresh or a new filter
		// drops old rows; later pages append.
		if (!ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				threadList.clear();
				initAdapter();
			}
			threadList.addAll(list);
			secondCarListAdapter.setList(threadList);
		} else {
			if (pageNum == 1) {
				threadList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT)
						.show();
			} else {
				// An empty later page steps the cursor back, e.g. pageNum 3 becomes 2, so the next
				// pull-up asks for page 3 again.
				pageNum = pageNum - 1;
			}
		}
	}

	/**
	 * 
	 * <p>
	 * Title:
	 * </p>
	 * <p>
	 * Description: 初始化适配器
	 * </p>
	 * 
	 */
	private void initAdapter() {
		// A fresh adapter is built on each call but always over the same threadList instance.
		secondCarListAdapter = new SecondCarListAdapter(mContext);
		secondCarListAdapter.setList(threadList);
		mListView.setAdapter(secondCarListAdapter);
	}

	/**
	 * 
	 * <p>
	 * Title:
	 * </p>
	 * <p>
	 * Description: 获得activity传递的参数
	 * </p>
	 * 
	 */
	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		// Without extras, typeId and cateId stay 0 and cateName stays null.
		if (bundle != null) {
			typeId = bundle.getInt("typeId");
			cateId = bundle.getInt("cateId");
			cateName = bundle.getString("cateName");
		}
	}

	@Override
	public void initViews() {
		// The category name becomes the title; the right title view opens the publish screen in
		// onClick.
		CommonTitleUtil.initCommonTitle(this, cateName, "发布", false, false,
				true);
		rightView = findViewById(R.id.common_title_right);

		areaLayout = (LinearLayout) findViewById(R.id.second_car_area_layout);
		areaTextView = (TextView) findViewById(R.id.second_car_area_textview);
		areaImageView = (ImageView) findViewById(R.id.second_car_area_imageview);
		areaTextView.setText("连云港");

		priceLayout = (LinearLayout) findViewById(R.id.second_car_price_layout);
		priceTextView = (TextView) findViewById(R.id.second_car_price_textview);
		priceImageView = (ImageView) findViewById(R.id.second_car_price_imageview);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.second_car_listview);
		// The inner ListView gets the adapter and item clicks; the wrapper handles only the pull
		// gestures.
		mListView = mPullToRefreshListView.getRefreshableView();

	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		priceLayout.setOnClickListener(this);

		mListView.setOnItemClickListener(this);
		// 设置PullToRefresh内部的各个组件的监听器
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 so handlePageList replaces the rows instead of
				// appending.
				pageNum = 1;
				paramHashMap.remove("page");
				paramHashMap.put("page", pageNum);
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The cursor is advanced before the result is known; a failure code or an empty
				// page moves it back.
				pageNum = pageNum + 1;
				paramHashMap.remove("page");
				paramHashMap.put("page", pageNum);
				sendRequest();
			}

		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_second_car;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_right:
			// The publish screen receives the same category and type ids plus a "car" type tag.
			Intent intent = new Intent(mContext, SecondPublishActivity.class);
			intent.putExtra("cateId", cateId);
			intent.putExtra("typeId", typeId);
			intent.putExtra("type", "car");
			startActivity(intent);
			break;
		case R.id.second_car_area_layout:
			// Highlights this tab, then builds a new popup on each click; dismissing it resets
			// both tabs.
			setSelectedViewState(areaLayout, areaImageView);
			areaPopupWindow = new MyPopWindow(mContext,
					R.layout.ysh_my_popwindow, areaItemClickListener, areaList);
			// The popup drops down below the shared selector bar.
			areaPopupWindow.showAsDropDown(findViewById(R.id.second_car_selector_layout));
			areaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					initViewState();
				}
			});
			break;
		case R.id.second_car_price_layout:
			setSelectedViewState(priceLayout, priceImageView);
			pricePopupWindow = new MyPopWindow(mContext,
					R.layout.ysh_my_popwindow, priceItemClickListener, priceList);
			pricePopupWindow.showAsDropDown(findViewById(R.id.second_car_selector_layout));
			pricePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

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

	private AdapterView.OnItemClickListener areaItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Picking an area restarts at page 1 and sends the item's id as region; the fixed
			// first entry sends an empty id.
			areaPopupWindow.dismissWindow();
			pageNum = 1;
			areaTextView.setText(areaList.get(position).getName());
			paramHashMap.put("regionid", areaList.get(position).getId());
			paramHashMap.put("page", pageNum);
			sendRequest();
		}
	};

	private AdapterView.OnItemClickListener priceItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			pricePopupWindow.dismissWindow();
			pageNum = 1;
			// Position 0 resets the label and sends price 0; any other position sends the shown
			// price string itself as the filter value.
			if (position == 0) {
				priceTextView.setText("价格");
				paramHashMap.put("price", 0);
			} else {
				priceTextView.setText(priceList.get(position).getName());
				paramHashMap.put("price", priceList.get(position).getName());
			}
			paramHashMap.put("page", pageNum);
			sendRequest();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions count header rows, so they are subtracted; clicks on headers or beyond
		// the loaded rows are ignored.
		int index = position - mListView.getHeaderViewsCount();
		if (index >= 0 && threadList != null && threadList.size() > index) {
			Intent intent = new Intent(this, SecondDetailActivity.class);
			intent.putExtra("tid", threadList.get(index).getPostId());
			startActivity(intent);
		}
	}

	/**
	 * 
	 * <p>
	 * Description: 设置所选的view的状态
	 * </p>
	 * 
	 * @param linearLayout
	 * @param imageView
	 */
	private void setSelectedViewState(LinearLayout linearLayout,
			ImageView imageView) {
		// Both tabs are reset first so that at most one appears selected.
		initViewState();
		linearLayout.setBackgroundResource(R.drawable.ysh_tab_press);
		imageView.setImageResource(R.drawable.ysh_near_shop_up_arrow);
	}

	/**
	 * 
	 * <p>
	 * Description: 初始化view状态
	 * </p>
	 * 
	 */
	private void initViewState() {
		areaLayout.setBackgroundResource(R.color.transparent_color);
		areaImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);

		priceLayout.setBackgroundResource(R.color.transparent_color);
		priceImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);
	}

	@SuppressLint("HandlerLeak")
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, success or failure, closes the loading dialog and stops the refresh
			// animation.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// On the three error codes a pull-up's increment is undone, e.g. pageNum 4 becomes 3;
			// page 1 is never lowered.
			if ((msg.what == 2000 || msg.what == 500 || msg.what == -1) && pageNum > 1) {
				pageNum = pageNum - 1;
			}
			switch (msg.what) {
			// 需要查询的内容列表
			case 1000:
				// Only code 1000 with a SecondListResp payload updates the list; any other payload
				// is ignored.
				if (msg.obj != null && msg.obj instanceof SecondListResp) {
					SecondListResp resp = (SecondListResp) msg.obj;
					handlePageList(resp.getSecondList());
				}
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
