/*
 * Fills a grid with exactly three cells. Each cell is a third of the screen width less 40dp wide
 * and 105dp tall, and all of them carry the same label. The adapter's list data is not read when
 * building these cells.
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

public class MealGridAdapter extends GridViewAdapter<KindItem> {
	
	public MealGridAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// The count is fixed at 3 whatever the list holds.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ysh_meal_grid_item, null);
			holder = new ViewHolder();
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.meal_grid_item_layout);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.meal_grid_item_imageview);
			holder.mTextView = (TextView) convertView.findViewById(R.id.meal_grid_item_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// If screenWidth is 1080 and Util.dpToPixel gives 120 for 40dp, each cell is (1080 - 120)
		// / 3 = 320 px; integer division drops any remainder.
		int width = (GlobalVariable.screenWidth - Util.dpToPixel(mContext, 40))/3;
		int height = Util.dpToPixel(mContext, 105);
		// The params are set on every bind, so recycled cells get the same size as new ones.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		holder.mLayout.setLayoutParams(params);
		holder.mTextView.setText("黄焖鸡米饭");
		
		return convertView;
	}

	class ViewHolder {
		LinearLayout mLayout;
		ImageView mImageView;
		TextView mTextView;
	}
}
