/*
 * Builds the rows of a house list from SecondItem entries in the inherited mList, reusing inflated
 * rows through a ViewHolder kept in the view tag. Each row gets the title, the content as an
 * intro, the formatted time and the view count. If the item has any image URL, the first one is
 * loaded by the shared ImageLoader.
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
public class SecondHouseListAdapter extends ListViewAdapter<SecondItem> {
	// 图片加载
	private ImageLoader imageLoader = ImageLoader.getInstance();
	// 图片显示设置
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ysh_transparent_img)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();

	/**
	 * Passes the context to ListViewAdapter, which supplies the mInflater and mList used in
	 * getView.
	 */
	public SecondHouseListAdapter(Context context) {
		super(context);
	}

	@Override
	public void setListView(ListView listView) {
		super.setListView(listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// The child views are looked up only when no recycled row is given; on reuse the holder
		// saved by setTag is read back.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_second_house_list_item, null);
			mHolder.mTextImageImg = (ImageView) convertView.findViewById(R.id.second_house_item_text_image_img);
			mHolder.mTextImageTitle = (TextView) convertView.findViewById(R.id.second_house_item_text_image_title);
			mHolder.mTextImageIntro = (TextView) convertView.findViewById(R.id.second_house_item_text_image_intro);
			mHolder.mNewsTime = (TextView) convertView.findViewById(R.id.second_house_item_time_textview);
			mHolder.mViewCountView = (TextView) convertView.findViewById(R.id.second_house_item_view_count_textview);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// A null list or a null entry leaves the row's previous content in place.
		if (mList != null) {
			if (mList.get(position) != null) {
				SecondItem textImageItem = mList.get(position);
				if (textImageItem != null) {
					// The image is hidden first and shown again below only when at least one URL
					// exists, so an item with null or empty URLs ends with no image.
					mHolder.mTextImageImg.setVisibility(View.GONE);
					mHolder.mTextImageTitle.setText(textImageItem.getTitle());
					mHolder.mTextImageIntro.setText(textImageItem.getContent());
					mHolder.mNewsTime.setText(TimeUtil.formatPHPTime(textImageItem.getDateline()));
					mHolder.mViewCountView.setText(textImageItem.getViewNum());
					// 图片
					String[] urlStrings = textImageItem.getImageUrls();
					// With three URLs only the first is loaded; the other entries are not used
					// here.
					if (urlStrings != null && urlStrings.length > 0) {
						mHolder.mTextImageImg.setVisibility(View.VISIBLE);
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
		/** 图文图片 **/
		private ImageView mTextImageImg;
		/** 图文标题 **/
		private TextView mTextImageTitle;
		/** 图文介绍 **/
		private TextView mTextImageIntro;
		/** 新闻发布时间 **/
		private TextView mNewsTime;
		/** 浏览次数 **/
		private TextView mViewCountView;
	}
}
