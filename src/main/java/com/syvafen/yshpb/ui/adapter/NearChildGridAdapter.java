/*
 * Fills a grid with KindItem names, one fixed-size cell per item, and reuses each cell's holder
 * when a view is recycled.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.util.Util;

public class NearChildGridAdapter extends GridViewAdapter<KindItem> {
	public NearChildGridAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ysh_near_child_grid_item, null);
			holder = new ViewHolder();
			holder.mLayout = (LinearLayout)convertView.findViewById(R.id.near_child_grid_item_layout);
			holder.nameTextView = (TextView)convertView.findViewById(R.id.near_child_grid_item_textview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Each cell gets a third of the screen width after 2dp is taken off, and a height of 45dp;
		// if 2dp converts to 6px, a 1080px screen gives (1080-6)/3 = 358px per cell.
		int width = (GlobalVariable.screenWidth-Util.dpToPixel(mContext, 2))/3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, Util.dpToPixel(mContext, 45));
		holder.mLayout.setLayoutParams(params);
		
		KindItem item = mList.get(position);
		
		if (item != null) {
			holder.nameTextView.setText(item.getName());
		}
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout mLayout;
		TextView nameTextView;
	}
}
