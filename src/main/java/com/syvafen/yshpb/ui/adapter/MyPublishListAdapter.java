/*
 * Binds publish items to list rows that each show a checkbox, title, date, category and an
 * optional order button, and it tracks a multi-select state alongside the rows. The row click
 * keeps three pieces of selection state in step: selectedMap (position to checked),
 * selectedPublishItems (the chosen items) and the shared allCheckBox the caller passes in.
 * initSelectedMap must run after the list is set and before any row is drawn, because getView
 * reads selectedMap for every position it binds. isVerified and each item's isOrder flag decide
 * whether a row shows its order button, and orderHandler is told whenever a row that already has
 * an order is tapped in selection mode.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.PublishItem;
import com.syvafen.yshpb.ui.pc.MyOrderInfoActivity;
import com.syvafen.yshpb.ui.pc.MyPublishInfoActivity;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyPublishListAdapter extends ListViewAdapter<PublishItem> {
	private LayoutInflater inflater = null;
	/**
	 * Maps a position to the CheckBox last bound for it and is filled in getView so callers can
	 * reach row checkboxes; since row views are recycled, one CheckBox can end up stored under
	 * several positions.
	 */
	private Map<Integer, CheckBox> checkBoxMap = null;
	private Map<Integer, Boolean> selectedMap = null;
	/**
	 * Zero lets rows whose isOrder is "1" show the order button; any other value hides the button
	 * on every row.
	 */
	private int isVerified = 0;
	private Handler orderHandler = null;
	private ArrayList<PublishItem> selectedPublishItems = new ArrayList<PublishItem>();
	private Context context;
	private CheckBox allCheckBox;
	public MyPublishListAdapter(Context context, CheckBox allCheckBox, Handler handler) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.allCheckBox = allCheckBox;
		this.orderHandler = handler;
		this.checkBoxMap=new HashMap<Integer, CheckBox>();
	}
	
	public int getIsVerified() {
		return isVerified;
	}

	public void setIsVerified(int isVerified) {
		this.isVerified = isVerified;
	}

	public Map<Integer, CheckBox> getCheckBoxMap() {
		return checkBoxMap;
	}

	public void setCheckBoxMap(Map<Integer, CheckBox> checkBoxMap) {
		this.checkBoxMap = checkBoxMap;
	}



	/**
	 * @return the selectedMap
	 */
	public Map<Integer, Boolean> getSelectedMap() {
		return selectedMap;
	}

	/**
	 * @param selectedMap
	 *            the selectedMap to set
	 */
	public void setSelectedMap(Map<Integer, Boolean> selectedMap) {
		this.selectedMap = selectedMap;
	}

	public ArrayList<PublishItem> getSelectedPublishItems() {
		return selectedPublishItems;
	}


	public void setSelectedPublishItems(ArrayList<PublishItem> selectedPublishItems) {
		this.selectedPublishItems = selectedPublishItems;
	}
	

	/**
	 * Marks every position of the current list unchecked, e.g. a 3-item list gives {0:false,
	 * 1:false, 2:false}; it leaves selectedPublishItems untouched, and an empty list leaves the
	 * map empty.
	 */
	public void initSelectedMap() {
		this.selectedMap = new HashMap<Integer, Boolean>();
		if (!ListUtil.isEmpty(mList)) {
			for (int i=0;i<mList.size();i++) {
				selectedMap.put(i, false);
			}
		}
	}
	
	
	public int getCount() {
		return super.getCount();
	}
	
	public Object getItem(int position) {
		
		return super.getItem(position);
	}
	
	public long getItemId(int position) {
		
		return super.getItemId(position);
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (!ListUtil.isEmpty(mList) && mList.size()>position) {
			final PublishItem item=mList.get(position);
			if (view == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.ysh_mypublish_listview_item, null);
				viewHolder.checkBox=(CheckBox)view.findViewById(R.id.mypublish_item_checkbox);
				viewHolder.titleTextView=(TextView)view.findViewById(R.id.mypublish_item_title_textview);
				viewHolder.dateTextView=(TextView)view.findViewById(R.id.mypublish_item_date_textview);
				viewHolder.typeTextView=(TextView)view.findViewById(R.id.mypublish_item_type_textview);
				viewHolder.orderButton=(Button)view.findViewById(R.id.lookorder_button);
				viewHolder.itemLayout=(LinearLayout)view.findViewById(R.id.mypublish_item_layout);
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) view.getTag();
			}
			// The order button appears only when the adapter is unverified (0) and the item itself
			// is flagged as ordered.
			if (isVerified==0) {
				if (mList.get(position).getIsOrder().equals("1")) {
					viewHolder.orderButton.setVisibility(View.VISIBLE);
				}else{
					viewHolder.orderButton.setVisibility(View.GONE);
				}
			}else{
				viewHolder.orderButton.setVisibility(View.GONE);
			}
			// Captured so the click handler tests the state of this row's own checkbox rather than
			// any other view.
			final CheckBox cb=viewHolder.checkBox;
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A visible checkbox means selection mode, where a tap toggles selection; with
					// the checkbox hidden, the tap opens the item's detail screen.
					if (cb.getVisibility() == View.VISIBLE) {
						String orderId = item.getOrderId();
						// Only items without an order id can be selected; for an ordered item,
						// message 0 goes to orderHandler and a toast is shown instead of a toggle.
						if (StringUtil.isEmpty(orderId)) {
							if (cb.isChecked()) {
								selectedMap.put(position, false);
								if (selectedPublishItems.contains(item)) {
									selectedPublishItems.remove(item);
								}
								// Deselecting any single row means not every row is selected, so
								// the shared select-all box is cleared.
								allCheckBox.setChecked(false);
								cb.setChecked(false);
							}else{
								selectedMap.put(position, true);
								if (!selectedPublishItems.contains(item)) {
									selectedPublishItems.add(item);
								}
								// Select-all switches on once the selected count reaches the list
								// size, e.g. on the third pick in a 3-item list.
								if (selectedPublishItems.size()==mList.size()) {
									allCheckBox.setChecked(true);
								}
								cb.setChecked(true);
							}
						}else{
							orderHandler.sendEmptyMessage(0);
							Toast.makeText(context, context.getString(R.string.ysh_publish_to_order), Toast.LENGTH_SHORT).show();
						}
						
					}else{
						Intent intent = new Intent(context, MyPublishInfoActivity.class);
						intent.putExtra("publishItem", mList.get(position));
						context.startActivity(intent);
					}
				}
			});
			
			viewHolder.orderButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MyOrderInfoActivity.class);
					intent.putExtra("orderId", mList.get(position).getOrderId());
					context.startActivity(intent);
				}
			});
			
			// Restores this position's checked state on a possibly recycled view; this unboxes the
			// stored value, so initSelectedMap must already have covered this position.
			viewHolder.checkBox.setChecked(selectedMap.get(position));
			checkBoxMap.put(position, viewHolder.checkBox);
			if(item != null){
				//标题
				String tilte = item.getTitle();
				if (!StringUtil.isEmpty(tilte)) {				
					viewHolder.titleTextView.setText(tilte);
				}else{
					viewHolder.titleTextView.setText("");
				}
				//日期
				String time = item.getLastTime();
				if (!StringUtil.isEmpty(time)) {				
					// The last-modified time is stored in the server's format and converted for
					// display by TimeUtil.
					viewHolder.dateTextView.setText(TimeUtil.formatPHPTime(time));
				}else{
					viewHolder.dateTextView.setText("");
				}
				//类型
				String typeName = item.getPubTypeName();
				if (!StringUtil.isEmpty(typeName)) {
					viewHolder.typeTextView.setText(item.getPubTypeName());
				}else{
					// Items without a category name show a fixed placeholder label instead of
					// blank text.
					viewHolder.typeTextView.setText("暂无分类");
				}
				
				
			}
			return view;
		}
		
		return null;
	}
	
	class ViewHolder{
		CheckBox checkBox;
		TextView titleTextView;
		TextView dateTextView;
		TextView typeTextView;
		Button orderButton;
		LinearLayout itemLayout;
	}
	
	
}
