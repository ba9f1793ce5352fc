/*
 * Shows a user's favorited second-hand posts as list rows with selection checkboxes. Each row
 * shows a title, content, a formatted date and up to three thumbnails loaded through Universal
 * Image Loader. Selection works the same way as in the business favorites list. selectedMap holds
 * the checked state by position, threadModels holds the chosen ThreadItem objects, and a
 * caller-supplied select-all CheckBox follows them. Outside edit mode, tapping a row opens
 * SecondHandDetailActivity with the post's tid.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ThreadItem;
import com.syvafen.yshpb.ui.secondhand.SecondHandDetailActivity;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFavSecondHandListAdapter extends ListViewAdapter<ThreadItem> {
	/**
	 * Maps a position to its checked state. It is null until initSelectedMap is called, and
	 * getView unboxes it for every row.
	 */
	private Map<Integer, Boolean> selectedMap = null;
	/**
	 * Maps a position to the last CheckBox bound there. Recycled views mean one CheckBox can
	 * appear under several positions.
	 */
	private Map<Integer, CheckBox> checkBoxMap = null;
	/**
	 * Posts currently marked for deletion. It is kept free of duplicates by contains checks before
	 * add.
	 */
	private ArrayList<ThreadItem> threadModels = new ArrayList<ThreadItem>();
	private CheckBox allCheckBox = null;
	/**
	 * 图片显示的参数配置
	 */
	private DisplayImageOptions options = null;
	/**
	 * The shared ImageLoader singleton, which must be configured elsewhere before displayImage is
	 * called.
	 */
	private ImageLoader imageLoader = null;
	private Context context = null;

	public Map<Integer, CheckBox> getCheckBoxMap() {
		return checkBoxMap;
	}

	public void setCheckBoxMap(Map<Integer, CheckBox> checkBoxMap) {
		this.checkBoxMap = checkBoxMap;
	}

	public Map<Integer, Boolean> getSelectedMap() {
		return selectedMap;
	}

	public void setSelectedMap(Map<Integer, Boolean> selectedMap) {
		this.selectedMap = selectedMap;
	}

	public ArrayList<ThreadItem> getThreadModels() {
		return threadModels;
	}

	public void setThreadModels(ArrayList<ThreadItem> threadModels) {
		this.threadModels = threadModels;
	}

	public MyFavSecondHandListAdapter(Context context, CheckBox allCheckBox) {
		super(context);
		this.context = context;
		this.allCheckBox=allCheckBox;
		checkBoxMap = new HashMap<Integer, CheckBox>();
		// Shows a placeholder while loading, caches images in memory and on disk, and applies EXIF
		// orientation.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ysh_default_img)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Builds one false entry for each position. It must be called after the list is set and before
	 * rows are drawn, because a missing key makes setChecked unbox null. threadModels is left
	 * unchanged.
	 */
	public void initSelectedMap(){
		selectedMap = new HashMap<Integer, Boolean>();
		if(!ListUtil.isEmpty(mList)){
			for (int i = 0; i < mList.size(); i++) {
				selectedMap.put(i, false);
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// An empty list or an out-of-range position returns null instead of a view.
		if (!ListUtil.isEmpty(mList) && mList.size() > position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.ysh_myfav_secondhand_item, null);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.secondhand_checkbox);
				holder.mTitleView = (TextView) convertView
						.findViewById(R.id.kinds_second_hand_list_item_title);
				holder.mContentView = (TextView) convertView
						.findViewById(R.id.kinds_second_hand_list_item_content);
				holder.mDateView = (TextView) convertView
						.findViewById(R.id.kinds_second_hand_list_item_date);
				holder.mImageViewOne = (ImageView) convertView
						.findViewById(R.id.kinds_second_hand_list_item_image_one);
				holder.mImageViewTwo = (ImageView) convertView
						.findViewById(R.id.kinds_second_hand_list_item_image_two);
				holder.mImageViewThree = (ImageView) convertView
						.findViewById(R.id.kinds_second_hand_list_item_image_three);
				holder.imageLayout = (LinearLayout) convertView
						.findViewById(R.id.image_layout);
				holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.myfav_item_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Resets the recycled checkbox from selectedMap so it does not show the state of the
			// row it last displayed.
			holder.checkBox.setChecked(selectedMap.get(position));
			checkBoxMap.put(position, holder.checkBox);
			final ThreadItem item = mList.get(position);
			final CheckBox cb = holder.checkBox;
			// The listener is rebound on every call so it captures this position, item and
			// checkbox.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A visible checkbox means edit mode, so a tap toggles selection instead of
					// navigating.
					if(cb.getVisibility() == View.VISIBLE){
						if(cb.isChecked()){
							selectedMap.put(position, false);
							if(threadModels.contains(item)){
								threadModels.remove(item);
							}
							allCheckBox.setChecked(false);
							cb.setChecked(false);
						}else{
							selectedMap.put(position, true);
							if(!threadModels.contains(item)){
								threadModels.add(item);
							}
							// For example, with 4 posts, selecting the fourth makes threadModels
							// hold 4, and select-all becomes checked.
							if(threadModels.size() == mList.size()){
								allCheckBox.setChecked(true);
							}
							cb.setChecked(true);
						}
					}else{
						// Re-reads the item from the list at click time and passes its tid to the
						// detail screen.
						ThreadItem item = mList.get(position);
						Intent intent = new Intent(mContext,
								SecondHandDetailActivity.class);
						intent.putExtra("tid", item.getTid());
						mContext.startActivity(intent);
					}
					
				}
			});
			
			if (item != null) {
				String title = item.getSubject();
				// The text fields are cleared first, so a recycled row shows blanks, not old text,
				// when a field is empty.
				holder.mTitleView.setText("");
				holder.mContentView.setText("");
				holder.mDateView.setText("");
				if (!StringUtil.isEmpty(title)) {
					holder.mTitleView.setText(title);
				}
				String content = item.getContent();
				if (!StringUtil.isEmpty(content)) {
					holder.mContentView.setText(content);
				}
				String date = item.getDateline();
				if (!StringUtil.isEmpty(date)) {
					holder.mDateView.setText(TimeUtil.formatPHPTime(item
							.getDateline()));
				}

				// Up to three thumbnails are shown, and any URLs after the third are ignored. For
				// example, with 2 URLs all three views are made visible, the third is set
				// INVISIBLE so it keeps its space, and the first two are loaded.
				String[] imageUrls = item.getImageUrls();
				if (imageUrls != null && imageUrls.length > 0) {
					holder.imageLayout.setVisibility(View.VISIBLE);
					holder.mImageViewOne.setVisibility(View.VISIBLE);
					holder.mImageViewTwo.setVisibility(View.VISIBLE);
					holder.mImageViewThree.setVisibility(View.VISIBLE);
					int len = imageUrls.length;
					// With a single URL, only the first view loads. The other two stay INVISIBLE
					// so the row keeps its width.
					if (len == 1) {
						holder.mImageViewTwo.setVisibility(View.INVISIBLE);
						holder.mImageViewThree.setVisibility(View.INVISIBLE);
						imageLoader.displayImage(imageUrls[0],
								holder.mImageViewOne, options);
					}
					if (len == 2) {
						holder.mImageViewThree.setVisibility(View.INVISIBLE);
						imageLoader.displayImage(imageUrls[0],
								holder.mImageViewOne, options);
						imageLoader.displayImage(imageUrls[1],
								holder.mImageViewTwo, options);
					}
					if (len >= 3) {
						imageLoader.displayImage(imageUrls[0],
								holder.mImageViewOne, options);
						imageLoader.displayImage(imageUrls[1],
								holder.mImageViewTwo, options);
						imageLoader.displayImage(imageUrls[2],
								holder.mImageViewThree, options);
					}
				} else {
					// With no images, the whole image strip is GONE, so the row collapses to text
					// only.
					holder.imageLayout.setVisibility(View.GONE);
					holder.mImageViewOne.setVisibility(View.INVISIBLE);
					holder.mImageViewTwo.setVisibility(View.INVISIBLE);
					holder.mImageViewThree.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}
		return null;
	}

	/**
	 * Caches child views on the row's tag so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		private TextView mTitleView;
		private TextView mContentView;
		private TextView mDateView;
		private ImageView mImageViewOne;
		private ImageView mImageViewTwo;
		private ImageView mImageViewThree;
		private LinearLayout imageLayout;
		private LinearLayout itemLayout;
		CheckBox checkBox;
	}

}
