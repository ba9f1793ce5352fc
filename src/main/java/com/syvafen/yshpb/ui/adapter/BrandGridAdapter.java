/*
 * Fills a two-column grid of BrandItem tiles, each with a fixed size, a background chosen by
 * position, a category icon and the item's name. getView sizes and colours every tile on each
 * bind, recycled or not. It then sets the icon through showImageView, which looks only at the
 * item's identify string.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalConstant;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.BrandItem;
import com.syvafen.yshpb.util.Util;

public class BrandGridAdapter extends GridViewAdapter<BrandItem> {

    public BrandGridAdapter(Context mContext) {
        super(mContext);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ysh_sub_kinds_grid_item, null);
            holder.mItemView = (LinearLayout) convertView.findViewById(R.id.sub_kinds_grid_item_layout);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.sub_kinds_grid_item_img);
            holder.mNameView = (TextView) convertView.findViewById(R.id.sub_kinds_grid_item_text);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Takes half of the screen width after 30dp is removed, so two tiles fit per row. For
        // example, with screenWidth 1080 and dpToPixel returning 90 for 30dp, each tile is (1080 -
        // 90) / 2 = 495 px wide. Integer division drops any odd pixel.
        int ItemWidth = (GlobalVariable.screenWidth - Util.dpToPixel(mContext, 30)) / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ItemWidth, Util.dpToPixel(mContext, 70));
        // Layout params are replaced on every bind, so a recycled tile always gets the computed
        // width and a 70dp height whatever row it showed before.
        holder.mItemView.setLayoutParams(params);
        // The background selector is picked by position, and positions 6 and above reuse the first one.
        if (position == 0) {
            holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_1_selector);
        } else if (position == 1) {
            holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_2_selector);
        } else if (position == 2) {
            holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_3_selector);
        } else if (position == 3) {
            holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_4_selector);
        } else if (position == 4) {
            holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_5_selector);
        } else if (position == 5) {
            holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_6_selector);
        } else {
            holder.mItemView.setBackgroundResource(R.drawable.ysh_sub_kinds_grid_1_selector);
        }

        // The null checks skip only the icon and name. The size and background above are set even
        // when the list or the item is missing.
        if (mList != null) {
            BrandItem item = mList.get(position);

            if (item != null) {
               showImageView(holder.mImageView, item.getIdentify());
               holder.mNameView.setText(item.getTname());
               
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout mItemView;
        private ImageView mImageView;
        private TextView mNameView;
    }
    
    /**
     * 显示店铺的分类图
     */
    private void showImageView(ImageView imageView, String identify) {
        // Only three identify values have icons, taken from indexes 0 to 2 of SUB_KINDS_4_RES_ID.
        // Any other value shows ysh_default_img_ad, and so does null, because equals on a string
        // literal returns false for null.
        if ("jiadianshouhou".equals(identify)) {
            imageView.setImageResource(GlobalConstant.SUB_KINDS_4_RES_ID[0]);
        } else if ("baoxianshouhou".equals(identify)) {
            imageView.setImageResource(GlobalConstant.SUB_KINDS_4_RES_ID[1]);
        } else if ("4sshouhou".equals(identify)) {
            imageView.setImageResource(GlobalConstant.SUB_KINDS_4_RES_ID[2]);
        } else {
            imageView.setImageResource(R.drawable.ysh_default_img_ad);
        }
    }
}
