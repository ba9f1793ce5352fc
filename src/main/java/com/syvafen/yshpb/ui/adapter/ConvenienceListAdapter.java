/*
 * Lists ConvenienceItem entries as rows with a title and an icon. Each bind gives the icon two
 * layers. showImageView sets a bundled background chosen by the item's identify, and the shared
 * ImageLoader then loads getIconUrl into the same ImageView's image. The loader and its display
 * options are set up once in the constructor and reused by every row.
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
import com.syvafen.yshpb.logic.global.GlobalConstant;
import com.syvafen.yshpb.logic.model.ConvenienceItem;

public class ConvenienceListAdapter extends ListViewAdapter<ConvenienceItem> {

    /**
     * Process-wide Universal Image Loader singleton. It must have been initialised before
     * displayImage is called.
     */
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions mOptions = null;

    public ConvenienceListAdapter(Context mContext) {
        super(mContext);
        mImageLoader = ImageLoader.getInstance();
        // Loaded icons are cached in memory only, never on disk, and EXIF orientation is applied.
        // resetViewBeforeLoading clears a recycled ImageView's image before the new load, so a
        // reused row does not show the previous row's icon while the new one loads.
        mOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(false)
        .considerExifParams(true)
        .resetViewBeforeLoading(true)
        .build();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ysh_near_list_group_item, null);
            holder.leftImageView =(ImageView)convertView.findViewById(R.id.near_list_group_left_imageview);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.near_list_group_textview);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // mList is read here without a null check, so data must be set before the list view asks
        // for rows.
        ConvenienceItem item = mList.get(position);

        if (item != null) {
            String identify = item.getIdentify();
            holder.titleView.setText(item.getName());
            // The background is set before the load starts, so it stays visible while the image
            // layer is still empty.
            showImageView(holder.leftImageView, identify);
            // displayImage loads asynchronously and ties the request to this ImageView, so a
            // recycled view's earlier request gives way to this one.
            mImageLoader.displayImage(item.getIconUrl(), holder.leftImageView, mOptions);
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView leftImageView;
        private TextView titleView;
    }
    
    /**
     * 显示生活便民类图标
     */
    private void showImageView(ImageView imageView, String identify) {
        // Maps identify to indexes 0–13, so KINDS_CONVENIENCE_ID needs at least 14 entries. An
        // unknown or null identify clears the background.
        if ("jiankangguwen".equals(identify)) {
            imageView.setBackgroundResource(GlobalConstant.KINDS_CONVENIENCE_ID[0]);
        } else if ("feijipiao".equals(identify)) {
            imageView.setBackgroundResource(GlobalConstant.KINDS_CONVENIENCE_ID[1]);
        } else if ("huochepiao".equals(identify)) {
            imageView.setBackgroundResource(GlobalConstant.KINDS_CONVENIENCE_ID[2]);
        } else if ("weizhangchaxun".equals(identify)) {
            imageView.setBackgroundResource(GlobalConstant.KINDS_CONVENIENCE_ID[3]);
        } else if ("kuaidichaxun".equals(identify)) {
            imageView.setBackgroundResource(GlobalConstant.KINDS_CONVENIENCE_ID[4]);
        } else if ("yinhangATM".equals(identify)) {
            imageView.setBackgroundResource(GlobalConstant.KINDS_CONVENIENCE_ID[5]);
        } else if ("shuidianyingyeting".equals(identify)) {
            imageView.setBackgroundResource(GlobalConstant.KINDS_CONVENIENCE_ID[6]);
        } else if ("film".equals(identify)) {
            imageView.setBackgroundResource(GlobalConstant.KINDS_CONVENIENCE_ID[7]);
        } else if ("lifeinfo".equals(identify)) {
            imageView.setBackgroundResource(GlobalConstant.KINDS_CONVENIENCE_ID[8]);
        } else if ("onlinesearch".equals(identify)) {
            imageView.setBackgroundResource(GlobalConstant.KINDS_CONVENIENCE_ID[9]);
        } else if ("numbermarket".equals(identify)) {
            imageView.setBackgroundResource(GlobalConstant.KINDS_CONVENIENCE_ID[10]);
        } else if ("qichepiaoyuding".equals(identify)) {
            imageView.setBackgroundResource(GlobalConstant.KINDS_CONVENIENCE_ID[11]);
        } else if ("falvguwen".equals(identify)) {
            imageView.setBackgroundResource(GlobalConstant.KINDS_CONVENIENCE_ID[12]);
        } else if ("gongjijinchaxun".equals(identify)) {
            imageView.setBackgroundResource(GlobalConstant.KINDS_CONVENIENCE_ID[13]);
        } else {
            imageView.setBackgroundResource(0);
        }
    }
}
