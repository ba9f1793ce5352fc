/*
 * Feeds an ExpandableListView where each group is a KindItem drawn with an icon, a title and an
 * arrow, and its single child row is a non-scrolling grid of that group's sub-items. Tapping a
 * grid cell needs a non-empty GPS address, stores the cell's id in GlobalVariable.CATEGORY_ID, and
 * then opens a screen chosen by the cell's identify string. For "dingxianhua" and "dingjiu" cells
 * it first posts "search/business". handler turns that reply into a shop screen, or, for a single
 * "dingjiu" shop, posts "goods/category", whose reply cateHandler turns into
 * OrderGoodsTagActivity. The fields kindItem, shopItem and shopId carry state across these
 * asynchronous steps, and travelKindItem, captured while drawing the "lyfw" group, is the item
 * that "bendifuwu" and "waidifuwu" cells pass on.
 */
package com.syvafen.yshpb.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalConstant;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.GoodsKindItem;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.GoodsKindListResp;
import com.syvafen.yshpb.logic.model.response.ShopListResp;
import com.syvafen.yshpb.ui.kinds.CakeShopActivity;
import com.syvafen.yshpb.ui.kinds.OrderGoodsActivity;
import com.syvafen.yshpb.ui.kinds.OrderGoodsTagActivity;
import com.syvafen.yshpb.ui.kinds.cityinfo.CityInfoMainActivity;
import com.syvafen.yshpb.ui.kinds.order.OrderMealActivity;
import com.syvafen.yshpb.ui.kinds.travel.TravelActivity;
import com.syvafen.yshpb.ui.kinds.washcar.WashCarDetailActivity;
import com.syvafen.yshpb.ui.near.NearShopActivity;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.widget.CanNotScrollGridView;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 附近页面的项目分类列表
 * 
 */
@SuppressLint("HandlerLeak")
public class NearListExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * 标识为lyfw的分类项对象
	 */
	private KindItem travelKindItem;
	
	/**
	 * 数据源
	 */
	private ArrayList<KindItem> nearList;

	/**
	 * ExpandableListView中二级选项的Inflater
	 */
	private LayoutInflater mChildInflater;

	/**
	 * ExpandableListView中一级选项的Inflater
	 */
	private LayoutInflater mGroupInflater;

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * kindItem对象
	 */
	private KindItem kindItem = null;

	/**
	 * 店铺对象
	 */
	private ShopItem shopItem;

	/**
	 * 商家ID
	 */
	private int shopId;

	/**
	 * 获取商家列表请求的Handler
	 */
	private Handler handler = new Handler() {
		// Code 1000 carries the search reply. Codes 500, -1 and 2000 each show the matching
		// network error, system error or timeout string. Other codes are ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (null != msg.obj 
						&& msg.obj instanceof ShopListResp) {
					ShopListResp shopListResp = (ShopListResp)msg.obj;
					String message = shopListResp.getMsg();

					// An empty or null shop list shows the server's message instead of navigating.
					if (!ListUtil.isEmpty(shopListResp.shopItemList)) {
						Intent intent = new Intent();
						// With exactly one shop, a "dingxianhua" category goes straight to that
						// shop's goods, and "dingjiu" needs a second request for the shop's
						// categories. Any other identify does nothing here.
						if (shopListResp.shopItemList.size() == 1) {
							// kindItem is the grid item whose search this reply answers, set by
							// that search's own handler; cateHandler reads it later too.
							if (null != kindItem) {
								if ("dingxianhua".equals(kindItem.getIdentify())) {
									intent.setClass(mContext, OrderGoodsActivity.class);
									intent.putExtra("hideCount", true);
									intent.putExtra("isFlower", true);
									intent.putExtra("name", "订鲜花");
									intent.putExtra("item", shopListResp.shopItemList.get(0));
									mContext.startActivity(intent);
								} else if ("dingjiu".equals(kindItem.getIdentify())) {
									// shopItem and shopId must be set before sendCateListRequest,
									// because both the request and cateHandler read them.
									shopItem = shopListResp.shopItemList.get(0);
									if (null != shopItem) {
										shopId = shopItem.getShopId();
										sendCateListRequest();
									}
								}
							}
						} else {
							// With two or more shops, the shop list screen is opened for the
							// category. It only starts when kindItem is set, and only the flower
							// category adds the isFlower and hideCount flags.
							intent.setClass(mContext, CakeShopActivity.class);
							if(kindItem != null){
								Bundle bundle = new Bundle();
								bundle.putInt("cateId", kindItem.getId());
								bundle.putString("name", kindItem.getName());
								bundle.putString("identify", kindItem.getIdentify());
								
								if ("dingxianhua".equals(kindItem.getIdentify())) {
	            					bundle.putBoolean("isFlower" , true);
	            					bundle.putBoolean("hideCount", true);
	            				}
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}
						}
					} else {
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 获取子分类请求的Handler
	 */
	private Handler cateHandler = new NetHandler(GlobalVariable.currentActivity) {
		// NetHandler is bound to GlobalVariable.currentActivity when the adapter is constructed,
		// not when a request is sent.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
		@Override
		public void onSuccess(Message msg) {
			if (null != msg.obj 
					&& msg.obj instanceof GoodsKindListResp) {
				GoodsKindListResp goodsKindListResp = (GoodsKindListResp)msg.obj;
				ArrayList<GoodsKindItem> kindItemList = goodsKindListResp.getKindList();
				
				// The goods screen opens on the first returned category. An empty category list
				// opens nothing.
				if (!ListUtil.isEmpty(kindItemList)) {
					Intent intent = new Intent();
					intent.setClass(mContext, OrderGoodsTagActivity.class);
					// bid and item come from the single shop that handler stored before this
					// request was posted.
					intent.putExtra("bid", shopId);
					intent.putExtra("item", shopItem);
					intent.putExtra("catid", kindItemList.get(0).getId());
					intent.putExtra("hideCount", false);
					intent.putExtra("name", "订酒");
					intent.putExtra("identify", kindItem.getIdentify());
					mContext.startActivity(intent);
				}
			}
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// A failed category request shows the server's error text as a short toast.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	}; 
	
	/**
	 * 初始化变量
	 * 
	 * @param context
	 *            context
	 * @param nearList
	 *            数据源
	 */
	public NearListExpandableListAdapter(Context context,
			ArrayList<KindItem> nearList) {
		// nearList is kept by reference, so the caller's later edits show up once the list view is
		// refreshed.
		mContext = context;
		this.nearList = nearList;
		// Both inflaters come from the same context and behave identically.
		mChildInflater = LayoutInflater.from(context); // 初始化ChildInflater
		mGroupInflater = LayoutInflater.from(context); // 初始化GroupInflater
	}

	/**
	 * 发送获取子分类请求
	 */
	private void sendCateListRequest() {
		// This reads shopId and kindItem, so it only works after handler has set them from a
		// one-shop "dingjiu" search. It asks for the first page of at most 10 categories.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("bid", shopId);
		paramHashMap.put("identify", kindItem.getIdentify());
		paramHashMap.put("page", 1);
		paramHashMap.put("ppp", 10);
		
		HttpRequestUtil.sendHttpPostRequest(mContext, 
				"goods/category", paramHashMap, GoodsKindListResp.class, cateHandler);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes the group's kind list directly, so childPosition must be a valid index into it.
		return (nearList != null) && (nearList.get(groupPosition) != null) ? nearList
				.get(groupPosition).getKindItemList().get(childPosition)
				: null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the grid row, whatever the size of its kind list. A
		// group with an empty list still gets a child, which getChildView leaves blank.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// A null data source means no groups. getGroupCount reports zero in that case.
		return nearList == null ? null : nearList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return nearList == null ? 0 : nearList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 自定义ListView一级选项视图
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExpandableGroupHolder holder = null;
		if (convertView == null) {
			convertView = mGroupInflater.inflate(
					R.layout.ysh_near_list_group_item, null);
			holder = new ExpandableGroupHolder();
			holder.leftImageView = (ImageView) convertView
					.findViewById(R.id.near_list_group_left_imageview);
			holder.title = (TextView) convertView
					.findViewById(R.id.near_list_group_textview);
			holder.rightImageView = (ImageView) convertView
					.findViewById(R.id.near_list_group_right_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ExpandableGroupHolder) convertView.getTag();
		}
		if (null != nearList && nearList.size() > groupPosition) {
			// Besides binding the icon and title, drawing a group records the "lyfw" item in
			// travelKindItem. That field stays null until such a group has been drawn at least
			// once.
			showImageView(holder.leftImageView, nearList.get(groupPosition).getIdentify());
			holder.title.setText(nearList.get(groupPosition).getName());
			KindItem kindItem = nearList.get(groupPosition);
			if(null != kindItem && "lyfw".equals(kindItem.getIdentify())) {
				travelKindItem = kindItem;
			}
		}

		// The arrow follows the expansion state on every bind, because recycled views keep the
		// previous image.
		if (isExpanded) {
			holder.rightImageView.setImageResource(R.drawable.ysh_down_arrow);
		} else {
			holder.rightImageView.setImageResource(R.drawable.ysh_right_arrow);
		}

		super.notifyDataSetChanged();
		return convertView;
	}

	/**
	 * 自定义ListView二级选项视图
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ExpandableListHolder holder = null;
		if (convertView == null) {
			convertView = mChildInflater.inflate(
					R.layout.ysh_near_list_child_item, null);
			holder = new ExpandableListHolder();
			holder.gridView = (CanNotScrollGridView) convertView
					.findViewById(R.id.near_child_grid_view);
			convertView.setTag(holder);
		} else {
			holder = (ExpandableListHolder) convertView.getTag();
		}
		// The grid is built only for a group that exists and has sub-items. Otherwise the else
		// branch blanks it.
		if (nearList != null && nearList.size() > groupPosition
				&& nearList.get(groupPosition) != null
				&& !ListUtil.isEmpty(nearList.get(groupPosition).getKindItemList())) {
			final ArrayList<KindItem> nearItemList = nearList.get(
					groupPosition).getKindItemList();
			// A fresh grid adapter and click listener are created on every bind, so clicks always
			// act on this group's current list.
			final NearChildGridAdapter nearChildGridAdapter = new NearChildGridAdapter(mContext);
			nearChildGridAdapter.setList(nearItemList);
			holder.gridView.setAdapter(nearChildGridAdapter);
			nearChildGridAdapter.notifyDataSetChanged();
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The null check runs before the size check, so a position past the list's end
					// throws before it is guarded.
					if (null != nearItemList.get(position)) {
						if (nearItemList.size() > position
								&& !"".equals(nearItemList.get(position).getName())) {
							// With no resolved GPS address, every category is blocked and only a
							// toast is shown.
							if ("".equals(GlobalVariable.GPS_ADDRESS_DETAILE)) {
								Toast.makeText(mContext, R.string.near_location_address_null, Toast.LENGTH_SHORT).show();
							} else {
								String identify = "";
								final KindItem item = nearItemList.get(position);
								
								if (null != item) {
									// The global category id is set for every tapped cell,
									// including those whose screens are opened without it.
									GlobalVariable.CATEGORY_ID = item.getId();
									identify = item.getIdentify();
								}
								
								// Meal ordering receives the tapped cell's own sub-item list as a
								// serializable extra, along with the flag marking it as coming
								// from this page.
								if ("dingcan".equals(identify)) {// 美食订餐
									Intent intent = new Intent(mContext,
											OrderMealActivity.class);
									Bundle bundle = new Bundle();

									bundle.putInt("cateId",
											nearItemList.get(position).getId());
									bundle.putString("name",
											nearItemList.get(position).getName());
									bundle.putBoolean("isNearPage", true);
									bundle.putSerializable("kindItemList",
											nearItemList.get(position).getKindItemList());
									intent.putExtras(bundle);

									mContext.startActivity(intent);
								} else if ("dingdangao".equals(identify)) {// 订蛋糕
									if (null != item) {
										// The cake category reuses the shop list screen with the
										// same isFlower and hideCount flags that handler gives
										// flowers.
										Intent intent = new Intent(mContext, CakeShopActivity.class);
										Bundle bundle = new Bundle();
										
										bundle.putInt("cateId", item.getId());
										bundle.putString("name", item.getName());
										bundle.putBoolean("hideCount", true);
										bundle.putBoolean("isFlower", true);
										bundle.putString("identify", item.getIdentify());
										
										intent.putExtras(bundle);

										mContext.startActivity(intent);
									}
								} else if ("dingxianhua".equals(identify)
										|| "dingjiu".equals(identify)) {// 订鲜花、订酒
									if(null != item) {
										// The search asks for the first page of up to 100 shops in
										// the tapped category.
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("page", 1);
										map.put("ppp", 100);
										map.put("catid", item.getId());
										
										HttpRequestUtil.sendHttpPostRequest(mContext,
												"search/business", map, ShopListResp.class, new Handler() {
													// Each request gets its own handler, which stores
													// the tapped item in kindItem and then calls handler
													// directly on this thread. As a result, kindItem
													// names this request's category when handler reads
													// it.
													public void handleMessage(Message msg) {
														kindItem = item;
														handler.handleMessage(msg);
													}
												});
									}
								} else if ("xichequan".equals(identify)) {// 洗车券
									Intent carIntent = new Intent(mContext, WashCarDetailActivity.class);
									carIntent.putExtra("name", item.getName());
									mContext.startActivity(carIntent);
								} else if ("bendifuwu".equals(identify)
										|| "waidifuwu".equals(identify)) {// 本地、外地服务
									if(null != item) {
										Intent intent = new Intent(mContext, TravelActivity.class);
										intent.putExtra("isNearPage", true);
										intent.putExtra("item", travelKindItem);
										mContext.startActivity(intent);
									}
								} else if ("ershoujiaoyi".equals(item.getIdentify())) {
									Intent intent = new Intent(mContext, CityInfoMainActivity.class);
									intent.putExtra("title", item.getName());
									mContext.startActivity(intent);
								} else {
									Intent intent = new Intent(mContext, NearShopActivity.class);
									intent.putExtra("cateId", nearItemList.get(position).getId());
									intent.putExtra("name", nearItemList.get(position).getName());
									mContext.startActivity(intent);
								}
							}
						}
					}
				}
			});
		} else {
			// Clearing the adapter and listener keeps a recycled grid from showing or acting on
			// another group's items.
			holder.gridView.setAdapter(null);
			holder.gridView.setOnItemClickListener(null);
		}
		return convertView;
	}

	class ExpandableGroupHolder {
		ImageView leftImageView;
		TextView title;
		ImageView rightImageView;
	}

	class ExpandableListHolder {
		CanNotScrollGridView gridView;
	}

	/**
	 * Maps a group identify to slots 0 to 7 of KINDS_RES_ID. An unknown identify clears the image,
	 * so a recycled view does not keep its previous icon.
	 */
	private void showImageView(ImageView imageView, String identify) {
		if ("jzfw".equals(identify)) {
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[0]);
		} else if ("ydfw".equals(identify)) {
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[1]);
		} else if ("wxfw".equals(identify)) {
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[2]);
		} else if ("ppfw".equals(identify)) {
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[3]);
		} else if ("lyfw".equals(identify)) {
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[4]);
		} else if ("esjy".equals(identify)) {
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[5]);
		} else if ("jypx".equals(identify)) {
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[6]);
		} else if ("bmfw".equals(identify)) {
			imageView.setImageResource(GlobalConstant.KINDS_RES_ID[7]);
		} else {
			imageView.setImageResource(0);
		}
		
	}
}
