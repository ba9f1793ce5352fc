/*
 * Fills a grid of kind items as square cells, each with a name and an icon taken from
 * GlobalConstant.KINDS_RES_ID by the cell's position rather than by the item.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalConstant;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.util.Util;

public class KindsGridAdapter extends GridViewAdapter<KindItem> {

	public KindsGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_kinds_grid_item_one,
					null);
			viewHolder.mLayout = (LinearLayout) convertView
					.findViewById(R.id.kinds_grid_item_one);
			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.kinds_grid_item_one_img);
			viewHolder.mTextView = (TextView) convertView
					.findViewById(R.id.kinds_grid_item_one_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (mList != null) {
			// Four cells share the screen width less 25 dp, and integer division truncates. If
			// screenWidth is 1080 and the 25 dp come to 75 pixels, each cell is (1080 - 75) / 4 =
			// 251 pixels square.
			int width = (GlobalVariable.screenWidth - Util.dpToPixel(mContext,
					25)) / 4;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			viewHolder.mLayout.setLayoutParams(params);

			KindItem item = mList.get(position);
			if (item != null) {
				// Positions past the end of KINDS_RES_ID keep whatever image the recycled or
				// freshly inflated view already had.
				if (GlobalConstant.KINDS_RES_ID.length > position) {
					viewHolder.mImageView
							.setImageResource(GlobalConstant.KINDS_RES_ID[position]);
				}
				viewHolder.mTextView.setText(item.getName());
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout mLayout;
		private ImageView mImageView;
		private TextView mTextView;
	}

}
