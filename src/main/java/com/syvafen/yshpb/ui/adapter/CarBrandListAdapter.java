/*
 * Plain text list for used-car valuation: each row of the shared one-text layout shows the item's
 * brand name, supplied through getText.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CarBrandItem;

/**
 * 二手车评估品牌列表适配器
 */
public class CarBrandListAdapter extends TextListAdapter<CarBrandItem> {

	public CarBrandListAdapter(Context context) {
		super(context, R.layout.ysh_car_brand_list_item, R.id.car_brand_list_item_textview);
	}

	@Override
	protected String getText(CarBrandItem item) {
		return item.getBrandName();
	}
}
