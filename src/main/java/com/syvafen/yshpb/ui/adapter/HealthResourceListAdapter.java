/*
 * Shows each appointment slot as one text row in the department-item layout, joining the slot time
 * and number; for time 14:00 and number 12 the row reads "14:00  第12号".
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.HealthResourceItem;
import com.syvafen.yshpb.util.Util;

/**
 * 可用号源列表，每行显示就诊时间和号序，例如 "08:30  第3号"
 */
public class HealthResourceListAdapter extends TextListAdapter<HealthResourceItem> {

	public HealthResourceListAdapter(Context context) {
		super(context, R.layout.ysh_department_item, R.id.department_item_name);
	}

	@Override
	protected String getText(HealthResourceItem item) {
		return Util.checkNull(item.getResTime()) + "  第" + Util.checkNull(item.getResNumber()) + "号";
	}
}
