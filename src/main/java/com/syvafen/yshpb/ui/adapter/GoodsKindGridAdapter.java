/*
 * Fills grid cells with a goods kind's name and, when an ImageLoader was given, its image loaded
 * from the item's URL with the given display options. getView reuses the views stored in a
 * recycled cell's tag.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.GoodsKindItem;
import com.syvafen.yshpb.util.Util;

public class GoodsKindGridAdapter extends GridViewAdapter<GoodsKindItem> {

	private ImageLoader mImageLoader;

	private DisplayImageOptions mOptions;

	/**
	 * With this constructor no loader is set, so getView never loads images and each image view
	 * keeps whatever it showed before.
	 */
	public GoodsKindGridAdapter(Context context) {
		super(context);

	}

	public GoodsKindGridAdapter(Context context,ImageLoader imageLoader,DisplayImageOptions options) {
		super(context);

		this.mImageLoader = imageLoader;
		this.mOptions = options;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_shop_goods_kind_item, null);
			viewHolder.mNameView = (TextView) convertView
					.findViewById(R.id.shop_goods_kind_item_name);
			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.shop_goods_kind_item_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (mList != null) {
			// A null item leaves the recycled cell's previous name and image in place.
			GoodsKindItem item = mList.get(position);
			if (item != null) {
				viewHolder.mNameView.setText(Util.checkNull(item.getCatname()));
				if (mImageLoader !=null) {
					mImageLoader.displayImage(item.getUrl(), viewHolder.mImageView, mOptions);
				}
				
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mNameView;
		private ImageView mImageView;
	}

}
