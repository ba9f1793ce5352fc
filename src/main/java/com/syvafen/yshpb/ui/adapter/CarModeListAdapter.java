/*
 * Plain text list of car models for used-car valuation; getText gives each row the model name in
 * the shared brand-row layout.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CarModeItem;

/**
 * 二手车评估车型列表适配器
 */
public class CarModeListAdapter extends TextListAdapter<CarModeItem> {

	public CarModeListAdapter(Context context) {
		super(context, R.layout.ysh_car_brand_list_item, R.id.car_brand_list_item_textview);
	}

	@Override
	protected String getText(CarModeItem item) {
		return item.getModelName();
	}
}
