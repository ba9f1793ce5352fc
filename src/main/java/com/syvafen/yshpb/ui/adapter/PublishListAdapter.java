/*
 * Binds each publishable category to a row with an icon, a name and a non-scrolling grid of its
 * sub-categories, and starts a publish screen when a sub-category is tapped. The icon comes from
 * showImageView, which maps the parent's identify code to one entry of
 * GlobalConstant.SUB_KINDS_RES_ID. For each row, getView builds a fresh PublishChildGridAdapter
 * and a click listener that closes over both the parent item and its child list. Rows without
 * children have the grid's adapter and listener cleared.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalConstant;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.ui.kinds.cityinfo.CityInfoPublishActivity;
import com.syvafen.yshpb.ui.publish.PublishInfoActivity;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.widget.CanNotScrollGridView;

import java.util.ArrayList;

/**
 * 我要发布适配器
 *
 */
public class PublishListAdapter extends ListViewAdapter<KindItem> {
    
    public PublishListAdapter(Context context) {
        super(context);
    }
    
    public View getView(int position, View contentView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.ysh_publish_list_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) contentView.findViewById(R.id.publish_list_item_imageview);
            holder.nameTextView = (TextView) contentView.findViewById(R.id.publish_list_item_textview);
            holder.gridView = (CanNotScrollGridView) contentView.findViewById(R.id.publish_list_item_gridview);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // Rows past the end of mList, or a null mList, return the recycled view unchanged.
        if (mList != null && mList.size() > position) {
            
            // Declared final because the click listener below reads the parent's identify when a
            // cell is tapped.
            final KindItem item = mList.get(position);
            if (item != null) {
                showImageView(holder.imageView, item.getIdentify());
                holder.nameTextView.setText(item.getName());
            }
            
            final ArrayList<KindItem> kindItemList = item != null ? item.getKindItemList() : null;
            if (!ListUtil.isEmpty(kindItemList)) {
                // A new child adapter per bind keeps a recycled row from showing the previous
                // row's sub-categories.
                PublishChildGridAdapter publishChildGridAdapter = new PublishChildGridAdapter(mContext);
                publishChildGridAdapter.setList(kindItemList);
                holder.gridView.setAdapter(publishChildGridAdapter);
                publishChildGridAdapter.notifyDataSetChanged();
                
                holder.gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // This position is the tapped cell's index within the child grid, not the
                        // row position.
                        KindItem kindItem = kindItemList.get(position);
                        
                        if (kindItem != null && item != null) {
                            int cateId = kindItem.getId();
                            String identify = item.getIdentify();
                            // The branch tests the child's identify, while the extra passed on is
                            // the parent's. Example: a child with identify "ershoujiaoyi" opens
                            // CityInfoPublishActivity with no extras; any other child opens
                            // PublishInfoActivity with cateId set to the child's id and identify
                            // set to the parent's code.
                            if ("ershoujiaoyi".equals(kindItem.getIdentify())) {
                                Intent intent = new Intent(mContext, CityInfoPublishActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, PublishInfoActivity.class);
                                intent.putExtra("cateId", cateId);
                                intent.putExtra("identify", identify);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
            } else {
                // Clearing both stops a recycled row from showing or launching the sub-categories
                // of its earlier item.
                holder.gridView.setAdapter(null);
                holder.gridView.setOnItemClickListener(null);
            }
        }
        return contentView;
    }
    
    /**
     * 显示对应的ImageView
     *
     */
    private void showImageView(ImageView imageView, String identify) {
        // Eight identify codes map in order to indexes 0 through 7 of SUB_KINDS_RES_ID, so that
        // array must hold at least eight entries. Example: "esjy" selects index 5.
        if ("jzfw".equals(identify)) {
            imageView.setImageResource(GlobalConstant.SUB_KINDS_RES_ID[0]);
        } else if ("ydfw".equals(identify)) {
            imageView.setImageResource(GlobalConstant.SUB_KINDS_RES_ID[1]);
        } else if ("wxfw".equals(identify)) {
            imageView.setImageResource(GlobalConstant.SUB_KINDS_RES_ID[2]);
        } else if ("ppfw".equals(identify)) {
            imageView.setImageResource(GlobalConstant.SUB_KINDS_RES_ID[3]);
        } else if ("lyfw".equals(identify)) {
            imageView.setImageResource(GlobalConstant.SUB_KINDS_RES_ID[4]);
        } else if ("esjy".equals(identify)) {
            imageView.setImageResource(GlobalConstant.SUB_KINDS_RES_ID[5]);
        } else if ("jypx".equals(identify)) {
            imageView.setImageResource(GlobalConstant.SUB_KINDS_RES_ID[6]);
        } else if ("bmfw".equals(identify)) {
            imageView.setImageResource(GlobalConstant.SUB_KINDS_RES_ID[7]);
        } else {
            // A null or unlisted identify clears the image, so a recycled row does not keep its
            // previous icon.
            imageView.setImageResource(0);
        }
        
    }

    /**
     * 视图容器
     */
    class ViewHolder {
        
        ImageView imageView;
        
        TextView nameTextView;
        
        CanNotScrollGridView gridView;
    }
}
