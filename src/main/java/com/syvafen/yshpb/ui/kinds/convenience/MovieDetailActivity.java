/*
 * Shows one film's details from the MovieItem passed in the "item" extra. getBundle runs before
 * initViews because initViews fills the text views and loads the poster only when that item is
 * non-null; with no item, the layout stays empty. The poster goes through the inherited
 * imageLoader, using options that cache in memory but not on disk.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.MovieItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.Util;

/**
 * 影片详情
 * 
 */
public class MovieDetailActivity extends BaseActivity {
	private ImageView mImageView;
	private TextView mNameView;
	private TextView mTypeView;
	private TextView mAreaView;
	private TextView mActorView;
	private TextView mTimeView;
	private TextView mIntroductionView;
	private DisplayImageOptions mOptions;
	private MovieItem mItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
	}
	
	private void getBundle(){
		// The cast yields null when the extra is absent, and throws ClassCastException if the
		// extra is some other Serializable type.
		mItem = (MovieItem) getIntent().getSerializableExtra("item");
	}

	@Override
	public void initViews() {
		// Only the memory cache is used, so the poster is fetched again once it has been evicted;
		// considerExifParams applies the image's EXIF orientation.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(false).considerExifParams(true).build();
		CommonTitleUtil.initCommonTitle(this, "影片详情", null, false, true);
		mImageView = (ImageView) findViewById(R.id.movie_info_image);
		mNameView = (TextView) findViewById(R.id.movie_info_name);
		mTypeView = (TextView) findViewById(R.id.movie_info_type);
		mAreaView = (TextView) findViewById(R.id.movie_info_area);
		mActorView = (TextView) findViewById(R.id.movie_info_actor);
		mTimeView = (TextView) findViewById(R.id.movie_info_time);
		mIntroductionView = (TextView) findViewById(R.id.movie_info_introduction);
		
		if(mItem != null){
			// Each field passes through Util.checkNull before it is displayed.
			mNameView.setText(Util.checkNull(mItem.getName()));
			mTypeView.setText(Util.checkNull(mItem.getType()));
			mAreaView.setText(Util.checkNull(mItem.getArea()));
			mActorView.setText(Util.checkNull(mItem.getActor()));
			mTimeView.setText(Util.checkNull(mItem.getReleaseTime()));
			mIntroductionView.setText(Util.checkNull(mItem.getContent()));
			imageLoader.displayImage(mItem.getUrl(), mImageView, mOptions);
		}
	}

	@Override
	public void bindListener() {

	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_movie_detail;
	}

}
