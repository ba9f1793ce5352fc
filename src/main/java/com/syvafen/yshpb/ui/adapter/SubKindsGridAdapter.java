/*
 * Fills a grid of sub-category cells from KindItem entries, each showing a local image resource
 * and a name. Every cell is half the screen width less 30dp wide and 70dp tall. It gets a
 * background chosen by its position, and the name's width in ems is set from the length of the
 * name.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.util.Util;

/**
 * 二级分类的GridView的Adapter
 */
public class SubKindsGridAdapter extends GridViewAdapter<KindItem> {

	public SubKindsGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Child views are looked up once per inflated cell and kept in the holder through the
			// tag.
			convertView = mInflater.inflate(R.layout.ysh_sub_kinds_grid_item, null);
			holder.mItemView = (LinearLayout) convertView.findViewById(R.id.sub_kinds_grid_item_layout);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.sub_kinds_grid_item_img);
			holder.mNameView = (TextView) convertView.findViewById(R.id.sub_kinds_grid_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The same sizing as the shop grid: with a screenWidth of 720 and 30dp at 60px, a cell is
		// (720 - 60) / 2 = 330px wide.
		int mItemWidht = (GlobalVariable.screenWidth - Util.dpToPixel(mContext, 30)) / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidht, Util.dpToPixel(mContext, 70)); // 设置布局大小
		holder.mItemView.setLayoutParams(params);
		
		// Positions 0 to 5 get six different backgrounds and 6 and later reuse the first, so a
		// recycled cell always gets a background set.
		if (position == 0) {
			holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_1_selector);
		} else if (position == 1) {
			holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_2_selector);
		} else if (position == 2) {
			holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_3_selector);
		} else if (position == 3) {
			holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_4_selector);
		} else if (position == 4) {
			holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_5_selector);
		} else if (position == 5) {
			holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_6_selector);
		} else {
			holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_1_selector);
		}
		if (mList != null) {
			KindItem item = mList.get(position);
			if (item != null) {
				if (item.getName() != null) {
					// Names shorter than 4 characters and names longer than 4 get 3 ems, and a
					// name of exactly 4 gets 2 ems, so it wraps into two lines of two. A null name
					// skips this step and keeps the ems of the recycled view.
					if (item.getName().length() < 4) {
						holder.mNameView.setEms(3);
					} else if (item.getName().length() == 4) {
						holder.mNameView.setEms(2);
					} else if (item.getName().length() > 4){
						holder.mNameView.setEms(3);
					}
				}
				// getResId goes straight to setImageResource, so it has to be a drawable resource
				// id.
				holder.mImageView.setImageResource(item.getResId());
				holder.mNameView.setText(item.getName());
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout mItemView;
		private ImageView mImageView;
		private TextView mNameView;
	}

}
