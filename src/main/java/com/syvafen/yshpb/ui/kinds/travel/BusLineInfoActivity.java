/*
 * Shows one bus line passed in by the list screen: its name, its line description, and a swipeable
 * row of its pictures with a "current/total" counter. onCreate reads the item from the intent,
 * finds the views and fills them. updateView builds one ImageView per image URL, and the pager
 * adapter and page listener below index into that view list and the URL list in step. Only the
 * first picture is loaded when its page is created; each other picture loads when its page is
 * selected. Tapping any picture opens the image viewer at the current page.
 */
package com.syvafen.yshpb.ui.kinds.travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.BusLineItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.kinds.ImagesActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.Util;

import java.util.ArrayList;

/**
 * 公交路线详情页
 * @ClassName: BusLineInfoActivity
 * <p/>
 * 
 * 
 */
public class BusLineInfoActivity extends BaseActivity {

    private BusLineItem item;
    
    /**
     * Holds one ImageView per entry of mImages, at the same index, so both lists must stay the
     * same size.
     */
    private ArrayList<ImageView> mViewList;

    /**
     * Imageloader加载资源的设置项
     */
    private DisplayImageOptions mOptions;

    /**
     * 线路名称
     */
    private TextView mNameView;

    /**
     * 线路信息
     */
    private TextView mInfoView;

    /**
     * 图片布局
     */
    private View mImageLayout;
    private TextView mIndexView;
    private ViewPager mViewPager;
    private ArrayList<String> mImages = new ArrayList<String>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getActivityLayout());
        getBundle();
        initViews();
        bindListener();
    }

    /**
     * Falls back to an empty BusLineItem when the intent carries none, so the getters used later
     * always have an object to call on.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            item = (BusLineItem)bundle.getSerializable("item");
        }
        if (item == null) {
            item = new BusLineItem();
        }
    }

    @Override
    public void initViews() {
        // The title is the item name passed through Util.checkNull.
        CommonTitleUtil.initCommonTitle(this, Util.checkNull(item.getName()), null, false, false, false);

        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)// 缓存到内存中
                .showImageOnLoading(R.drawable.ysh_transparent_img)
                .cacheOnDisk(true)// 缓存到sd卡中
                .considerExifParams(true).build();
        mImageLayout = (View)findViewById(R.id.busline_image_layout);
        mIndexView = (TextView)findViewById(R.id.busline_index_textview);
        mNameView = (TextView)findViewById(R.id.busline_name);
        mInfoView = (TextView)findViewById(R.id.busline_line_info);
        
        mViewPager = (ViewPager)findViewById(R.id.busline_image_viewpager);
        updateView();
    }
    
    private void updateView() {
        // With no name, the name view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(item.getName())) {
            mNameView.setText(item.getName());
        }
        if (TextUtils.isEmpty(item.getLine())) {
            mInfoView.setText("暂无");
        } else {
            mInfoView.setText(item.getLine());
        }
        
        // Replaces the starting empty list with the item's own image list; the pager code below
        // reads this field.
        mImages = item.getImages();
        if (!ListUtil.isEmpty(mImages)) {
            mImageLayout.setVisibility(View.VISIBLE);
            // The counter starts on the first page, for example "1/3" for three images, and
            // onPageSelected keeps it current.
            mIndexView.setText("1/" + mImages.size());
            // Reused and cleared on later calls so the view count matches the current image count.
            if (mViewList == null) {
                mViewList = new ArrayList<ImageView>();
            } else {
                mViewList.clear();
            }
            for (int i = 0; i < mImages.size(); i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The default background shows until the image loader fills the view.
                imageView.setBackgroundResource(R.drawable.ysh_default_img_ad);
                mViewList.add(imageView);
            }
            mViewPager.setAdapter(new MyPageAdapter());
            mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        } else {
            // With no images the whole picture area is hidden and no adapter is set.
            mImageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindListener() {}

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_busline_info;
    }
    
    class MyPageAdapter extends PagerAdapter {

        public int getCount() {
            return mViewList.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's ImageView itself, so a page object matches its
            // view by identity.
            return view == object;
        }

        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(mViewList.get(position));
        }

        /**
         * Adds the prebuilt view for this position rather than creating one; destroyItem removes
         * the same ImageView again.
         */
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(mViewList.get(position));

            // Only page 0 loads here, because the pager does not report its first page through
            // onPageSelected when the adapter is set; later pages load in MyPageChangeListener.
            if ((position == 0) && (mImages.size() > 0)) {
                imageLoader.displayImage(mImages.get(position), mViewList.get(position), mOptions);
            }
            
            mViewList.get(position).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (!ListUtil.isEmpty(mImages)) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImagesActivity.class);
                        // The viewer opens at the page currently shown, which may differ from the
                        // position this view was built for.
                        intent.putExtra("index", mViewPager.getCurrentItem());
                        intent.putStringArrayListExtra("imageUrlList", mImages);
                        startActivity(intent);
                    }
                }
            });
            return mViewList.get(position);
        }

        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Returns no saved state, so the pager keeps nothing about its pages.
         */
        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View container) {

        }

        public void finishUpdate(View container) {

        }
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * With three images, selecting position 2 sets the counter to "3/3" and loads
         * mImages.get(2) into mViewList.get(2); selecting a page again asks the image loader to
         * load it again.
         */
        public void onPageSelected(int position) {
            mIndexView.setText(String.valueOf(position + 1) + "/" + mViewList.size());
            ImageView imageView = mViewList.get(position);
            imageLoader.displayImage(mImages.get(position), imageView, mOptions);
        }
    }
}
