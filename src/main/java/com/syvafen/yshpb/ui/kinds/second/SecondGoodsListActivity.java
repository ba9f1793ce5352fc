/*
 * Shows a paged list of second-hand goods for one category, loaded by POST to "omarket/postlist"
 * and filtered through three drop-down popups for area, price and category. onCreate reads the
 * launching extras, builds the popup option lists, fills one shared parameter map and sends the
 * first request. Later filter taps and pull gestures only overwrite "regionid", "price", "catid"
 * or "page" in that map and send it again. Replies arrive on searchHandler, which passes rows to
 * handlePageList: page 1 replaces the list and later pages append to it.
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
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.PopuItem;
import com.syvafen.yshpb.logic.model.SecondItem;
import com.syvafen.yshpb.logic.model.response.AreaListResp;
import com.syvafen.yshpb.logic.model.response.SecondListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.SecondGoodsListAdapter;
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
 * 跳蚤类别列表
 * 
 */
public class SecondGoodsListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout areaLayout, priceLayout, cateLayout;
	private TextView areaTextView, priceTextView, cateTextView;
	private ImageView areaImageView, priceImageView, cateImageView;

	private ListView mListView;
	private View rightView;
	private PullToRefreshListView mPullToRefreshListView;
	private SecondGoodsListAdapter secondGoodsListAdapter;

	/**
	 * pageNum is the page most recently requested, starting at 1; pageSize is sent as "ppp" with
	 * every request.
	 */
	private int cateId, typeId, pageNum = 1, pageSize = 10;
	/**
	 * If the extras exist but lack a key, getString replaces these defaults with null, except
	 * needWay, which falls back to "0".
	 */
	private String cateName = "", cateChildName = "", needWay = "0";

	/**
	 * Holds the rows of every page loaded so far and is the list handed to each adapter instance.
	 */
	private ArrayList<SecondItem> threadList = new ArrayList<SecondItem>();
	private ArrayList<PopuItem> areaList = new ArrayList<PopuItem>();
	private ArrayList<PopuItem> priceList = new ArrayList<PopuItem>();
	private ArrayList<PopuItem> cateList = new ArrayList<PopuItem>();
	/**
	 * Stays null unless the launching intent passes it; when null or empty, cateList stays empty.
	 */
	private ArrayList<KindItem> kindItemList;

	/**
	 * Request body shared by every sendRequest call; initParamHashMap sets all keys once and later
	 * handlers overwrite single entries.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	private MyPopWindow areaPopupWindow, pricePopupWindow, catePopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// getBundle must run first because initViews shows cateName and cateChildName and initList
		// needs kindItemList; initViews must run before bindListener and initAdapter, which use
		// the views it finds.
		getBundle();
		initViews();
		bindListener();
		initAdapter();
		initList();
		initAreaList();
		initParamHashMap();
		// The dialog is dismissed in searchHandler whatever reply code arrives.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendRequest();
	}

	private void initParamHashMap() {
		// Starts with catid from the extras, regionid and price 0, page 1 and the needway value
		// from the extras.
		pageNum = 1;
		paramHashMap.put("keyword", "");
		paramHashMap.put("catid", cateId);
		paramHashMap.put("regionid", 0);
		paramHashMap.put("price", 0);
		paramHashMap.put("needway", needWay);
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
	}

	private void initList() {
		// Price options follow SECOND_PRICE_ARRAY_STR in order; priceItemClickListener treats
		// position 0 as clearing the price filter.
		for (int i = 0; i < GlobalConstant.SECOND_PRICE_ARRAY_STR.length; i++) {
			PopuItem popuItem = new PopuItem();
			popuItem.setName(GlobalConstant.SECOND_PRICE_ARRAY_STR[i]);
			priceList.add(popuItem);
		}
		if (!ListUtil.isEmpty(kindItemList)) {
			// The leading "分类" entry has an empty id, so choosing it sends catid as an empty
			// string; each following entry carries its kind's cateId as a string.
			PopuItem item = new PopuItem();
			item.setId("");
			item.setName("分类");
			cateList.add(item);
			for (int i = 0; i < kindItemList.size(); i++) {
				// 跳过热门网格补位用的空白项
				if (TextUtils.isEmpty(kindItemList.get(i).getName())) continue;
				PopuItem popuItem = new PopuItem();
				popuItem.setId(kindItemList.get(i).getCateId() + "");
				popuItem.setName(kindItemList.get(i).getName());
				cateList.add(popuItem);
			}
		}
	}

	private void initAreaList() {
		// Clearing first keeps repeated calls from duplicating entries.
		areaList.clear();
		// The first area is "连云港" with an empty id, matching the label initViews sets.
		PopuItem item = new PopuItem();
		item.setId("");
		item.setName("连云港");
		areaList.add(item);
		// Any further areas come from JSON cached under "sp_key_area_data"; with nothing cached,
		// the list holds only the first entry.
		String json = SharedPreferencesUtil.getSharedPreferences(mContext,
				"sp_key_area_data", "");
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			AreaListResp resp = gson.fromJson(json, AreaListResp.class);
			if (resp != null && resp.getAreaItems() != null) {
				areaList.addAll(resp.getAreaItems());
			}
		}
	}

	private void sendRequest() {
		// The reply is posted to searchHandler as a Message whose what is a status code: 1000,
		// 500, 2000 or -1.
		HttpRequestUtil.sendHttpPostRequest(this, "omarket/postlist",
				paramHashMap, SecondListResp.class, searchHandler);
	}

	@SuppressLint("HandlerLeak")
	private Handler searchHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			// Stops the pull spinner for both pull directions and for failures as well as
			// successes.
			mPullToRefreshListView.onRefreshComplete();
			// A pull-up increments pageNum before its request, so a failure rolls it back; for
			// example, if page 3 fails, pageNum returns to 2 and the next pull-up asks for page 3
			// again.
			if ((msg.what == 500 || msg.what == 2000 || msg.what == -1) && pageNum > 1) {
				pageNum--;
			}
			switch (msg.what) {
			case 1000:
				// On code 1000, rows are used only if obj is a SecondListResp.
				if (msg.obj != null && msg.obj instanceof SecondListResp) {
					SecondListResp resp = (SecondListResp) msg.obj;
					handlePageList(resp.getSecondList());
				}
				break;

			case 500:
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			// Other codes change nothing apart from the dialog and spinner reset above.
			default:
				break;
			}

		}

	};

	protected void handlePageList(ArrayList<SecondItem> list) {
		// On page 1 the old rows are cleared and a fresh adapter is set before appending, so
		// results from an earlier filter disappear. Later pages append to threadList.
		if (!ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				threadList.clear();
				initAdapter();
			}
			threadList.addAll(list);
			secondGoodsListAdapter.setList(threadList);
		} else {
			// An empty page 1 clears the list and shows the no-data toast; an empty later page
			// leaves the shown rows unchanged.
			if (pageNum == 1) {
				threadList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void initAdapter() {
		// Each call replaces the adapter on mListView; in onCreate threadList is still empty, so
		// the list starts blank.
		secondGoodsListAdapter = new SecondGoodsListAdapter(mContext);
		secondGoodsListAdapter.setList(threadList);
		mListView.setAdapter(secondGoodsListAdapter);
	}

	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 for a missing key, so cateId and typeId are 0 when the extras omit
			// them.
			cateId = bundle.getInt("cateId");
			cateName = bundle.getString("cateName");
			cateChildName = bundle.getString("cateChildName");
			needWay = bundle.getString("needWay", "0");
			typeId = bundle.getInt("typeId");
			// The cast assumes the extra was stored as an ArrayList of KindItem.
			kindItemList = (ArrayList<KindItem>) bundle
					.getSerializable("kindItemList");
		}
	}

	@Override
	public void initViews() {
		// The title shows cateName and labels its right-hand view "发布"; that view opens the
		// publish screen in onClick.
		CommonTitleUtil.initCommonTitle(this, cateName, "发布", false, false, true);
		rightView = findViewById(R.id.common_title_right);

		areaLayout = (LinearLayout) findViewById(R.id.second_goods_list_area_layout);
		areaTextView = (TextView) findViewById(R.id.second_goods_list_area_textview);
		areaImageView = (ImageView) findViewById(R.id.second_goods_list_area_imageview);
		areaTextView.setText("连云港");

		priceLayout = (LinearLayout) findViewById(R.id.second_goods_list_price_layout);
		priceTextView = (TextView) findViewById(R.id.second_goods_list_price_textview);
		priceImageView = (ImageView) findViewById(R.id.second_goods_list_price_imageview);

		cateLayout = (LinearLayout) findViewById(R.id.second_goods_list_cate_layout);
		cateTextView = (TextView) findViewById(R.id.second_goods_list_cate_textview);
		cateImageView = (ImageView) findViewById(R.id.second_goods_list_cate_imageview);
		cateTextView.setText(cateChildName);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.second_goods_list_listview);
		// Item clicks and the adapter go on this inner ListView, while the refresh listener is set
		// on the wrapper.
		mListView = mPullToRefreshListView.getRefreshableView();

	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);

		areaLayout.setOnClickListener(this);
		priceLayout.setOnClickListener(this);
		cateLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts at page 1 and keeps the current filters, so
						// handlePageList replaces the list.
						pageNum = 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the next page; searchHandler decrements pageNum again
						// if the request fails.
						pageNum++;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}
				});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_second_goods_list;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.common_title_right:
			// The publish screen gets this list's cateId and typeId, with type "goods".
			intent = new Intent(mContext, SecondPublishActivity.class);
			intent.putExtra("cateId", cateId);
			intent.putExtra("typeId", typeId);
			intent.putExtra("type", "goods");
			startActivity(intent);
			break;
		case R.id.second_goods_list_area_layout:
			// Each filter tap highlights its own tab and builds a new popup below the selector
			// row; dismissing it resets all three tabs through initViewState.
			setSelectedViewState(areaLayout, areaImageView);
			areaPopupWindow = new MyPopWindow(mContext,
					R.layout.ysh_my_popwindow, areaItemClickListener, areaList);
			areaPopupWindow.showAsDropDown(findViewById(R.id.second_goods_list_selector_layout));
			areaPopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							initViewState();
						}
					});
			break;
		case R.id.second_goods_list_price_layout:
			setSelectedViewState(priceLayout, priceImageView);
			pricePopupWindow = new MyPopWindow(mContext,
					R.layout.ysh_my_popwindow, priceItemClickListener,
					priceList);
			pricePopupWindow.showAsDropDown(findViewById(R.id.second_goods_list_selector_layout));
			pricePopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							initViewState();
						}
					});

			break;
		case R.id.second_goods_list_cate_layout:
			setSelectedViewState(cateLayout, cateImageView);
			catePopupWindow = new MyPopWindow(mContext,
					R.layout.ysh_my_popwindow, cateItemClickListener, cateList);
			catePopupWindow.showAsDropDown(findViewById(R.id.second_goods_list_selector_layout));
			catePopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position counts header views, so they are subtracted; with one header, position 1 maps
		// to threadList index 0.
		int i = position - (mListView.getHeaderViewsCount());
		if (i >= 0 && threadList != null && threadList.size() > i) {
			Intent intent = new Intent(this, SecondDetailActivity.class);
			intent.putExtra("tid", threadList.get(i).getPostId());
			startActivity(intent);
		}
	}

	private AdapterView.OnItemClickListener areaItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			areaPopupWindow.dismissWindow();
			// Resetting to page 1 makes the reply replace the list instead of appending to it.
			pageNum = 1;
			areaTextView.setText(areaList.get(position).getName());
			// regionid takes the entry's string id, replacing the initial int 0; the first entry
			// sends an empty string.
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
			// Position 0 restores the "价格" label and sends 0; any other position sends the
			// option's display text as the price value.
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

	private AdapterView.OnItemClickListener cateItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			catePopupWindow.dismissWindow();
			pageNum = 1;
			cateTextView.setText(cateList.get(position).getName());
			// catid becomes the chosen entry's string id, replacing the int from the extras; the
			// "分类" entry sends an empty string.
			paramHashMap.put("catid", cateList.get(position).getId());
			paramHashMap.put("page", pageNum);
			sendRequest();
		}
	};

	private void setSelectedViewState(LinearLayout linearLayout,
			ImageView imageView) {
		// Resetting all tabs first leaves only the tapped tab highlighted.
		initViewState();

		linearLayout.setBackgroundResource(R.drawable.ysh_tab_press);
		imageView.setImageResource(R.drawable.ysh_near_shop_up_arrow);
	}

	private void initViewState() {
		// Each tab returns to a transparent background with a down arrow, the state for no open
		// popup.
		areaLayout.setBackgroundResource(R.color.transparent_color);
		areaImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);
		priceLayout.setBackgroundResource(R.color.transparent_color);
		priceImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);
		cateLayout.setBackgroundResource(R.color.transparent_color);
		cateImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);
	}
}
