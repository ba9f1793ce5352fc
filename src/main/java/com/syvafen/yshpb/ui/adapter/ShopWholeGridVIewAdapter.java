/*
 * Shows shop images in a grid, one ImageView per ShopItem, each sized to half the screen width
 * less a margin. Images load only when the three-argument constructor has supplied an ImageLoader.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.util.Util;

/**
 * 商家完整图片的GridViewAdapter
 */
public class ShopWholeGridVIewAdapter extends GridViewAdapter<ShopItem> {
	// 图片显示设置
	private DisplayImageOptions options;
	// 图片加载
	private ImageLoader imageLoader;

	/**
	 * Leaves options and imageLoader null, so getView still sizes the cells but loads no image.
	 */
	public ShopWholeGridVIewAdapter(Context context) {
		super(context);
	}

	public ShopWholeGridVIewAdapter(Context context, DisplayImageOptions options, ImageLoader imageLoader) {
		super(context);
		this.options = options;
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The ImageView is looked up once per inflated cell and read back from the tag on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_shop_whole_header_item, null);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.shop_whole_header_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Half of the screen width left after 30dp: on a 1080px screen where 30dp is 90px, each
		// cell is (1080 - 90) / 2 = 495px wide and 70dp tall.
		int mItemWidht = (GlobalVariable.screenWidth - Util.dpToPixel(mContext, 30)) / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidht, Util.dpToPixel(mContext, 70)); // 设置布局大小
		holder.mImageView.setLayoutParams(params);
		if (mList != null) {
			ShopItem item = mList.get(position);
			if (item != null && imageLoader != null) {
				imageLoader.displayImage(item.getImageUrl(), holder.mImageView, options);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView mImageView;
	}
}
