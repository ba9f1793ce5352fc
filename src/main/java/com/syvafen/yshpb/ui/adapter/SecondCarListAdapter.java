/*
 * Lists second-hand car listings with a title, price, posting time and the first listing photo,
 * loaded asynchronously through Universal Image Loader. Views are cached in a ViewHolder and
 * refilled from each SecondItem on every bind. The shared ImageLoader instance and a single
 * DisplayImageOptions set are reused for all rows.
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
 * 二手车列表适配器类
 *
 */
public class SecondCarListAdapter extends ListViewAdapter<SecondItem> {

    /**
     * The library's singleton, which requires init with a configuration before displayImage works.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    /**
     * Shows a transparent placeholder while loading, caches images in memory and on disk, and
     * honours EXIF orientation.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.ysh_transparent_img)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .build();
    
    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public SecondCarListAdapter(Context context) {
        super(context);
    }

    @Override
    public void setListView(ListView view) {
        // Only delegates to ListViewAdapter.
        super.setListView(view);
    }

    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.ysh_second_car_list_item, null);
            viewHolder.mTextImageImg = (ImageView) contentView.findViewById(R.id.second_car_item_text_image_img);
            viewHolder.mTextImageTitle = (TextView) contentView.findViewById(R.id.second_car_item_text_image_title);
            viewHolder.mTextImageYear = (TextView) contentView.findViewById(R.id.second_car_item_text_image_year);
            viewHolder.mTextImageDistance = (TextView) contentView.findViewById(R.id.second_car_item_text_image_distance);
            viewHolder.mNewsTime = (TextView)contentView.findViewById(R.id.second_car_item_time_textview);
            viewHolder.mTextPriceView = (TextView) contentView.findViewById(R.id.second_car_item_price_textview);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        // A null mList or null item skips filling, so the recycled row keeps its earlier content.
        if (mList != null && mList.get(position) != null) {
            SecondItem item = mList.get(position);
            if (item != null) {
                viewHolder.mTextImageTitle.setText(item.getTitle());
                viewHolder.mTextImageYear.setText("2014年");
                viewHolder.mTextImageDistance.setText("1.1万公里");
                viewHolder.mTextPriceView.setText(item.getPrice());
                // The dateline string is formatted by TimeUtil.formatPHPTime before display.
                viewHolder.mNewsTime.setText(TimeUtil.formatPHPTime(item.getDateline()));
                
                String[] imageUrls = item.getImageUrls();
                // Only the first URL is shown. A missing or empty URL array hides the image view,
                // and the VISIBLE branch restores it when a recycled row reaches an item with
                // photos.
                if(imageUrls != null && imageUrls.length > 0){
                    viewHolder.mTextImageImg.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(imageUrls[0], viewHolder.mTextImageImg, options);
                }
                else{
                    viewHolder.mTextImageImg.setVisibility(View.GONE);
                }
            }
        }
        return contentView;
    }

    /**
     * 视图容器类
     */
    private class ViewHolder {
        
        private ImageView mTextImageImg;
        
        private TextView mTextImageTitle;
        
        private TextView mTextImageYear;
        
        private TextView mTextImageDistance;
        
        private TextView mNewsTime;
        
        private TextView mTextPriceView;
    }
}
