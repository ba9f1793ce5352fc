/*
 * Lays out sub-category cells two per row in fixed-size, background-coloured tiles that show each
 * item's name. Every call recomputes the tile size from GlobalVariable.screenWidth, picks one of
 * six backgrounds by position, and then fills the name text. The name view's width in ems is
 * adjusted to the name's length.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.util.Util;

/**
 * 二手分类里选择其他的子种类数据适配器类
 *
 */
public class OtherKindsGridAdapter extends GridViewAdapter<KindItem> {

    public OtherKindsGridAdapter(Context context) {
        super(context);
    }
    
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.ysh_sub_kinds_grid_item, null);
            holder.mItemView = (LinearLayout) contentView.findViewById(R.id.sub_kinds_grid_item_layout);
            holder.mImageView = (ImageView) contentView.findViewById(R.id.sub_kinds_grid_item_img);
            holder.mNameView = (TextView) contentView.findViewById(R.id.sub_kinds_grid_item_text);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // Two tiles share the screen width minus 30dp. Example: with screenWidth 1080 and
        // dpToPixel giving 90 for 30dp, each tile is (1080 - 90) / 2 = 495 px wide; the height is
        // fixed at 80dp.
        int width = (GlobalVariable.screenWidth - Util.dpToPixel(mContext, 30)) / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, Util.dpToPixel(mContext, 80));
        holder.mItemView.setLayoutParams(params);
        // Positions 0-5 use backgrounds 1-6 and position 6 and later reuse the first, so a recycled
        // cell always gets a background set.
        if (position == 0) {
            holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_1);
        } else if(position==1)
        {
            holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_2);
        }else if(position == 2)
        {
            holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_3);
        }
        else if(position == 3)
        {
            holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_4);
        }
        else if(position == 4)
        {
            holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_5);
        }
        else if(position == 5)
        {
            holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_6);
        }
        else
        {
            holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_1);
        }
        
        // When mList is null only the size and background are set, and the cell keeps whatever
        // text it held.
        if(mList != null) {
            KindItem item = mList.get(position);
            if (item != null) {
                if(item.getName() != null) {
                    // Names of exactly four characters narrow the view to two ems; shorter or
                    // longer names get three. A null name skips this and keeps the previous ems
                    // setting.
                    if(item.getName().length() < 4) {
                        holder.mNameView.setEms(3);
                    } else if(item.getName().length() == 4) {
                        holder.mNameView.setEms(2);
                    } else if(item.getName().length() > 4) {
                        holder.mNameView.setEms(3);
                    }
                }
                // The icon view is hidden on every bind, so its image resource is set but not
                // shown.
                holder.mImageView.setVisibility(View.GONE);
                holder.mImageView.setImageResource(item.getResId());
                holder.mNameView.setText(item.getName());
            }
        }
        return contentView;
    }
    
    private class ViewHolder {
        
        private LinearLayout mItemView;
        
        private ImageView mImageView;
        
        private TextView mNameView;
    }
}
