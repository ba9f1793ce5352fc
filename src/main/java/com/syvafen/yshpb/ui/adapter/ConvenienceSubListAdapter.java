/*
 * Shows ConvenienceSubItem entries as rows with a title, a phone number, an address and a
 * distance. Rows reuse the ysh_brand_sub_list_item layout, which also has a distance view. getView
 * inflates only when no view is offered for reuse, caches the four text views in a ViewHolder, and
 * rewrites them on each bind.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ConvenienceSubItem;
import com.syvafen.yshpb.util.Util;

public class ConvenienceSubListAdapter extends ListViewAdapter<ConvenienceSubItem> {

    public ConvenienceSubListAdapter(Context mContext) {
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
            holder.mDistance = (TextView) convertView.findViewById(R.id.brand_sub_item_distance);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList != null) {
            ConvenienceSubItem item = mList.get(position);

            if (item != null) {
                holder.mNameView.setText(Util.checkNull(item.getTitle()));
                holder.mPhoneView.setText(Util.checkNull(item.getPhone()));
                // No empty-address case is handled here. The 地址: prefix is always shown, followed
                // by whatever Util.checkNull returns for the address.
                holder.mAddress.setText("地址:" + Util.checkNull(item.getAddress()));
                // Turning the distance value into display text is left entirely to
                // Util.getDistanceStr.
                holder.mDistance.setText(Util.getDistanceStr(item.getDistance()));
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView mNameView;
        private TextView mPhoneView;
        private TextView mAddress;
        private TextView mDistance;
    }
}
