/*
 * Each top-level KindItem is drawn as a titled section, and its child KindItems are listed in a
 * nested MyListView through a fresh TravelChildListAdapter. Taps on a child start an activity
 * chosen by the parent's identify and the child's identify. The isNearPage flag decides whether
 * shop categories open NearShopActivity or ShopListActivity. A Handler turns a ShopListResp
 * message into a launch of OrderGoodsActivity for one shop or ManyShopActivity for several,
 * tagging the intent with currentItem's id and name.
 */
package com.syvafen.yshpb.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.response.ShopListResp;
import com.syvafen.yshpb.ui.kinds.ManyShopActivity;
import com.syvafen.yshpb.ui.kinds.OrderGoodsActivity;
import com.syvafen.yshpb.ui.kinds.ShopListActivity;
import com.syvafen.yshpb.ui.kinds.travel.BusLineActivity;
import com.syvafen.yshpb.ui.kinds.travel.ESurfingActivity;
import com.syvafen.yshpb.ui.near.NearShopActivity;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.MyListView;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class TravelListAdapter extends ListViewAdapter<KindItem> {

	/**
	 * Item whose id and name the handler copies into its launch intent; while it is null those
	 * extras, and the identify extra, are left out.
	 */
	private KindItem currentItem;

	public TravelListAdapter(Context context) {
		super(context);
	}

	/**
	 * Read inside the click listeners at tap time, so changing it also affects rows that are
	 * already bound.
	 */
	private boolean isNearPage = false;

	public void setNearPage(boolean isNearPage) {
		this.isNearPage = isNearPage;
	}

	/**
	 * Uses the ViewHolder stored in the row's tag to avoid repeated findViewById calls. Identifies
	 * other than the two matched below leave the title background as it was.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_travel_list_item, null);
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.travel_list_item_title_layout);
			holder.mTitleView = (TextView) convertView.findViewById(R.id.travel_list_item_title);
			holder.mListView = (MyListView) convertView.findViewById(R.id.travel_list_item_listview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A position outside mList returns the row view without binding any data to it.
		if (mList != null && mList.size() > position) {
			final KindItem item = mList.get(position);
			if (item != null) {
				final String identify = item.getIdentify();
				if ("bendifuwu".equals(identify)) {
					holder.mLayout.setBackgroundResource(R.drawable.ysh_common_title_bg);
				} else if ("waidifuwu".equals(identify)) {
					holder.mLayout.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_3);
				}
				holder.mTitleView.setText(item.getName());
				final ArrayList<KindItem> kindItemList = item.getKindItemList();
				// A new child adapter is built on every bind, so a recycled row always shows the
				// children of its current position.
				TravelChildListAdapter travelChildListAdapter = new TravelChildListAdapter(mContext);
				travelChildListAdapter.setList(kindItemList);
				holder.mListView.setAdapter(travelChildListAdapter);
				travelChildListAdapter.notifyDataSetChanged();
				// The listener is replaced on each bind and captures this position's kindItemList
				// and identify, not the row's earlier ones.
				holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
						Util.saveHistoryData(mContext, kindItemList.get(index));
						if (kindItemList != null && kindItemList.size() > index) {
							if ("bendifuwu".equals(identify)) {
								String subIdentify = kindItemList.get(index).getIdentify();
								// Under the first parent, only this child skips the shop list and
								// opens ESurfingActivity with no extras; every other child sends
								// its int id as cateId and its name.
								if ("tianyicheyouhui".equals(subIdentify)) {
									Intent intent = new Intent(mContext, ESurfingActivity.class);
									mContext.startActivity(intent);
								} else {
									Intent intent = new Intent();
									if (isNearPage) {
										intent.setClass(mContext, NearShopActivity.class);
									} else {
										intent.setClass(mContext, ShopListActivity.class);
									}
									intent.putExtra("cateId", kindItemList.get(index).getId());
									intent.putExtra("name", kindItemList.get(index).getName());
									mContext.startActivity(intent);
								}
							} else if ("waidifuwu".equals(identify)) {
								String subIdentify = kindItemList.get(index).getIdentify();
								if ("gongjiaoluxian".equals(subIdentify)) {
									Intent intent = new Intent(mContext, BusLineActivity.class);
									mContext.startActivity(intent);
								} else if ("lvxingshe".equals(subIdentify)) {
									Intent intent = new Intent();
									if (isNearPage) {
										intent.setClass(mContext, NearShopActivity.class);
									} else {
										intent.setClass(mContext, ShopListActivity.class);
									}
									intent.putExtra("cateId", kindItemList.get(index).getId());
									intent.putExtra("name", kindItemList.get(index).getName());
									mContext.startActivity(intent);
								} else if ("jingdianmenpiao".equals(subIdentify)) {
									// This case ignores isNearPage and always opens
									// ShopListActivity, passing the same cateId and name keys
									// through a Bundle.
									Intent intent = new Intent(mContext, ShopListActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("cateId", kindItemList.get(index).getId());
									bundle.putString("name", kindItemList.get(index).getName());
									intent.putExtras(bundle);
									mContext.startActivity(intent);
								}else if("tutechan".equals(subIdentify)){
									YshPBApplication.getInstance().jumpToTutechan(mContext);
								}
							}
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the adapter.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reset on every message, whatever its what value.
			enable = true;
			switch (msg.what) {
			case 1000:
				// Only a ShopListResp with at least one shop starts an activity; any other message
				// object or an empty list is ignored.
				if (msg.obj != null && msg.obj instanceof ShopListResp) {
					ShopListResp resp = (ShopListResp) msg.obj;
					if (resp.shopItemList != null && resp.shopItemList.size() > 0) {
						Intent intent = new Intent();
						if (currentItem != null) {
							// Here cateId is a String, so an id of 12 is sent as "12", while the
							// click paths put the int id.
							intent.putExtra("cateId", currentItem.getId() + "");
							intent.putExtra("name", currentItem.getName());
							intent.putExtra("identify", "tutechan");
						}
						// A single shop opens its goods directly, several open the shop list
						if (resp.shopItemList.size() == 1) {
							intent.setClass(mContext, OrderGoodsActivity.class);
							// The single shop entry is passed along under the item key.
							intent.putExtra("item", resp.shopItemList.get(0));
						} else {
							intent.setClass(mContext, ManyShopActivity.class);
						}
						mContext.startActivity(intent);
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * One instance per inflated row, kept in the view's tag.
	 */
	class ViewHolder {
		LinearLayout mLayout;
		TextView mTitleView;
		MyListView mListView;
	}

	private boolean enable = true;
}
