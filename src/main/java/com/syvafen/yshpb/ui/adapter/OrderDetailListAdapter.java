/*
 * Binds each GoodsItem of an order to a detail row with image, name, an optional attribute line,
 * price and quantity. Images load through the ImageLoader singleton with options that cache in
 * memory and on disk and show a transparent drawable while loading. Without attribute items the
 * price is the item's member price; otherwise the first attribute's name and member price are
 * shown. Child views are cached in a ViewHolder stored as the view's tag.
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
import com.syvafen.yshpb.logic.model.GoodsAttrItem;
import com.syvafen.yshpb.logic.model.GoodsItem;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.Util;

public class OrderDetailListAdapter extends ListViewAdapter<GoodsItem> {
	// 商品详情图片

	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	public OrderDetailListAdapter(Context context) {
		super(context);
		 // Built once per adapter and reused for every displayImage call; considerExifParams lets
		 // the loader take the image's EXIF orientation into account.
		 mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.showImageOnLoading(R.drawable.ysh_transparent_img)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only emptiness is checked here, not the position range; an empty list returns null
		// instead of a view.
		if (!ListUtil.isEmpty(mList)) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ysh_myorder_detail_item, null);
				viewHolder.goodsImageView = (ImageView) convertView.findViewById(R.id.goods_imageview);
				viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.goods_title_textview);
				viewHolder.attrTextView = (TextView) convertView.findViewById(R.id.goods_attr_text);
				viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.goods_price_textview);
				viewHolder.buyNumsTextView = (TextView) convertView.findViewById(R.id.goods_number_textview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			GoodsItem goodsItem = mList.get(position);
			if (goodsItem != null) {
				// 商品详情图片
				mImageLoader.displayImage(goodsItem.getUrl(), viewHolder.goodsImageView, mOptions);
				/*
				 * 商品名字
				 */
				viewHolder.nameTextView.setText(Util.checkNull(goodsItem.getName()));

				// Hidden by default so a recycled row shows the attribute line only when the first
				// attribute is non-null.
				viewHolder.attrTextView.setVisibility(View.GONE);
				/*
				 * 商品价格
				 */

				if (ListUtil.isEmpty(goodsItem.getAttrItems())) {
					// The member price is concatenated as given, with no number parsing, followed
					// by the currency suffix.
					viewHolder.priceTextView.setText(goodsItem.getMemberPrice() + "元");
				} else {
					// Only the first attribute item is used: for attributes [A, B] the row shows
					// A's name and A's member price, and B is ignored.
					GoodsAttrItem attr = goodsItem.getAttrItems().get(0);
					if (attr != null) {
						viewHolder.attrTextView.setVisibility(View.VISIBLE);
						viewHolder.attrTextView.setText(mContext.getString(R.string.ysh_goods_attr)
								+ Util.checkNull(goodsItem.getAttrItems().get(0).getName()));
						// 商品价格
						viewHolder.priceTextView.setText(goodsItem.getAttrItems().get(0).getMemberprice()
								+ "元");
					} else {
						// A null first attribute falls back to the same display as an item with no
						// attributes.
						viewHolder.attrTextView.setVisibility(View.GONE);
						viewHolder.priceTextView.setText(goodsItem.getMemberPrice() + "元");
					}
				}

				
				
				
				/*
				 * 购买数量
				 */
				viewHolder.buyNumsTextView.setText("数量：" + Util.checkNull(goodsItem.getBuyNums()));
			}

			return convertView;
		}

		// Reached only when the list is empty.
		return null;
	}

	/**
	 * 这个类的出现,也是adapter性能优化的关键所在
	 */
	class ViewHolder {
		ImageView goodsImageView;
		TextView nameTextView;
		TextView attrTextView;
		TextView priceTextView;
		TextView buyNumsTextView;
	}
}
