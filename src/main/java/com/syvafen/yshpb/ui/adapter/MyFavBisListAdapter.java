/*
 * Shows a user's favorited businesses as list rows with a per-row checkbox, and keeps track of
 * which rows are marked for deletion. Each row shows a name, a category and a formatted creation
 * time. selectedMap holds each position's checked state, and selectedBusinessItems holds the
 * chosen ShopItem objects. A caller-supplied select-all CheckBox is kept in step with both. When a
 * row's checkbox is visible, tapping the row toggles its selection. When the checkbox is hidden,
 * tapping opens BusinessDetailActivity for that shop.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.ui.kinds.BusinessDetailActivity;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFavBisListAdapter extends ListViewAdapter<ShopItem>{
	private LayoutInflater inflater=null;
	/**
	 * Maps a list position to whether that row is selected. It stays null until initSelectedMap
	 * runs, and getView reads it for every row.
	 */
	private Map<Integer, Boolean> selectedMap=null;
	/**
	 * Maps a position to the CheckBox last bound to it. Because row views are recycled, one
	 * CheckBox object can end up stored under several positions.
	 */
	private Map<Integer, CheckBox> checkBoxMap = null;
	/**
	 * Select-all box owned by the caller. It is unchecked on any deselect and checked once every
	 * item is selected.
	 */
	private CheckBox allCheckBox=null;
	private Context context = null;
	/*************企业收藏删除集合******************/
	private ArrayList<ShopItem> selectedBusinessItems = new ArrayList<ShopItem>();
	class ViewHolder{
		CheckBox checkBox;
		TextView titleTextView;
		TextView typeTextView;
		TextView dateTextView;
		LinearLayout itemLayout;
	}

	public Map<Integer, CheckBox> getCheckBoxMap() {
		return checkBoxMap;
	}

	public void setCheckBoxMap(Map<Integer, CheckBox> checkBoxMap) {
		this.checkBoxMap = checkBoxMap;
	}

	public Map<Integer, Boolean> getSelectedMap() {
		return selectedMap;
	}

	public void setSelectedMap(Map<Integer, Boolean> selectedMap) {
		this.selectedMap = selectedMap;
	}

	public ArrayList<ShopItem> getSelectedBusinessItems() {
		return selectedBusinessItems;
	}

	public void setSelectedBusinessItems(ArrayList<ShopItem> selectedBusinessItems) {
		this.selectedBusinessItems = selectedBusinessItems;
	}

	/**
	 * Creates checkBoxMap here but not selectedMap, so initSelectedMap must run before the first
	 * row is drawn.
	 */
	public MyFavBisListAdapter(Context context, CheckBox allCheckBox) {
		super(context);
		this.inflater=LayoutInflater.from(context);
		this.context = context;
		this.allCheckBox=allCheckBox;
		checkBoxMap = new HashMap<Integer, CheckBox>();
	}
	
	/**
	 * Replaces the map with one false entry for each position from 0 to size-1. Call it after the
	 * list is set or changed. getView unboxes selectedMap.get(position), so a missing key throws a
	 * NullPointerException. selectedBusinessItems is not cleared here.
	 */
	public void initSelectedMap(){
		selectedMap = new HashMap<Integer, Boolean>();
		if(!ListUtil.isEmpty(mList)){
			for (int i = 0; i < mList.size(); i++) {
				selectedMap.put(i, false);
			}
		}
	}

	
	/**
	 * These three overrides only delegate to the base adapter.
	 */
	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// An empty list or an out-of-range position yields null instead of a view.
		if (!ListUtil.isEmpty(mList) && mList.size() > position) {
			ViewHolder viewHolder=null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ysh_myfav_listview_item, null);
				viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.myfav_item_checkbox);
				viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.myfav_item_title_textview);
				viewHolder.typeTextView= (TextView)convertView.findViewById(R.id.myfav_item_type_textview);
				viewHolder.dateTextView= (TextView)convertView.findViewById(R.id.myfav_item_date_textview);
				viewHolder.itemLayout = (LinearLayout)convertView.findViewById(R.id.myfav_bis_item_layout);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			final ShopItem item=mList.get(position);
			final CheckBox cb = viewHolder.checkBox;
			// A recycled row still carries the previous row's check state, so it is reset from
			// selectedMap on every bind.
			viewHolder.checkBox.setChecked(selectedMap.get(position));
			checkBoxMap.put(position, viewHolder.checkBox);
			
			// The listener is replaced on every bind so that it captures this row's current
			// position, item and checkbox.
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					// A visible checkbox means edit mode, where a tap toggles selection. Otherwise
					// the tap navigates to the detail page.
					if(cb.getVisibility() == View.VISIBLE){
						if(cb.isChecked()){
							selectedMap.put(position, false);
							if(selectedBusinessItems.contains(item)){
								selectedBusinessItems.remove(item);
							}
							allCheckBox.setChecked(false);
							cb.setChecked(false);
						}else{
							selectedMap.put(position, true);
							if(!selectedBusinessItems.contains(item)){
								selectedBusinessItems.add(item);
							}
							// The contains checks keep the list free of duplicates, so its size
							// counts distinct selections. For example, with 3 items, selecting the
							// third makes the size 3 and checks the select-all box.
							if(selectedBusinessItems.size() == mList.size()){
								allCheckBox.setChecked(true);
							}
							cb.setChecked(true);
						}
					}else{
						// Bounds are checked again because the list may have changed between
						// binding and the click.
						if (!ListUtil.isEmpty(mList) && mList.size() > position) {
							//跳转至企业详细信息页
							ShopItem shopItem=mList.get(position);
							if(shopItem!=null){
								Intent intent=new Intent(context,BusinessDetailActivity.class);
								// Passes the shop id and the isdingcan flag that the detail page
								// reads.
								intent.putExtra("shopId", shopItem.getShopId());
								intent.putExtra("isdingcan", shopItem.getIsdingcan());
								context.startActivity(intent);
							}
						}
					}
				}
			});
			
			if (item != null) {
				String name=item.getBname();
				if (!StringUtil.isEmpty(name)) {
					viewHolder.titleTextView.setText(name);
				}else {
					viewHolder.titleTextView.setText("");
				}
				
				String catename=item.getCatname();
				if (!StringUtil.isEmpty(catename)) {
					viewHolder.typeTextView.setText(catename);
				}else {
					// A missing category shows placeholder text instead of an empty field.
					viewHolder.typeTextView.setText("暂无分类");
				}
				
				String createdtime=item.getCreatedtime();
				if (!StringUtil.isEmpty(createdtime)) {
					viewHolder.dateTextView.setText(TimeUtil.formatPHPTime(createdtime));
				}else {
					viewHolder.dateTextView.setText("");
				}
			
			}

			return convertView;
		}
		
		return null;
	}
}
