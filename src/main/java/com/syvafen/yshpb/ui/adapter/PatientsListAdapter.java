/*
 * Shows one row per patient with name, sex and ID card number. getView fills the cached text views
 * from each PatientsItem, passing the name and ID through Util.checkNull and turning the sex code
 * into a label via getSex.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.PatientsItem;
import com.syvafen.yshpb.util.Util;

/**
 * 数据适配器
 *
 */
public class PatientsListAdapter extends ListViewAdapter<PatientsItem> {

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public PatientsListAdapter(Context context) {
        super(context);
    }

    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.ysh_patients_item, null);

            viewHolder.mNameView = (TextView) contentView.findViewById(R.id.patients_item_name);
            viewHolder.mSexView = (TextView) contentView.findViewById(R.id.patients_item_sex);
            viewHolder.mIdCardView = (TextView) contentView.findViewById(R.id.patients_item_id_card);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        // A null mList or null item skips filling, leaving the recycled row's earlier text in
        // place.
        if(mList != null) {
            PatientsItem item = mList.get(position);
            if (item != null) {
                viewHolder.mIdCardView.setText(Util.checkNull(item.getPatientIdCard()));
                viewHolder.mNameView.setText(Util.checkNull(item.getPatientName()));
                viewHolder.mSexView.setText(getSex(item.getSex()));
            }
        }
        return contentView;
    }

    /**
     * Maps "0" to 男; "1", null and any other code yield the default 女.
     */
    private String getSex(String sexCode) {
        String sex = "女";
        if("0".equals(sexCode)) {
            sex = "男";
        } else if("1".equals(sexCode)){
            sex = "女";
        }
        return sex;
    }

    /**
     * 视图容器类
     */
    private class ViewHolder {

        private TextView mNameView;

        private TextView mSexView;

        private TextView mIdCardView;
    }
}
