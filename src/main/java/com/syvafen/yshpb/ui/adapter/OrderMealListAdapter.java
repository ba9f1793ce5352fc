/*
 * Binds each top-level meal category to a row holding its name and a non-scrolling grid of its
 * sub-categories, and turns a tap on a sub-category into an activity launch. For each row, getView
 * builds a fresh PublishChildGridAdapter over the item's child list and attaches a click listener
 * that closes over that list. Rows without children get both the adapter and the listener cleared.
 * A tap stores the child's id in GlobalVariable.CATEGORY_ID, then picks the target screen from the
 * child's identify and the isNearPage flag set through setNearPage.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.ui.kinds.OrderGoodsActivity;
import com.syvafen.yshpb.ui.kinds.ShopListActivity;
import com.syvafen.yshpb.ui.near.NearShopActivity;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.widget.CanNotScrollGridView;

import java.util.ArrayList;

/**
 * 点菜指定的数据适配器(根据不同种类进行显示对应子种类)
 *
 */
public class OrderMealListAdapter extends ListViewAdapter<KindItem> {

    /**
     * 是否是附近
     */
    private boolean isNearPage = false;
    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public OrderMealListAdapter(Context context) {
        super(context);
    }

    /**
     * 是否是附近点餐
     *
     * @param isNearPage
     */
    public void setNearPage(boolean isNearPage) {
        // Read when a grid cell is tapped rather than when the row is bound, so changing it also
        // redirects listeners already attached to visible rows.
        this.isNearPage = isNearPage;
    }

    public View getView(int position, View contentView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.ysh_order_meal_list_item, null);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) contentView.findViewById(R.id.order_meal_list_item_textview);
            holder.gridView = (CanNotScrollGridView) contentView.findViewById(R.id.order_meal_list_item_gridview);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // The size check guards against a position past the end of the list; when it fails, the
        // recycled view is returned with its old contents.
        if (mList != null && mList.size() > position) {
            KindItem item = mList.get(position);
            if (item != null) {
                holder.nameTextView.setText(item.getName());
            }

            final ArrayList<KindItem> kindItemList = item != null ? item.getKindItemList() : null;
            if (!ListUtil.isEmpty(kindItemList)) {
                PublishChildGridAdapter publishChildGridAdapter = new PublishChildGridAdapter(mContext);
                publishChildGridAdapter.setList(kindItemList);
                // A new child adapter is made on every bind, so a recycled row does not show the
                // previous row's children.
                holder.gridView.setAdapter(publishChildGridAdapter);
                publishChildGridAdapter.notifyDataSetChanged();

                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Here position is the cell's index in the child grid, shadowing the row
                        // position; it indexes the list captured when this row was bound.
                        KindItem kindItem = kindItemList.get(position);
                        if (kindItem != null) {
                            GlobalVariable.CATEGORY_ID = kindItem.getId();
                            Intent intent = new Intent();
                            String identify = kindItem.getIdentify();
                            // Example: a child whose identify is "waimai" opens OrderGoodsActivity
                            // with its name and identify. Any other child opens NearShopActivity
                            // when isNearPage is true or ShopListActivity otherwise, passing
                            // cateId, name and isMealPage true.
                            if ("waimai".equals(identify)) {
                                intent.setClass(mContext, OrderGoodsActivity.class);
                                intent.putExtra("name", kindItem.getName());
                                intent.putExtra("identify", identify);
                                mContext.startActivity(intent);
                            } else {
                                if (isNearPage) {
                                    intent.setClass(mContext, NearShopActivity.class);
                                } else {
                                    intent.setClass(mContext, ShopListActivity.class);
                                }
                                intent.putExtra("cateId", kindItemList.get(position).getId());
                                intent.putExtra("name", kindItemList.get(position).getName());
                                intent.putExtra("isMealPage", true);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                    
                });
            } else {
                // Clearing the adapter and listener stops a recycled row from showing or launching
                // the children of the row it held before.
                holder.gridView.setAdapter(null);
                holder.gridView.setOnItemClickListener(null);
            }
        }
        return contentView;
    }
    
    /**
     * 视图容器类
     */
    class ViewHolder {
        
        TextView nameTextView;
        
        CanNotScrollGridView gridView;
    }

}
