/*
 * Binds MovieItem rows showing name, type, actor and release time, each passed through
 * Util.checkNull, and loads the poster from the item's URL with Universal Image Loader. The
 * adapter's rows share one loader and one set of display options, which cache images in memory but
 * not on disk.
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
import com.syvafen.yshpb.logic.model.MovieItem;
import com.syvafen.yshpb.util.Util;

public class MovieListAdapter extends ListViewAdapter<MovieItem> {

	/**
	 * Universal Image Loader throws if this singleton has not been initialised with a
	 * configuration before displayImage is called.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * Images are cached in memory only, and considerExifParams lets the loader apply the EXIF
	 * orientation when decoding.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
			.build();

	public MovieListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_movie_item, null);
			vh.mImageView = (ImageView) convertView
					.findViewById(R.id.movie_item_image);
			vh.mNameView = (TextView) convertView
					.findViewById(R.id.movie_item_name);
			vh.mTypeView = (TextView) convertView
					.findViewById(R.id.movie_item_type);
			vh.mActorView = (TextView) convertView
					.findViewById(R.id.movie_item_actor);
			vh.mTimeView = (TextView) convertView
					.findViewById(R.id.movie_item_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		if (mList != null) {
			final MovieItem item = mList.get(position);
			if (item != null) {
				vh.mNameView.setText(Util.checkNull(item.getName()));
				vh.mTypeView.setText(Util.checkNull(item.getType()));
				vh.mActorView.setText(Util.checkNull(item.getActor()));
				vh.mTimeView.setText(Util.checkNull(item.getReleaseTime()));
				// Universal Image Loader tracks the load per ImageView, so a recycled row ends up
				// with the image for its current URL.
				mImageLoader.displayImage(item.getUrl(), vh.mImageView,
						mOptions);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView mImageView;
		private TextView mNameView;
		private TextView mTypeView;
		private TextView mActorView;
		private TextView mTimeView;
	}

}
