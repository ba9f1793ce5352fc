/*
 * Renders hot second-hand item names as tiles three per row, resizing each tile from the screen
 * width on every bind before setting its name.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.util.Util;

/**
 * 二手物品热门数据适配器
 *
 */
public class SecondGoodsHotGridAdapter extends GridViewAdapter<KindItem> {
    
    public SecondGoodsHotGridAdapter(Context context) {
        super(context);
    }
    
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.ysh_second_goods_hot_grid_item, null);
            holder = new ViewHolder();
            holder.mLayout = (LinearLayout) contentView.findViewById(R.id.second_goods_hot_grid_item_layout);
            holder.nameTextView = (TextView) contentView.findViewById(R.id.second_goods_hot_grid_item_textview);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // Three tiles share the screen width minus 87dp. Example: with screenWidth 1080 and 87dp
        // as 261 px, each tile is (1080 - 261) / 3 = 273 px wide, with integer division dropping
        // any remainder, and 45dp tall.
        int width = (GlobalVariable.screenWidth - Util.dpToPixel(mContext, 87)) / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, Util.dpToPixel(mContext, 45));
        
        holder.mLayout.setLayoutParams(params);
            
        // A null item leaves the recycled tile's previous name in place.
        KindItem item = mList.get(position);
        if (item != null) {
            holder.nameTextView.setText(item.getName());
        }
        return contentView;
    }
    
    /**
     * 视图缓存器类
     */
    class ViewHolder {
        
        LinearLayout mLayout;
        
        TextView nameTextView;
    }
}
