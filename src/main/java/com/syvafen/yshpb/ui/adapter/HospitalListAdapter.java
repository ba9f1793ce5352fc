/*
 * Shows each hospital's name as the single text of a ysh_hospital_item row, leaving row building
 * and selection shading to TextListAdapter.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.HospitalItem;

/**
 * 医院列表，每行显示医院名称
 */
public class HospitalListAdapter extends TextListAdapter<HospitalItem> {

	public HospitalListAdapter(Context context) {
		super(context, R.layout.ysh_hospital_item, R.id.hospital_item_name);
	}

	@Override
	protected String getText(HospitalItem item) {
		return item.getHospitalName();
	}
}
