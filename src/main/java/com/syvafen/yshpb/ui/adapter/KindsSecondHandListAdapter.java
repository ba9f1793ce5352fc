/*
 * Shows thread items as list rows with an HTML-rendered subject and content, a date formatted by
 * TimeUtil.formatPHPTime, and up to three thumbnails loaded through the shared ImageLoader. The
 * display options built once in the constructor are passed with every image request. getView
 * reuses views kept in a recycled row's tag, and for each non-null item it resets every text and
 * the image strip, so nothing carries over from the row the view showed before.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ThreadItem;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;

public class KindsSecondHandListAdapter extends ListViewAdapter<ThreadItem> {

	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;

	public KindsSecondHandListAdapter(Context context) {
		super(context);

		// While an image loads, its view shows a transparent drawable; loaded images are cached in
		// memory and on disk, and EXIF orientation is taken into account.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ysh_transparent_img)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.ysh_kinds_second_hand_list_item, null);
			viewHolder.mTitleView = (TextView) convertView
					.findViewById(R.id.kinds_second_hand_list_item_title);
			viewHolder.mContentView = (TextView) convertView
					.findViewById(R.id.kinds_second_hand_list_item_content);
			viewHolder.mDateView = (TextView) convertView
					.findViewById(R.id.kinds_second_hand_list_item_date);
			viewHolder.mImageViewOne = (ImageView) convertView
					.findViewById(R.id.kinds_second_hand_list_item_image_one);
			viewHolder.mImageViewTwo = (ImageView) convertView
					.findViewById(R.id.kinds_second_hand_list_item_image_two);
			viewHolder.mImageViewThree = (ImageView) convertView
					.findViewById(R.id.kinds_second_hand_list_item_image_three);
			viewHolder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The size check makes a position past the end of mList return the row unchanged instead
		// of throwing.
		if (mList != null && mList.size() > position) {
			ThreadItem item = mList.get(position);
			if (item != null) {
				String subject = item.getSubject();
				String content = item.getContent();
				String dateline = item.getDateline();
				// Empty subject, content or date clear the view, so a recycled row does not keep
				// the previous row's text.
				if (!StringUtil.isEmpty(subject)) {
					// Html.fromHtml turns markup in the subject into styled text, so tags are not
					// shown literally.
					viewHolder.mTitleView.setText(Html.fromHtml(subject));
				} else {
					viewHolder.mTitleView.setText("");
				}
				if (!StringUtil.isEmpty(content)) {
					viewHolder.mContentView.setText(Html.fromHtml(content));
				} else {
					viewHolder.mContentView.setText("");
				}
				if (!StringUtil.isEmpty(dateline)) {
					viewHolder.mDateView.setText(TimeUtil
							.formatPHPTime(dateline));
				} else {
					viewHolder.mDateView.setText("");
				}

				String[] imageUrls = item.getImageUrls();
				if (imageUrls != null && imageUrls.length > 0) {
					// All three image views are made visible before the count decides which to
					// hide, since a recycled row may have hidden some.
					viewHolder.imageLayout.setVisibility(View.VISIBLE);
					viewHolder.mImageViewOne.setVisibility(View.VISIBLE);
					viewHolder.mImageViewTwo.setVisibility(View.VISIBLE);
					viewHolder.mImageViewThree.setVisibility(View.VISIBLE);
					int len = imageUrls.length;

					// Unused slots become INVISIBLE, not GONE, so they keep their space in the
					// layout; with 1 URL slots two and three are hidden, with 2 only slot three.
					if (len == 1) {
						viewHolder.mImageViewTwo.setVisibility(View.INVISIBLE);
						viewHolder.mImageViewThree
								.setVisibility(View.INVISIBLE);
						imageLoader.displayImage(imageUrls[0],
								viewHolder.mImageViewOne, options);
					}
					if (len == 2) {
						viewHolder.mImageViewThree
								.setVisibility(View.INVISIBLE);
						imageLoader.displayImage(imageUrls[0],
								viewHolder.mImageViewOne, options);
						imageLoader.displayImage(imageUrls[1],
								viewHolder.mImageViewTwo, options);
					}

					// Only the first three URLs are shown; with 5 URLs, entries 3 and 4 are
					// ignored.
					if (len >= 3) {
						imageLoader.displayImage(imageUrls[0],
								viewHolder.mImageViewOne, options);
						imageLoader.displayImage(imageUrls[1],
								viewHolder.mImageViewTwo, options);
						imageLoader.displayImage(imageUrls[2],
								viewHolder.mImageViewThree, options);
					}
				} else {
					// A null or empty array hides the whole image strip.
					viewHolder.imageLayout.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mTitleView, mContentView, mDateView;
		private ImageView mImageViewOne, mImageViewTwo, mImageViewThree;
		private LinearLayout imageLayout;
	}

}
