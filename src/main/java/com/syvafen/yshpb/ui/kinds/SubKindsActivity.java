/*
 * Shows the sub kinds of the KindItem passed in the intent as a grid in the list header, with
 * recommended shops listed beneath it, and routes taps on either to other screens. onCreate reads
 * the item, copies its sub kinds into mGridList with icons, builds the views, binds the listeners
 * and posts shop/recommendShop, whose reply mHandler loads into mShopList. A grid tap picks a path
 * by the sub kind's identify: meal ordering caches attributes through mOrderAttrHandler, the
 * flower and wine sub kinds search first and let handler choose the screen, and the others open a
 * shop screen directly. The index field carries the tapped grid position from each search's own
 * handler to handler.
 */
package com.syvafen.yshpb.ui.kinds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.global.GlobalConstant;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.OrderAttrListResp;
import com.syvafen.yshpb.logic.model.response.ShopListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.SubKindsGridAdapter;
import com.syvafen.yshpb.ui.adapter.SubKindsShopListAdapter;
import com.syvafen.yshpb.ui.kinds.order.OrderGoodKindsActivity;
import com.syvafen.yshpb.ui.kinds.order.OrderMealActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CanNotScrollGridView;
import com.syvafen.yshpb.widget.MarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the sub kinds of a kind and the shops recommended for it.
 */
@SuppressLint("HandlerLeak")
public class SubKindsActivity extends BaseActivity {
	/**
	 * Header section shown only when the recommendation reply has shops, and hidden when it has
	 * none.
	 */
	private View mTitleView;// shop title
	// List
	private ListView mListView;

	// GridView
	private CanNotScrollGridView mGridView;
	private SubKindsGridAdapter mGridAdapter;
	private SubKindsShopListAdapter mListAdapter;
	// Parameter
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Filled only when item is present; otherwise shop/recommendShop is posted with an empty map.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<>();
	/**
	 * Positions here match grid positions one to one, since the grid has no header of its own.
	 */
	private ArrayList<KindItem> mGridList = new ArrayList<>();
	/**
	 * Replaced wholesale by each non-empty reply, and read by the list click listener to resolve
	 * taps.
	 */
	private ArrayList<ShopItem> mShopList = new ArrayList<>();
	private int index;

	/**
	 * The kind from the "item" extra, or null when there are no extras.
	 */
	private KindItem item = null;
	
	/**
	 * Handles the shop/recommendShop reply: 1000 is success and -1 a system error. An empty shop
	 * list hides the title but leaves any earlier shops on screen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000: // Get data
				if (msg.obj != null && msg.obj instanceof ShopListResp) {
					ShopListResp resp = (ShopListResp)msg.obj;
					if (!ListUtil.isEmpty(resp.shopItemList)) {
						mTitleView.setVisibility(View.VISIBLE);
						// mShopList is reassigned as well as passed to the adapter, so the click
						// listener resolves taps against the rows actually shown.
						mShopList = resp.shopItemList;
						mListAdapter.setList(mShopList);
					} else {
						mTitleView.setVisibility(View.GONE);
					}
				}
				break;
			case -1: // System error
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles the search/business reply for the flower and wine sub kinds. The sub kind comes from
	 * index, not from the message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000: // Get data
				if (msg.obj != null && msg.obj instanceof ShopListResp) {
					ShopListResp resp = (ShopListResp)msg.obj;
					String errorMsg = resp.getMsg();
					KindItem item = null;
					// Each search's own handler stores its clicked position in index before passing
					// the reply on, so the reply is matched to its sub kind. The bounds check leaves item
					// null if the grid list is shorter.
					if (index < mGridList.size()) {
						item = mGridList.get(index);
					}
					if (!ListUtil.isEmpty(resp.shopItemList)) {
						Intent intent = new Intent();
						// With exactly one shop the order screen opens straight away with that
						// shop as the "item" extra; only the two identifies below set a target
						// class.
						if (resp.shopItemList.size() == 1) {
							if (item != null) {
								if ("dingxianhua".equals(item.getIdentify())) {
									intent.setClass(mContext, OrderGoodsActivity.class);
									intent.putExtra("hideCount", true);
									intent.putExtra("isFlower", true);
									intent.putExtra("name", "订鲜花");
									intent.putExtra("identify", item.getIdentify());
								} else if ("dingjiu".equals(item.getIdentify())) {
									intent.setClass(mContext, OrderGoodKindsActivity.class);
									intent.putExtra("name", "订酒");
									intent.putExtra("identify", item.getIdentify());
								}
								intent.putExtra("item", resp.shopItemList.get(0));
							}
						} else {
							// With several shops the shop list screen opens with cateId, name and
							// identify; flowers also get isFlower and hideCount.
							intent.setClass(mContext, CakeShopActivity.class);
							if (item != null) {
								Bundle bundle = new Bundle();
								bundle.putInt("cateId", item.getId());
								bundle.putString("name", item.getName());
								bundle.putString("identify", item.getIdentify());
								if ("dingxianhua".equals(item.getIdentify())) {
									bundle.putBoolean("isFlower", true);
									bundle.putBoolean("hideCount", true);
								}
								intent.putExtras(bundle);
							}
						}
						startActivity(intent);
					} else {
						// An empty shop list shows the server's message instead of opening a
						// screen.
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case -1: // System error
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	// Get meal parameter type
	private Handler mOrderAttrHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000: // Cache the meal attribute data
				if (msg.obj != null) {
					String jsonStr = (String) msg.obj;
					if (!StringUtil.isEmpty(jsonStr)) {
						SharedPreferencesUtil.saveSharedPreferences(getApplicationContext(), "sp_key_order_meal_attr_data", jsonStr);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: getBundle sets item, which initGridList and initViews read, and
		// initViews creates the views bindListener attaches to. finish in initGridList does not
		// stop the later steps.
		super.onCreate(savedInstanceState);

		// Set ContentView
		setContentView(getActivityLayout());

		getBundle();

		initGridList();
		
		initViews();

		bindListener();

		initParamHashMap();
		// Request data
		sendRequest();

		sendAdRequest("1");
	}

	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			item = (KindItem)bundle.getSerializable("item");
		}
	}

	/**
	 * Request parameter: regionid catid page ppp
	 */
	private void initParamHashMap() {
		// All four parameters come from the item, so they are only set when it exists.
		if (item != null) {
			paramHashMap.put("regionid", YshPBApplication.getInstance().cityId);
			paramHashMap.put("catid", item.getId());
			paramHashMap.put("page", pageNum);
			paramHashMap.put("ppp", pageSize);
		}
	}

	/**
	 *  Request Shop
	 */
	private void sendRequest() {
		// The reply is delivered to mHandler.
		HttpRequestUtil.sendHttpPostRequest(mContext, "shop/recommendShop", paramHashMap, ShopListResp.class, mHandler);
	}

	@Override
	public void initViews() {
		mMarqueeView = (MarqueeView) findViewById(R.id.kinds_list_marqueeview);

		// Inflated with no parent and added as a list header, so the grid scrolls together with
		// the shops.
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.ysh_sub_kinds_list_header, null);
		mTitleView = view.findViewById(R.id.sub_kinds_list_title_layout);

		if (item != null) {
			CommonTitleUtil.initCommonTitle(this, item.getName(), null, false, true, true);

			TextView nameView = (TextView)view.findViewById(R.id.sub_kinds_title_text);
			ImageView imageView = (ImageView)view.findViewById(R.id.sub_kinds_title_img);
			// The header icon and name come from GlobalConstant arrays at indexes 0, 1, 2 and 6
			// for these identifies; any other identify leaves the layout's defaults. Only the last
			// case makes the image clickable.
			if ("jzfw".equals(item.getIdentify())) {
				imageView.setImageResource(GlobalConstant.SUB_KINDS_RES_ID[0]);
				nameView.setText(GlobalConstant.KINDS_NAME[0]);
			} else if ("ydfw".equals(item.getIdentify())) {
				imageView.setImageResource(GlobalConstant.SUB_KINDS_RES_ID[1]);
				nameView.setText(GlobalConstant.KINDS_NAME[1]);
			} else if ("wxfw".equals(item.getIdentify())) {
				imageView.setImageResource(GlobalConstant.SUB_KINDS_RES_ID[2]);
				nameView.setText(GlobalConstant.KINDS_NAME[2]);
			} else if ("jypx".equals(item.getIdentify())) {
				imageView.setImageResource(GlobalConstant.SUB_KINDS_RES_ID[6]);
				nameView.setText(GlobalConstant.KINDS_NAME[6]);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, EduCouponActivity.class));
					}
				});
			}
		} else {
			CommonTitleUtil.initCommonTitle(this, "", null, false, true, true);
		}

		mGridView = (CanNotScrollGridView) view.findViewById(R.id.sub_kinds_grid_view);
		mGridAdapter = new SubKindsGridAdapter(mContext);
		mGridAdapter.setList(mGridList);
		mGridAdapter.setGridView(mGridView);
		mGridView.setAdapter(mGridAdapter);

		mListView = (ListView) findViewById(R.id.sub_kinds_list_view);
		// Because the grid sits in a header, list positions count that header, which the list
		// click listener subtracts.
		mListView.addHeaderView(view);
		mListAdapter = new SubKindsShopListAdapter(mContext);
		mListAdapter.setListView(mListView);
		mListAdapter.setList(mShopList);
		mListView.setAdapter(mListAdapter);
	}

	@Override
	public void bindListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				
				KindItem item = mGridList.get(position);
				// Record the sub kind in the history
				Util.saveHistoryData(mContext, item);

				String identify = "";
				ArrayList<KindItem> kindItemList = null;
				Map<String, Object> map = null;
				HashMap<String, Object> hashMap = null;
				if (item != null) {
					// Stores the tapped category id in a global before any screen opens.
					GlobalVariable.CATEGORY_ID = item.getId();
					map = new HashMap<String, Object>();
					identify = item.getIdentify();
					kindItemList = item.getKindItemList();
					bundle.putInt("cateId", item.getId());
					bundle.putString("name", item.getName());
					bundle.putString("identify", item.getIdentify());

					// map is the search/business body; hashMap, with cat_id, is the attribute/list
					// body. Both stay null when the tapped item is null.
					map.put("page", pageNum);
					map.put("ppp", pageSize);
					map.put("catid", item.getId());

					hashMap = new HashMap<String, Object>();
					hashMap.put("cat_id", item.getId());
				}

				if ("dingcan".equals(identify)) {
					// The attribute request is not awaited: the meal screen opens at once, and the
					// cache is written whenever the reply arrives.
					HttpRequestUtil.sendHttpPostRequest(mContext, "attribute/list", hashMap, OrderAttrListResp.class, mOrderAttrHandler, true);

					Intent intent = new Intent(mContext, OrderMealActivity.class);
					bundle.putSerializable("kindItemList", kindItemList);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if ("dingxianhua".equals(identify) || "dingjiu".equals(identify)) {
					// Each search gets its own Handler that captures the tapped position, so if
					// the user taps another sub kind before the first reply arrives, each reply
					// still sets index to its own position before handler runs it synchronously.
					final int clickedIndex = position;
					HttpRequestUtil.sendHttpPostRequest(mContext, "search/business", map, ShopListResp.class, new Handler() {
						public void handleMessage(Message msg) {
							index = clickedIndex;
							handler.handleMessage(msg);
						}
					});
				} else if ("dingdangao".equals(identify)) {
					Intent intent = new Intent(mContext, CakeShopActivity.class);
					// hideCount travels in the bundle while isFlower is set directly on the
					// intent; putExtras merges the two.
					bundle.putBoolean("hideCount", true);
					intent.putExtra("isFlower", true);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, ShopListActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Converts the list position to a shop index; with one header, the first shop is
				// at position 1, giving tempPos 0, and a tap on the header gives -1, which is
				// ignored.
				int tempPos = (position  - mListView.getHeaderViewsCount());
				if (tempPos >= 0 && mShopList != null
						&& mShopList.size() > tempPos) {
					Intent intent = new Intent(mContext, BusinessDetailActivity.class);
					intent.putExtra("shopId", mShopList.get(tempPos).getShopId());
					intent.putExtra("isdingcan", mShopList.get(tempPos).getIsdingcan());
					// A shop whose isdingcan is 1 also gets isMealPage set.
					if (1 == mShopList.get(tempPos).getIsdingcan()) {
						intent.putExtra("isMealPage", true);
					}
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Fills the grid with the sub kinds and their icons; finishes when there are none.
	 */
	private void initGridList() {
		// Finishes when item or its sub kind list is null; a non-null but empty list leaves the
		// grid empty instead.
		if (item != null && item.getKindItemList() != null) {
			ArrayList<KindItem> list = item.getKindItemList();
			if (!ListUtil.isEmpty(list)) {
				mGridList.addAll(list);
			}
			// Each sub kind's icon is the entry at its own position in the array picked by the
			// parent's identify: the third jzfw sub kind takes SUB_KINDS_1_RES_ID[2], so each
			// array needs at least as many entries as there are sub kinds.
			for (int i = 0; i < mGridList.size(); i++) {
				KindItem kindItem = mGridList.get(i);
				if (kindItem != null) {
					if ("jzfw".equals(item.getIdentify())) {
						kindItem.setResId(GlobalConstant.SUB_KINDS_1_RES_ID[i]);
					} else if ("ydfw".equals(item.getIdentify())) {
						kindItem.setResId(GlobalConstant.SUB_KINDS_2_RES_ID[i]);
					} else if ("wxfw".equals(item.getIdentify())) {
						kindItem.setResId(GlobalConstant.SUB_KINDS_3_RES_ID[i]);
					} else if ("jypx".equals(item.getIdentify())) {
						kindItem.setResId(GlobalConstant.SUB_KINDS_7_RES_ID[i]);
					}
					// Writes the same object back in place; the list keeps its size and order.
					mGridList.set(i, kindItem);
				}
			}
		} else {
			finish();
		}
	}
	
	@Override
	public int getActivityLayout() {
		return R.layout.ysh_sub_kinds;
	}
}
