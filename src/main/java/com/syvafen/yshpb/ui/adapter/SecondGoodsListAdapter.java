/*
 * Builds each row of a goods list from SecondItem entries held in the inherited mList, inflating
 * the row layout once and reusing it through a ViewHolder kept in the view tag. getView fills in
 * the title, price and formatted time and hides the year view. It loads only the first image URL
 * through the shared ImageLoader with the options field, and hides the image when there is no URL.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.SecondItem;
import com.syvafen.yshpb.util.TimeUtil;

/**
 * 图文列表适配器
 */
public class SecondGoodsListAdapter extends ListViewAdapter<SecondItem> {
	// 图片加载
	private ImageLoader imageLoader = ImageLoader.getInstance();
	// 图片显示设置
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ysh_transparent_img)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();

	/**
	 * Only passes the context on; the mInflater and mList that getView reads come from
	 * ListViewAdapter.
	 */
	public SecondGoodsListAdapter(Context context) {
		super(context);
	}

	/**
	 * Delegates unchanged to ListViewAdapter.
	 */
	@Override
	public void setListView(ListView listView) {
		super.setListView(listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A new row is inflated and its child views are looked up only once; setTag attaches the
		// holder so that a reused row skips findViewById.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_second_car_list_item, null);
			mHolder.mTextImageLayout = convertView.findViewById(R.id.second_car_item_text_image_layout);
			mHolder.mTextImageImg = (ImageView) convertView.findViewById(R.id.second_car_item_text_image_img);
			mHolder.mTextImageTitle = (TextView) convertView.findViewById(R.id.second_car_item_text_image_title);
			mHolder.mTextImageYear = (TextView) convertView.findViewById(R.id.second_car_item_text_image_year);
			mHolder.mTextImageDistance = (TextView) convertView.findViewById(R.id.second_car_item_text_image_distance);
			mHolder.mNewsTime = (TextView) convertView.findViewById(R.id.second_car_item_time_textview);
			mHolder.mTextPriceView = (TextView) convertView.findViewById(R.id.second_car_item_price_textview);
			
			convertView.setTag(mHolder);
		} else {
			// The cast holds because every row this adapter inflates gets a ViewHolder tag.
			mHolder = (ViewHolder) convertView.getTag();
		}
		// With a null list or a null entry the row is returned as it is, so a recycled row keeps
		// the content of the item it showed before.
		if (mList != null) {
			if (mList.get(position) != null) {
				// 不显示年份
				mHolder.mTextImageYear.setVisibility(View.GONE);
				SecondItem textImageItem = mList.get(position);
				if (textImageItem != null) {
					mHolder.mTextImageTitle.setText(textImageItem.getTitle());
					mHolder.mTextImageYear.setText("2014年");
					mHolder.mTextImageDistance.setText("1.1万公里");
					mHolder.mTextPriceView.setText(textImageItem.getPrice());
					// The raw dateline from the item is turned into display text by
					// TimeUtil.formatPHPTime.
					mHolder.mNewsTime.setText(TimeUtil.formatPHPTime(textImageItem.getDateline()));
					// 图片
					String[] urlStrings = textImageItem.getImageUrls();
					// Only urlStrings[0] is shown: with two URLs the first is loaded and the
					// second is ignored. Visibility is set in both branches because a recycled row
					// may have hidden its image for an earlier item.
					if (urlStrings != null && urlStrings.length > 0) {
						mHolder.mTextImageImg.setVisibility(View.VISIBLE);
						// The options show a transparent placeholder while the image loads, cache
						// it in memory and on disk, and follow its EXIF orientation.
						imageLoader.displayImage(urlStrings[0], mHolder.mTextImageImg, options);
					} else {
						mHolder.mTextImageImg.setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}

	// 图文
	private class ViewHolder {
		/** 图文布局 **/
		private View mTextImageLayout;
		/** 图文图片 **/
		private ImageView mTextImageImg;
		/** 图文标题 **/
		private TextView mTextImageTitle;
		/** 图文经年 **/
		private TextView mTextImageYear;
		/** 图文里程数 **/
		private TextView mTextImageDistance;
		/** 新闻发布时间 **/
		private TextView mNewsTime;
		/** 价格 **/
		private TextView mTextPriceView;

	}
}
