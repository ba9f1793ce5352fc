/*
 * Shows BrandServiceItem entries as list rows with a name, a phone number and an address line.
 * getView inflates ysh_brand_sub_list_item only when no view is offered for reuse and keeps its
 * three text views in a ViewHolder tag. Each bind then rewrites the texts from the item at that
 * position.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.BrandServiceItem;
import com.syvafen.yshpb.util.Util;

public class BrandSubListAdapter extends ListViewAdapter<BrandServiceItem> {

    public BrandSubListAdapter(Context mContext) {
        super(mContext);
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
            convertView = mInflater.inflate(R.layout.ysh_brand_sub_list_item, null);
            holder.mNameView = (TextView) convertView
                    .findViewById(R.id.brand_sub_item_name);
            holder.mPhoneView = (TextView) convertView
                    .findViewById(R.id.brand_sub_item_phone);
            holder.mAddress = (TextView) convertView.findViewById(R.id.brand_sub_item_address);

            // The holder stored in the tag lets later binds of this view skip the three
            // findViewById lookups.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList != null) {
            BrandServiceItem item = mList.get(position);

            if (item != null) {
                holder.mNameView.setText(Util.checkNull(item.getFullName()));
                holder.mPhoneView.setText(Util.checkNull(item.getPhone()));
                // TextUtils.isEmpty is true for both null and "", so either case shows the 暂无
                // placeholder after the 地址: prefix instead of a bare prefix.
                if(TextUtils.isEmpty(item.getAddress())){
                    holder.mAddress.setText("地址:暂无");
                }else{
                    holder.mAddress.setText("地址:" + Util.checkNull(item.getAddress()));
                }
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView mNameView;
        private TextView mPhoneView;
        private TextView mAddress;
    }
}
