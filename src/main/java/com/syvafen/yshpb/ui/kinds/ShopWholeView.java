/*
 * Shows a pull-to-refresh list of shops that can be filtered and paged, with a grid header of hot
 * shops unless it is the meal page. The query lives in paramHashMap and pageNum. The area and sort
 * popups and the filter activity change that map, then sendRequest posts it and searchHandler
 * passes the result to handlePageList. handlePageList replaces or extends wholeShopList, which the
 * list adapter shares. The hot-shop request is sent once, from initView during construction, and
 * hotListHandler either fills and shows the header or removes it.
 */
package com.syvafen.yshpb.ui.kinds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.global.GlobalConstant;
import com.syvafen.yshpb.logic.model.PopuItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.ShopListResp;
import com.syvafen.yshpb.ui.adapter.ShopWholeGridVIewAdapter;
import com.syvafen.yshpb.ui.adapter.SubKindsShopListAdapter;
import com.syvafen.yshpb.ui.near.NearFilterActivity;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.widget.CanNotScrollGridView;
import com.syvafen.yshpb.widget.MyPopWindow;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商户整体视图
 * 
 * @ClassName: ShopWholeView
 * 
 */
public class ShopWholeView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Used for inflating, toasts and intents; the filter button also casts it to ShopListActivity.
	 */
	private Context mContext;
	private DisplayImageOptions mOptions;
	// 筛选布局
	private LinearLayout mSelectLayout;
	// 地域布局
	private LinearLayout mAreaLayout;
	private LinearLayout mSortLayout;

	private TextView mAreaTextView;
	private TextView mSortTextView;

	private ImageView mAreaImageView;
	private ImageView mSortImageView;
	/**
	 * Read in initView, so the constructors must assign it before calling initView.
	 */
	private boolean isMealPage = false;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private View mHeaderView;

	/**
	 * Current 1-based page number, mirrored into the "page" key of paramHashMap each time it
	 * changes.
	 */
	private int pageNum = 1;
	private int pageSize = 20;

	/**
	 * Rows from every loaded page; the list adapter holds this same list, so changes show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ShopItem> wholeShopList = new ArrayList<ShopItem>();

	private ArrayList<PopuItem> areaList = new ArrayList<PopuItem>();
	private ArrayList<PopuItem> defaultList = new ArrayList<PopuItem>();
	private ArrayList<PopuItem> mealTypeList = new ArrayList<PopuItem>();

	private SubKindsShopListAdapter mAdapter;
	// 地域Pop
	private MyPopWindow mAreaPopWindow;
	private MyPopWindow mSortPopWindow;
	// 查询参数

	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	// 热门商户列表
	private CanNotScrollGridView mGridView;
	private ShopWholeGridVIewAdapter mGridAdapter;
	/**
	 * Replaced by the response list in hotListHandler; the grid click listener reads the field, so
	 * it always sees the latest list.
	 */
	private ArrayList<ShopItem> mGridList = new ArrayList<ShopItem>();
	/**
	 * Sent as "catid" by the hot-shop request and by the default query parameters.
	 */
	private int cateId;
	private ImageLoader mImageLoader;

	public ShopWholeView(Context context, boolean isMealPage, int cateId) {
		super(context);
		// isMealPage and cateId are set before initView because initView decides on the hot header
		// and sends the hot request with cateId.
		this.isMealPage = isMealPage;
		this.cateId = cateId;
		initView(context);
		initAreaList();
		initDefaultList();
		bindListener();
		initAdapter();
	}

	public ShopWholeView(Context context, boolean isMealPage, int cateId,
			ImageLoader imageLoader) {
		super(context);
		this.isMealPage = isMealPage;
		this.cateId = cateId;
		// Assigned before initView so the grid adapter built there receives this loader; the other
		// constructor passes mImageLoader as null.
		this.mImageLoader = imageLoader;
		initView(context);
		initAreaList();
		initDefaultList();
		bindListener();
		initAdapter();
	}

	/**
	 * @param mealTypeList
	 *            the mealTypeList to set
	 */
	public void setMealTypeList(ArrayList<PopuItem> mealTypeList) {
		// Keeps the caller's list; the sort popup uses it only on the meal page and only when it
		// is not empty.
		this.mealTypeList = mealTypeList;
	}

	/**
	 * 显示列表内容
	 * 
	 * @param list
	 * 
	 */
	protected void handlePageList(ArrayList<ShopItem> list) {

		// An empty first page clears the list and rebuilds the adapter. An empty later page keeps
		// the shown rows, shows a toast and steps pageNum back.
		if (ListUtil.isEmpty(list)) {
			// 如果当前请求的加载数为第一次，则需要将前面已经加载的内容清空
			if (pageNum == 1) {
				wholeShopList.clear();
				// A fresh adapter is built and set on the list view, so no rows from the old query
				// remain.
				initAdapter();
			} else {// 当前没有数据可以加载显示提示
				// Example: a pull-up to page 3 that comes back empty sets pageNum to 2, so the
				// next pull-up asks for page 3 again.
				pageNum--;
				paramHashMap.put("page", pageNum);
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			if (pageNum == 1) {
				wholeShopList.clear();
			}
			// Page 1 replaces the rows and later pages append, so two full pages of 20 give 40
			// rows.
			wholeShopList.addAll(list);
		}
		mAdapter.setList(wholeShopList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化界面
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// Shows a transparent placeholder while an image loads, caches images in memory and on
		// disk, and applies EXIF orientation.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ysh_transparent_img)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		this.mContext = context;
		// Inflates the layout straight into this view, so the findViewById calls below search its
		// children.
		inflate(context, R.layout.ysh_shop_whole, this);
		mAreaLayout = (LinearLayout) findViewById(R.id.shop_whole_area_layout);
		mSortLayout = (LinearLayout) findViewById(R.id.shop_whole_sort_layout);
		mSelectLayout = (LinearLayout) findViewById(R.id.shop_whole_select_layout);

		mAreaTextView = (TextView) findViewById(R.id.shop_whole_area_textview);
		mSortTextView = (TextView) findViewById(R.id.shop_whole_sort_textview);

		mAreaImageView = (ImageView) findViewById(R.id.shop_whole_area_imageview);
		mSortImageView = (ImageView) findViewById(R.id.shop_whole_sort_imageview);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.travel_whole_list_view);
		// The inner ListView receives the header and the adapter and reports item clicks.
		mListView = mPullToRefreshListView.getRefreshableView();

		// 如果不是美食频道、需要添加热门商户
		if (!isMealPage) {
			mHeaderView = LayoutInflater.from(context).inflate(
					R.layout.ysh_shop_whole_header, null);
			// Stays hidden until hotListHandler gets a non-empty hot list.
			mHeaderView.setVisibility(View.GONE);
			mGridView = (CanNotScrollGridView) mHeaderView
					.findViewById(R.id.shop_whole_grid_view);

			mGridAdapter = new ShopWholeGridVIewAdapter(mContext, mOptions,
					mImageLoader);
			mGridAdapter.setGridView(mGridView);
			mGridAdapter.setList(mGridList);
			mGridView.setAdapter(mGridAdapter);

			// Not selectable, but it still counts in click positions, which onItemClick removes.
			mListView.addHeaderView(mHeaderView, null, false);

			// Sent during construction, before bindListener; the result arrives later in
			// hotListHandler.
			sendHotRequest();
		}
		// The area label starts with the app's current city name until an area is picked.
		mAreaTextView.setText(YshPBApplication.getInstance().cityName);
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListener() {
		mAreaLayout.setOnClickListener(this);
		mSortLayout.setOnClickListener(this);
		mSelectLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		// 下拉上拉
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down always restarts at page 1, so handlePageList replaces the
						// rows instead of appending.
						pageNum = 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request; searchHandler and
						// handlePageList step it back if the page fails or comes back empty.
						pageNum++;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}
				});

		// 热门商户
		if (mGridView != null) {
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Checks the position against the current grid list, because hotListHandler
					// may have replaced it.
					if (mGridList != null && position < mGridList.size()
							&& mGridList.get(position) != null) {
						Intent intent = new Intent(mContext,
								BusinessDetailActivity.class);
						// Only clicks on the hot grid send the "flag" extra; list clicks do not.
						intent.putExtra("flag", "order");
						intent.putExtra("shopId", mGridList.get(position)
								.getShopId());
						mContext.startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_whole_area_layout:
			setSelectedViewState(mAreaLayout, mAreaImageView);
			// A new popup is built on every click; closing it returns both tabs to their default
			// look.
			mAreaPopWindow = new MyPopWindow(mContext,
					R.layout.ysh_my_popwindow, areaItemClickListener, areaList);
			mAreaPopWindow.showAsDropDown(findViewById(R.id.shop_whole_selector_layout));
			mAreaPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					initViewState();
				}
			});
			break;
		case R.id.shop_whole_sort_layout:
			setSelectedViewState(mSortLayout, mSortImageView);
			// Meal types are offered only on the meal page with a non-empty mealTypeList;
			// otherwise the fixed sort options are shown.
			mSortPopWindow = isMealPage && !ListUtil.isEmpty(mealTypeList)
					? new MyPopWindow(mContext, R.layout.ysh_my_popwindow, mealItemClickListener, mealTypeList)
					: new MyPopWindow(mContext, R.layout.ysh_my_popwindow, defaultItemClickListener, defaultList);
			mSortPopWindow.showAsDropDown(findViewById(R.id.shop_whole_selector_layout));
			mSortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					initViewState();
				}
			});
			break;
		case R.id.shop_whole_select_layout:
			
			Intent intent = new Intent(mContext, NearFilterActivity.class);
			// The current query map is passed so the filter screen sees the active filters; the
			// result goes to ShopListActivity under request code 1000.
			intent.putExtra("hashMap", paramHashMap);
			((ShopListActivity) mContext).startActivityForResult(intent, 1000);
			break;
		}
	}

	/**
	 * Each popup selection resets to page 1 and replaces only its own key, so the other filters
	 * stay in the query.
	 */
	AdapterView.OnItemClickListener areaItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mAreaPopWindow.dismissWindow();
			mAreaTextView.setText((areaList.get(position).getName()));
			pageNum = 1;
			// 地域Id
			paramHashMap.remove("regionid");
			// 当前第几页
			paramHashMap.remove("page");
			// The fallback area from initAreaList sends an empty string as "regionid".
			paramHashMap.put("regionid", areaList.get(position).getId());
			paramHashMap.put("page", pageNum);
			sendRequest();
		}
	};

	AdapterView.OnItemClickListener mealItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mSortPopWindow.dismissWindow();
			mSortTextView.setText((mealTypeList.get(position).getName()));
			pageNum = 1;
			// 重置属性
			// 属性Id
			paramHashMap.remove("attrid");
			// 当前第几页
			paramHashMap.remove("page");
			paramHashMap.put("attrid", mealTypeList.get(position).getId());

			paramHashMap.put("page", pageNum);
			sendRequest();
		}
	};

	AdapterView.OnItemClickListener defaultItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mSortPopWindow.dismissWindow();
			mSortTextView.setText(defaultList.get(position).getName());
			pageNum = 1;
			paramHashMap.remove("sortby");
			// 当前第几页
			paramHashMap.remove("page");
			paramHashMap.put("sortby", (defaultList.get(position).getId()));
			paramHashMap.put("page", pageNum);
			sendRequest();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 维护 headerView
		if (2 == mListView.getHeaderViewsCount()) {
			if (position >= 2) {
				position = position - 2;
			} else {
				return;
			}

		} else {
			if (position >= 1) {
				position = position - 1;
			} else {
				return;
			}
		}
		// The bounds check skips a click if the list has shrunk since the row was drawn.
		if (wholeShopList != null && wholeShopList.size() > position) {
			Intent intent = new Intent(mContext, BusinessDetailActivity.class);
			intent.putExtra("shopId", wholeShopList.get(position).getShopId());
			intent.putExtra("isMealPage", isMealPage);
			// 如果是1 ，则为点餐商户
			intent.putExtra("isdingcan", wholeShopList.get(position).getIsdingcan());
			// A shop with isdingcan 1 overrides the isMealPage extra put just above and forces it
			// to true.
			if (1 == wholeShopList.get(position).getIsdingcan()) {
				intent.putExtra("isMealPage", true);
			}
			mContext.startActivity(intent);
		}
	}

	/**
	 * 初始化 Adapter
	 */
	private void initAdapter() {
		mAdapter = new SubKindsShopListAdapter(mContext);
		mAdapter.setList(wholeShopList);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 初始化查询参数的默认值
	 */
	public void initParamHashMap() {
		// 当前第几页
		pageNum = 1;
		// 属性Id
		paramHashMap.put("attrid", 0);
		// 关键字
		paramHashMap.put("keyword", "");
		// 父类Id
		paramHashMap.put("catid", cateId);
		// 当前区域Id
		paramHashMap.put("regionid", YshPBApplication.getInstance().cityId);
		// 类型
		paramHashMap.put("auth", -1);
		// 价格区间
		paramHashMap.put("price", -1);
		//是否推荐
		paramHashMap.put("recommend", -1);
		// 榜单范围
		paramHashMap.put("scope", 0);
		// 排序类型
		paramHashMap.put("sortby", 0);
		// 当前第几页
		paramHashMap.put("page", pageNum);
		// 每页显示个数
		paramHashMap
				.put("ppp",pageSize);
	}

	/**
	 * 初始化地域列表
	 */
	private void initAreaList() {
		// Clearing first keeps repeated calls from adding duplicate areas.
		areaList.clear();
		// 如果从全局变量中获得到的区域为空
		if (ListUtil.isEmpty(YshPBApplication.getInstance().getAreaList())) {
			// With no areas from the application, one fallback item with an empty id is shown.
			PopuItem item = new PopuItem();
			item.setId("");
			item.setName("连云港");
			areaList.add(item);
		} else {
			areaList.addAll(YshPBApplication.getInstance().getAreaList());
		}
	}

	/**
	 * 改变选中视图的状态
	 * 
	 * @param linearLayout
	 *            选中视图
	 * @param imageView
	 *            选中箭头
	 */
	private void setSelectedViewState(LinearLayout linearLayout,
			ImageView imageView) {
		// Resets both tabs first so only the tab just tapped looks selected.
		initViewState();
		linearLayout.setBackgroundResource(R.drawable.ysh_tab_press);
		imageView.setImageResource(R.drawable.ysh_near_shop_up_arrow);
	}

	/**
	 * 全部设置成默认状态
	 * 
	 */
	private void initViewState() {
		mAreaLayout.setBackgroundResource(R.color.transparent_color);
		mAreaImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);

		mSortLayout.setBackgroundResource(R.color.transparent_color);
		mSortImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);
	}

	/**
	 * 排序初始化值
	 */
	private void initDefaultList() {
		// Pairs the ID and NAME arrays by index, so NAME needs at least as many entries as ID.
		for (int i = 0; i < GlobalConstant.NEAR_SHOP_DEFAULT_ARRAY_ID.length; i++) {
			PopuItem popuItem = new PopuItem();
			popuItem.setId(GlobalConstant.NEAR_SHOP_DEFAULT_ARRAY_ID[i]);
			popuItem.setName(GlobalConstant.NEAR_SHOP_DEFAULT_ARRAY_NAME[i]);
			defaultList.add(popuItem);
		}
	}

	public void initData() {
		// Sends the map as it stands; it does not reset the page or fill in defaults.
		sendRequest();
	}

	/**
	 * 发送 初始化查询
	 */
	private void sendRequest() {
		// Posts the query to "search/business"; the reply is parsed as ShopListResp and delivered
		// to searchHandler.
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"search/business", paramHashMap,
				ShopListResp.class, searchHandler);
	}

	/**
	 * 热门推荐
	 */
	private void sendHotRequest() {
		// The hot-shop request carries only the category id.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("catid", cateId);

		HttpRequestUtil.sendHttpPostRequest(mContext,
				"shop/hot", map, ShopListResp.class,
				hotListHandler);
	}

	public void sendRequest(HashMap<String, Object> paramHashMap) {
		// Stores the caller's map object itself, so later popup choices write into that same map.
		this.paramHashMap = paramHashMap;
		pageNum = 1;
		paramHashMap.put("page", pageNum);
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"search/business", paramHashMap,
				ShopListResp.class, searchHandler);
	}

	@SuppressLint("HandlerLeak")
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The refresh indicator is stopped for every result, success or failure.
			mPullToRefreshListView.onRefreshComplete();
			// A failed pull-up gives its page back, so the next request asks for it again.
			if (msg.what != 1000 && pageNum > 1) {
				pageNum--;
				paramHashMap.put("page", pageNum);
			}
			switch (msg.what) {
			case 1000:
				// Code 1000 is handled as success; -1 shows an error toast; any other code only
				// gets the page step-back above.
				if (msg.obj != null && msg.obj instanceof ShopListResp) {
					ShopListResp resp = (ShopListResp) msg.obj;
					handlePageList(resp.shopItemList);
				}
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * 热门商户查询结果Handler
	 * 
	 */
	@SuppressLint("HandlerLeak")
	private Handler hotListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof ShopListResp) {
					ShopListResp resp = (ShopListResp) msg.obj;
					if (!ListUtil.isEmpty(resp.shopItemList)) {
						// The header is shown only when hot shops exist, and the grid switches to
						// the new list.
						mHeaderView.setVisibility(View.VISIBLE);
						mGridList = resp.shopItemList;
						mGridAdapter.setList(mGridList);
					} else {
						if(mHeaderView != null ){
							// With no hot shops the header is removed, which leaves one fewer
							// header row for onItemClick to skip.
							mListView.removeHeaderView(mHeaderView);
						}
					}
				}
				break;
			case -1:
				// After an error the header is neither shown nor removed, so it stays hidden but
				// still counts as a header row.
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};

	};
}
