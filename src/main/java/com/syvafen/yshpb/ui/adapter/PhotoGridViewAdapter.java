package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.util.StringUtil;

/**
 * 发布页面待上传图片的适配器：列表项为本地图片路径，""表示空位
 */
public class PhotoGridViewAdapter extends GridViewAdapter<String> {

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .build();

    public PhotoGridViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ysh_photo_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.photo_item_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String path = mList.get(position);
        if (StringUtil.isEmpty(path)) {
            // 空位只显示底色
            imageLoader.cancelDisplayTask(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setBackgroundResource(R.color.d_popup_selected_color);
        } else {
            // Clears the slot color that a recycled cell may still carry from an earlier empty
            // slot.
            holder.imageView.setBackgroundResource(0);
            imageLoader.displayImage("file://" + path, holder.imageView, options);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
