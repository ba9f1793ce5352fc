/*
 * Plain text list of car series for used-car valuation; getText supplies each row's series name,
 * shown in the same layout as brands.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CarSeriesItem;

/**
 * 二手车评估车系列表适配器
 */
public class CarSeriseListAdapter extends TextListAdapter<CarSeriesItem> {

	public CarSeriseListAdapter(Context context) {
		super(context, R.layout.ysh_car_brand_list_item, R.id.car_brand_list_item_textview);
	}

	@Override
	protected String getText(CarSeriesItem item) {
		return item.getSeriesName();
	}
}
