/*
 * Shows the image URLs passed in the intent as a swipeable pager with a "current/total" counter.
 * getBundle reads the extras and clamps the start index before initViews builds the pager, so that
 * order in onCreate matters. Each page is a new FIT_CENTER ImageView loaded through the
 * imageLoader from BaseActivity.
 */
package com.syvafen.yshpb.ui.kinds;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 图片浏览：从 index 指定的一张开始，左右滑动查看 imageUrlList 中的全部图片
 */
public class ImagesActivity extends BaseActivity {
	private ViewPager mViewPager;
	private TextView mIndexView;
	private ArrayList<String> mImageUrlList = new ArrayList<String>();
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
	}

	private void getBundle() {
		index = getIntent().getIntExtra("index", 0);
		ArrayList<String> list = getIntent().getStringArrayListExtra("imageUrlList");
		if (list != null) {
			mImageUrlList = list;
		}
		// Any out-of-range index falls back to the first image; with an empty list every index is
		// out of range, so it becomes 0.
		if (index < 0 || index >= mImageUrlList.size()) {
			index = 0;
		}
	}

	@Override
	public void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.images_viewpager);
		mIndexView = (TextView) findViewById(R.id.images_index_textview);
		mViewPager.setAdapter(new ImagePagerAdapter());
		// The page listener is bound only later in bindListener, so the first counter value is set
		// directly here.
		mViewPager.setCurrentItem(index);
		showIndex(index);
	}

	@Override
	public void bindListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
	}

	private void showIndex(int position) {
		if (mImageUrlList.isEmpty()) {
			mIndexView.setText("");
		} else {
			// Positions start at 0, so the third of five images shows "3/5".
			mIndexView.setText((position + 1) + "/" + mImageUrlList.size());
		}
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_images;
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView);
			imageLoader.displayImage(mImageUrlList.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
