/*
 * A custom LinearLayout that lays out top-level category tiles from a KindItem list in square rows
 * of numColumns tiles, sized to the screen width. The tile whose identify is "ydfw" shows or hides
 * an extra grid (mAddView) placed just below its row, which lists that item's sub-categories
 * through mAdapter. Other tiles, and taps in the sub-grid, start an activity chosen by identify.
 * Sub-grid taps on "dingxianhua" or "dingjiu" first send a "search/business" request; the reply
 * reaches handler, and a single "dingjiu" shop then triggers a "goods/category" request answered
 * on cateHandler. setList must be called after construction: the first call builds the rows, later
 * calls only swap the sub-list.
 */
package com.syvafen.yshpb.ui.kinds.translate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalConstant;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.GoodsKindItem;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.GoodsKindListResp;
import com.syvafen.yshpb.logic.model.response.OrderAttrListResp;
import com.syvafen.yshpb.logic.model.response.ShopListResp;
import com.syvafen.yshpb.ui.adapter.KindBehindGridAdapter;
import com.syvafen.yshpb.ui.kinds.CakeShopActivity;
import com.syvafen.yshpb.ui.kinds.ManyShopActivity;
import com.syvafen.yshpb.ui.kinds.OrderGoodsActivity;
import com.syvafen.yshpb.ui.kinds.OrderGoodsTagActivity;
import com.syvafen.yshpb.ui.kinds.OtherKindsActivity;
import com.syvafen.yshpb.ui.kinds.ShopListActivity;
import com.syvafen.yshpb.ui.kinds.SubKindsActivity;
import com.syvafen.yshpb.ui.kinds.brand.BrandActivity;
import com.syvafen.yshpb.ui.kinds.second.SecondActivity;
import com.syvafen.yshpb.ui.kinds.cityinfo.CityInfoMainActivity;
import com.syvafen.yshpb.ui.kinds.convenience.KindsConvenienceActivity;
import com.syvafen.yshpb.ui.kinds.order.OrderMealActivity;
import com.syvafen.yshpb.ui.kinds.travel.TravelActivity;
import com.syvafen.yshpb.ui.kinds.washcar.WashCarDetailActivity;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CanNotScrollGridView;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The anonymous Handler subclasses below are inner classes holding a reference to this view; the
 * annotation silences lint's warning about that.
 */
@SuppressLint("HandlerLeak")
public class TranslateView extends LinearLayout
{
	private Context mContext;
	private LinearLayout mContainer;
	/**
	 * Grid inside mAddView that shows mSubList.
	 */
	private CanNotScrollGridView mGridView;
	private KindBehindGridAdapter mAdapter;
	/**
	 * Inflated once with no parent; setList inserts it into mContainer at index flagIndex + 1.
	 */
	private View mAddView;
	private int listSize = 0;
	/**
	 * Column of the tile being placed; 0 means a new row must be started.
	 */
	private int curIndex = 0;
	/**
	 * Position in mSubList of the tap that sent the pending search; read back in handler.
	 */
	private int gridIndex;
	/**
	 * Side in pixels of each square tile, also used as the row height.
	 */
	private int width;

	private ArrayList<KindItem> mList = new ArrayList<KindItem>();
	/**
	 * Shared with mAdapter and replaced by the "ydfw" item's own list rather than copied.
	 */
	private ArrayList<KindItem> mSubList = new ArrayList<KindItem>();


	/**
	 * Row number of the "ydfw" tile, or -1 when none was found; if several exist, the last one
	 * wins.
	 */
	private int flagIndex = -1;
	/**
	 * The "ydfw" tile, whose background is reset when another tile closes the sub-grid.
	 */
	private View mFlagView;
	/**
	 * Child that follows the tapped row; only whether it exists is checked.
	 */
	private View mAnimationView;
	private LinearLayout mCurLayout;
	private KindItem item = null;
	/**
	 * Set at the end of the first full build; after that setList only refreshes mSubList.
	 */
	private boolean isInit = false;
	
	/**
	 * Allows only one "search/business" request at a time: cleared when one is sent, set again by
	 * any message reaching handler.
	 */
	private boolean enable = true;
	
	/**
	 * Single shop from a "dingjiu" search, kept together with shopId for sendCateListRequest and
	 * cateHandler.
	 */
	private ShopItem shopItem;
	private int shopId;

	/**
	 * Receives "search/business" replies: what -1 shows a system error, and 1000 with a
	 * ShopListResp decides which screen to open.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// Resetting before the switch re-enables taps after errors too, not only after
			// success.
			enable = true;
			switch (msg.what)
			{
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (msg.obj != null && msg.obj instanceof ShopListResp)
				{
					ShopListResp resp = (ShopListResp) msg.obj;
					String errorMsg = resp.getMsg();
					KindItem item = null;
					// gridIndex comes from the click that sent this search. The bounds check matters because
					// setList may replace mSubList with a shorter list before the reply arrives.
					if (gridIndex < mSubList.size())
					{
						item = mSubList.get(gridIndex);
					}
					// An empty shop list shows the server's message instead.
					if (!ListUtil.isEmpty(resp.shopItemList))
					{
						Intent intent = new Intent();
						// With exactly one shop, flower orders open OrderGoodsActivity for that
						// shop, while "dingjiu" first fetches the shop's goods categories; no
						// other identify sends this search.
						if (resp.shopItemList.size() == 1)
						{
							if (item != null)
							{
								if ("dingxianhua".equals(item.getIdentify()))
								{
									intent.setClass(mContext, OrderGoodsActivity.class);
									intent.putExtra("hideCount", true);
									intent.putExtra("isFlower", true);
									intent.putExtra("name", "订鲜花");
									intent.putExtra("item", resp.shopItemList.get(0));
									intent.putExtra("identify", item.getIdentify());
									mContext.startActivity(intent);
								}
								else if ("dingjiu".equals(item.getIdentify()))
								{
									
									shopItem = resp.shopItemList.get(0);
									if (shopItem != null)
									{
										shopId = shopItem.getShopId();
										sendCateListRequest();
									}
								
								}
							}
							
						}
						else
						{
							// Two or more shops open ManyShopActivity; here cateId is put as a
							// String, whereas the sub-grid tap puts it as an int.
							intent.setClass(mContext, ManyShopActivity.class);
							if (item != null)
							{
								Bundle bundle = new Bundle();
								bundle.putString("cateId", item.getId() + "");
								bundle.putString("name", item.getName());
								bundle.putString("identify", item.getIdentify());
								if ("dingxianhua".equals(item.getIdentify()))
								{
									bundle.putBoolean("isFlower", true);
									bundle.putBoolean("hideCount", true);
								}
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}
						}
					}
					else
					{
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}

		
	};
	
	/**
	 * Treats msg.obj as raw JSON text from "attribute/list" and saves it only when non-empty, so
	 * an empty reply keeps any value saved earlier.
	 */
	private Handler mOrderAttrHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1000:
					if (msg.obj != null)
					{
						String jsonStr = (String) msg.obj;
						if (!StringUtil.isEmpty(jsonStr))
						{
							SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_order_meal_attr_data", jsonStr);
						}
					}
					break;
				default:
					break;
			}
		}
	};

	
	
	
	/**
	 * Built with whatever activity is current when this view is created.
	 */
	private Handler cateHandler = new NetHandler(GlobalVariable.currentActivity)
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg)
		{
			// Opens OrderGoodsTagActivity on the first category returned; an empty category list
			// does nothing.
			if (msg.obj != null && msg.obj instanceof GoodsKindListResp)
			{
				GoodsKindListResp resp = (GoodsKindListResp) msg.obj;
				ArrayList<GoodsKindItem> kindList = resp.getKindList();
				if (!ListUtil.isEmpty(kindList))
				{
					Intent intent = new Intent();
					intent.setClass(mContext, OrderGoodsTagActivity.class);
					intent.putExtra("bid", shopId);
					intent.putExtra("item", shopItem);
					intent.putExtra("catid", kindList.get(0).getId());
					intent.putExtra("hideCount", false);
					intent.putExtra("name", "订酒");
					intent.putExtra("identify", "dingjiu");
					mContext.startActivity(intent);
				}
			}
			
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg)
		{
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
	
	
	
	/**
	 * Asks for the first page of up to 10 categories of shopId, so shopId must be set first.
	 */
	private void sendCateListRequest()
	{
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("bid", shopId);
		paramHashMap.put("identify", "dingjiu");
		paramHashMap.put("page", 1);
		paramHashMap.put("ppp", 10);
		HttpRequestUtil.sendHttpPostRequest(mContext, "goods/category", paramHashMap, GoodsKindListResp.class, cateHandler);
	}

	public TranslateView(Context context)
	{
		super(context);
		init(context);
	}

	public TranslateView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		mContext = context;
		// inflate attaches the layout to this view; the rows are added to mContainer.
		mContainer = (LinearLayout) inflate(context, R.layout.ysh_translate_view, this).findViewById(R.id.translate_layout);
		mAddView = LayoutInflater.from(mContext).inflate(R.layout.ysh_kind_add_view, null);
		mGridView = (CanNotScrollGridView) mAddView.findViewById(R.id.kinds_add_grid_view);
		mAdapter = new KindBehindGridAdapter(context);
		mAdapter.setGridView(mGridView);
		// The adapter starts on the empty list; setList later swaps in the "ydfw" sub-list.
		mAdapter.setList(mSubList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Bundle bundle = new Bundle();
				// position indexes the current mSubList, which setList may have replaced.
				KindItem item = mSubList.get(position);
				Util.saveHistoryData(mContext, item);
				String identify = "";
				ArrayList<KindItem> kindItemList = null;
				Map<String, Object> map = null;
				HashMap<String, Object> hashMap = null;
				// For a null item, identify stays empty and the tap falls through to
				// ShopListActivity with an empty bundle.
				if (item != null)
				{
					GlobalVariable.CATEGORY_ID = item.getId();
					map = new HashMap<String, Object>();
					identify = item.getIdentify();
					kindItemList = item.getKindItemList();
					bundle.putInt("cateId", item.getId());
					bundle.putString("name", item.getName());
					bundle.putString("identify", item.getIdentify());

					map.put("page", "1");
					map.put("ppp", "10");
					map.put("catid", item.getId());

					hashMap = new HashMap<String, Object>();
					hashMap.put("cat_id", item.getId());
				}
				// "dingcan" sends the attribute request and starts OrderMealActivity right away
				// without waiting; the reply is only saved by mOrderAttrHandler.
				if ("dingcan".equals(identify))
				{
					HttpRequestUtil.sendHttpPostRequest(mContext, "attribute/list", hashMap, OrderAttrListResp.class, mOrderAttrHandler, true);
					Intent intent = new Intent(mContext, OrderMealActivity.class);
					bundle.putSerializable("kindItemList", kindItemList);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				else if ("dingxianhua".equals(identify) || "dingjiu".equals(identify))
				{
					// Taps made while a search is pending are ignored.
					if (enable)
					{
						// Stored before sending so handler can find the item that was tapped.
						gridIndex = position;
						HttpRequestUtil.sendHttpPostRequest(mContext, "search/business", map, ShopListResp.class, handler);
						enable = false;
					}
				}
				else if ("dingdangao".equals(identify))
				{
					Intent intent = new Intent(mContext, CakeShopActivity.class);
					bundle.putBoolean("hideCount", true);
					intent.putExtra("isFlower", true);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				else if ("xichequan".equals(identify))
				{
					Intent i = new Intent(mContext, WashCarDetailActivity.class);
					i.putExtra("name", item.getName());
					mContext.startActivity(i);
				}else{
					Intent intent = new Intent(mContext, ShopListActivity.class);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Returns at once on a null or empty list. numColumns is used only on the first call, which
	 * builds the rows.
	 */
	public void setList(ArrayList<KindItem> list, int numColumns)
	{
		if (list != null && !list.isEmpty())
		{
			mList.clear();
			mList.addAll(list);
			listSize = mList.size();
			// Later calls neither rebuild tiles nor use numColumns.
			if (isInit)
			{
				// already laid out: only refresh the expandable sub-category list
				for (int i = 0; i < listSize; i++)
				{
					KindItem item = mList.get(i);
					if (item != null)
					{
						if ("ydfw".equals(item.getIdentify()))
						{
							mSubList = item.getKindItemList();
							mAdapter.setList(mSubList);
						}
					}
				}
				return;
			}
		}
		else
		{
			return;
		}
		DisplayMetrics dm = new DisplayMetrics();
		GlobalVariable.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalVariable.screenWidth = dm.widthPixels;
		// Example: a screen 1080 px wide, 4 columns and a 48 px result from dpToPixel give (1080 -
		// 48) / 4 = 258 px per tile.
		width = (GlobalVariable.screenWidth - Util.dpToPixel(mContext, 16)) / numColumns;

		for (int i = 0; i < listSize; i++)
		{
			// Example with numColumns 4 and i = 5: rowNum 1 and rowIndex 1, so this is the second
			// tile of the second row.
			int rowNum = i / numColumns;
			int rowIndex = i % numColumns;
			curIndex = rowIndex;
			if (curIndex == 0)
			{
				LinearLayout layout = new LinearLayout(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GlobalVariable.screenWidth, width);
				layout.setLayoutParams(params);
				layout.setOrientation(HORIZONTAL);
				layout.setBackgroundColor(Color.parseColor("#ffffff"));
				// Row and tile ids both hold rowNum, and each row is added at index rowNum, so a
				// tile's click can find the next child with getChildAt(rowNum + 1).
				layout.setId(rowNum);
				mCurLayout = layout;
				mContainer.addView(layout, rowNum);
			}
			KindItem item = mList.get(i);
			// A null item still uses up its column, which leaves a gap in the row.
			if (item == null)
			{
				continue;
			}
			View childView = LayoutInflater.from(mContext).inflate(R.layout.ysh_kind_item_view, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.setMargins(2, 2, 2, 2);
			TextView mNameView = (TextView) childView.findViewById(R.id.kinds_item_text);
			ImageView mImageView = (ImageView) childView.findViewById(R.id.kinds_item_img);
			mNameView.setText(item.getName());
			childView.setId(rowNum);
			// The tag carries the item to the click listener.
			childView.setTag(item);
			childView.setLayoutParams(params);
			childView.setBackgroundResource(R.drawable.ysh_item_bg_xml);
			setImageDrawable(item.getIdentify(), mImageView);
			if (mCurLayout != null)
			{
				mCurLayout.addView(childView);
			}
			// Records the row, tile and sub-list that the expandable grid needs.
			if ("ydfw".equals(item.getIdentify()))
			{
				flagIndex = rowNum;
				mFlagView = childView;
				mSubList = item.getKindItemList();
				mAdapter.setList(mSubList);
			}
			childView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					KindItem item = (KindItem) v.getTag();
					if (item == null)
					{
						return;
					}
					String flag = item.getIdentify();
					if ("ydfw".equals(flag))
					{
						int rowNum = v.getId();
						// Once mAddView is inserted, this child is mAddView itself; the tap is
						// ignored if no child follows the row.
						mAnimationView = mContainer.getChildAt(rowNum + 1);
						if (mAnimationView == null)
						{
							return;
						}
						if (mAddView.getVisibility() == View.GONE)
						{
							mAddView.setVisibility(View.VISIBLE);
							v.setBackgroundResource(R.drawable.ysh_kind_behind_open_bg);
						}
						else
						{
							mAddView.setVisibility(View.GONE);
							v.setBackgroundResource(R.drawable.ysh_transparent);
						}
					}
					else
					{
						// Any other tile first closes an open sub-grid and resets the "ydfw"
						// tile's background.
						if (mAddView.getVisibility() == View.VISIBLE)
						{
							mAddView.setVisibility(View.GONE);
							mFlagView.setBackgroundResource(R.drawable.ysh_transparent);
						}
						Intent intent = new Intent();
						if (item == null)
						{
							return;
						}
						GlobalVariable.CATEGORY_ID = item.getId();
						intent.putExtra("item", item);
						// Each identify picks an activity and the item is passed as "item"; any
						// identify not listed opens SubKindsActivity.
						if ("ppfw".equals(item.getIdentify()))
						{
							intent.setClass(mContext, BrandActivity.class);
						}
						// 如果是旅游
						else if ("lyfw".equals(item.getIdentify()))
						{
							intent.setClass(mContext, TravelActivity.class);
						}
						else if ("esjy".equals(item.getIdentify()))
						{
							intent.setClass(mContext, SecondActivity.class);
							intent.putExtra("title", item.getName());
						}
						else if ("bmfw".equals(item.getIdentify()))
						{
							intent.setClass(mContext, KindsConvenienceActivity.class);
						}
						else if ("qtfw".equals(item.getIdentify()))
						{
							intent.setClass(mContext, OtherKindsActivity.class);
							intent.putExtra("flag", 8);
						}
						else
						{
							intent.setClass(mContext, SubKindsActivity.class);
						}
						mContext.startActivity(intent);
					}
				}
			});
		}
		// Inserted after all rows exist, so index flagIndex + 1 lands right below the "ydfw" row;
		// it starts hidden.
		if (flagIndex != -1)
		{
			mContainer.addView(mAddView, flagIndex + 1);
			mAddView.setVisibility(View.GONE);
		}
		isInit = true;
	}

	/**
	 * Maps eight identifiers to indexes 0 to 7 of KINDS_RES_ID; any other identify leaves the
	 * ImageView unchanged.
	 */
	private void setImageDrawable(String identify, ImageView imageView)
	{
		if ("jzfw".equals(identify))
		{
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[0]);
		}
		else if ("ydfw".equals(identify))
		{
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[1]);
		}
		else if ("wxfw".equals(identify))
		{
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[2]);
		}
		else if ("ppfw".equals(identify))
		{
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[3]);
		}
		else if ("lyfw".equals(identify))
		{
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[4]);
		}
		else if ("esjy".equals(identify))
		{
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[5]);
		}
		else if ("jypx".equals(identify))
		{
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[6]);
		}
		else if ("bmfw".equals(identify))
		{
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[7]);
		}
	}

}
