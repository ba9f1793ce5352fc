/*
 * Binds doctor items to rows with photo, name, title and specialty. Rows are reused through a
 * ViewHolder, and photos load asynchronously with one shared loader and option set.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.DoctorItem;
import com.syvafen.yshpb.util.Util;

/**
 * 医生列表：头像、姓名、职称和擅长
 */
public class DoctorListAdapter extends ListViewAdapter<DoctorItem> {

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * Shared by all rows: a transparent image while loading, memory and disk caching, and EXIF
	 * orientation applied to photos.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ysh_transparent_img).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).build();

	public DoctorListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows are inflated and have their views looked up; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_doctor_item, null);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.doctor_item_image);
			holder.mNameView = (TextView) convertView.findViewById(R.id.doctor_item_name);
			holder.mTitleView = (TextView) convertView.findViewById(R.id.doctor_item_title);
			holder.mExcelView = (TextView) convertView.findViewById(R.id.doctor_item_excel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			DoctorItem item = mList.get(position);
			if (item != null) {
				holder.mNameView.setText(Util.checkNull(item.getDocName()));
				holder.mTitleView.setText(Util.checkNull(item.getDocTitle()));
				// 擅长为空时不显示前缀
				if (TextUtils.isEmpty(item.getDocExcel())) {
					// Cleared explicitly because a recycled row may still show the previous
					// doctor's specialty.
					holder.mExcelView.setText("");
				} else {
					holder.mExcelView.setText("擅长：" + item.getDocExcel());
				}
				// Each bind starts a load. While it runs, the loading image from mOptions replaces
				// whatever the reused view showed.
				mImageLoader.displayImage(item.getImageUrl(), holder.mImageView, mOptions);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView mImageView;
		private TextView mNameView;
		private TextView mTitleView;
		private TextView mExcelView;
	}
}
