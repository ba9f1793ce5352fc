/*
 * Binds shop items for the multi-merchant lists to rows with picture, name, average-score rating
 * and address. Rows are reused through a ViewHolder, and pictures load asynchronously through the
 * shared image loader.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.util.Util;

/**
 * 蛋糕、鲜花、酒等多商家列表的Adapter：商家图片、名称、评分和地址
 */
public class CakeShopListAdapter extends ListViewAdapter<ShopItem> {

	public CakeShopListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for new rows; recycled rows return their holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_cake_shop_item, null);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.cake_shop_item_img);
			holder.mNameView = (TextView) convertView.findViewById(R.id.cake_shop_item_name);
			holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.cake_shop_item_ratingbar);
			holder.mAddressView = (TextView) convertView.findViewById(R.id.cake_shop_item_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mList != null) {
			ShopItem item = mList.get(position);
			// Null entries are skipped and keep the reused row's old content.
			if (item != null) {
				holder.mNameView.setText(Util.checkNull(item.getName()));
				holder.mRatingBar.setRating(item.getAvgScore());
				holder.mAddressView.setText(Util.checkNull(item.getAddress()));
				// 商家图片：列表给出的图片地址
				ImageLoader.getInstance().cancelDisplayTask(holder.mImageView);
				holder.mImageView.setImageResource(R.drawable.ysh_default_img);
				if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
					ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.mImageView);
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView mImageView;
		private TextView mNameView;
		private RatingBar mRatingBar;
		private TextView mAddressView;
	}
}
