/*
 * Finds the day spinner by its platform id and hides it. It keeps the title showing year and
 * month, set in the constructor and again on every picker change.
 */
package com.syvafen.yshpb.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * 年月选择对话框：DatePickerDialog 只显示年和月，日不显示（仍按传入的日回调）
 */
public class MonPickerDialog extends DatePickerDialog {

	@SuppressWarnings("deprecation")
	public MonPickerDialog(Context context, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		// The Holo theme gives the spinner picker, whose day column can be hidden.
		super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
		getDatePicker().setCalendarViewShown(false);
		View dayView = getDatePicker().findViewById(
				Resources.getSystem().getIdentifier("day", "id", "android"));
		if (dayView != null) {
			dayView.setVisibility(View.GONE);
		}
		// monthOfYear is zero-based, so 0 is shown as 1月.
		setTitle(year + "年" + (monthOfYear + 1) + "月");
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
		super.onDateChanged(view, year, month, dayOfMonth);
		setTitle(year + "年" + (month + 1) + "月");
	}
}
