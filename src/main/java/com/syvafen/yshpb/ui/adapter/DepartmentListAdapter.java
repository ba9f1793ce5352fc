/*
 * Plain text list of departments using its own row layout; getText supplies the department name
 * that each row shows.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.DepartmentItem;

/**
 * 科室列表，每行显示科室名称
 */
public class DepartmentListAdapter extends TextListAdapter<DepartmentItem> {

	public DepartmentListAdapter(Context context) {
		super(context, R.layout.ysh_department_item, R.id.department_item_name);
	}

	@Override
	protected String getText(DepartmentItem item) {
		return item.getDepName();
	}
}
