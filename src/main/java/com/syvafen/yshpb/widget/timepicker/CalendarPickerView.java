/*
 * A vertical list of months that init builds from the range bounds, each row a freshly built
 * 7-column grid. selectedCal holds the selection. A tap calls selectDate, which swaps the
 * selection, redraws the months through notifyDataSetChanged and reports the old and new day. init
 * must run first, since isSelectable and the adapter need minCal, maxCal and months.
 */
package com.syvafen.yshpb.widget.timepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择：按月上下滚动的日历，每月一张 7 列的日期表。可选范围是 [minDate, maxDate)，
 * 范围外的日期灰色不可点；点一个日期即选中它（单选），原来选中的日期先取消。
 */
public class CalendarPickerView extends ListView {

	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

	/** 每个月的第一天 */
	private final ArrayList<Calendar> months = new ArrayList<Calendar>();

	private final MonthAdapter adapter = new MonthAdapter();

	private Calendar minCal;

	private Calendar maxCal;

	private Calendar selectedCal;

	private OnDateSelectedListener listener;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置可选范围：minDate 当天起，到 maxDate 当天止（不含）。
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		// Times are cut to midnight so every comparison works on whole days.
		minCal = dayOf(minDate);
		maxCal = dayOf(maxDate);
		selectedCal = null;
		months.clear();
		Calendar month = dayOf(minDate);
		month.set(Calendar.DAY_OF_MONTH, 1);
		Calendar lastDay = (Calendar) maxCal.clone();
		// The last selectable day is the one before maxDate, so a maxDate on the 1st adds no row
		// for its month.
		lastDay.add(Calendar.DAY_OF_MONTH, -1);
		// Adds the first of each month up to and including the month of the last day. A range from
		// the 20th of one month to the 5th two months later gives three rows.
		while (!month.after(lastDay)) {
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		setAdapter(adapter);
		return new FluentInitializer();
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	public class FluentInitializer {

		/**
		 * 预先选中 date，并滚动到它所在的月份（不回调监听器）
		 */
		public FluentInitializer withSelectedDate(Date date) {
			if (date != null) {
				selectedCal = dayOf(date);
				// Setting the adapter again (not notifyDataSetChanged) lets setSelection below
				// win over the list's own position sync.
				setAdapter(adapter);
				for (int i = 0; i < months.size(); i++) {
					// A date outside the listed months leaves the list where it was, but it is
					// still stored as the selection.
					if (sameMonth(months.get(i), selectedCal)) {
						setSelection(i);
						break;
					}
				}
			}
			return this;
		}
	}

	private void selectDate(Calendar day) {
		Calendar old = selectedCal;
		selectedCal = day;
		adapter.notifyDataSetChanged();
		if (listener != null) {
			// Unselect is reported before select and is skipped on the first pick. Tapping the
			// already selected day reports it unselected and then selected again.
			if (old != null) {
				listener.onDateUnselected(old.getTime());
			}
			listener.onDateSelected(day.getTime());
		}
	}

	private boolean isSelectable(Calendar day) {
		// The minDate day is included and the maxDate day is not: with the 10th and the 12th, only
		// the 10th and 11th can be picked.
		return !day.before(minCal) && day.before(maxCal);
	}

	private static Calendar dayOf(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private static boolean sameMonth(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
	}

	private TextView newCell(String text) {
		TextView cell = new TextView(getContext());
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		cell.setPadding(0, pad, 0, pad);
		cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}

	/**
	 * 一个月：标题、星期行、日期表
	 */
	private View buildMonth(Calendar first) {
		LinearLayout monthView = new LinearLayout(getContext());
		monthView.setOrientation(LinearLayout.VERTICAL);
		TextView title = newCell(first.get(Calendar.YEAR) + "年" + (first.get(Calendar.MONTH) + 1) + "月");
		title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		title.setTextColor(Color.parseColor("#333333"));
		monthView.addView(title);

		LinearLayout header = new LinearLayout(getContext());
		for (String weekDay : WEEK_DAYS) {
			TextView cell = newCell(weekDay);
			cell.setTextColor(Color.parseColor("#999999"));
			header.addView(cell);
		}
		monthView.addView(header);

		Calendar day = (Calendar) first.clone();
		// Counts the blanks before the 1st: a month starting on Wednesday gives 4 - 1 = 3, and one
		// starting on Sunday gives 0.
		int blanks = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout week = null;
		for (int i = 0; i < blanks + daysInMonth; i++) {
			if (i % 7 == 0) {
				week = new LinearLayout(getContext());
				monthView.addView(week);
			}
			if (i < blanks) {
				week.addView(newCell(""));
				continue;
			}
			// Each cell keeps its own copy, because day moves forward after every cell.
			final Calendar cellDay = (Calendar) day.clone();
			TextView cell = newCell(String.valueOf(cellDay.get(Calendar.DAY_OF_MONTH)));
			if (isSelectable(cellDay)) {
				boolean selected = selectedCal != null
						&& cellDay.getTimeInMillis() == selectedCal.getTimeInMillis();
				cell.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
				if (selected) {
					cell.setBackgroundColor(Color.parseColor("#3399FF"));
				}
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectDate(cellDay);
					}
				});
			} else {
				cell.setTextColor(Color.parseColor("#CCCCCC"));
			}
			week.addView(cell);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		// 补齐最后一行
		while (week != null && week.getChildCount() < 7) {
			week.addView(newCell(""));
		}
		return monthView;
	}

	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Disabled rows keep the list from reacting to taps; only the day cells take clicks.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are not recycled: each call builds a new month grid, which is how selection
			// changes appear after notifyDataSetChanged.
			return buildMonth(months.get(position));
		}
	}

	/**
	 * 日期选中 / 取消选中的回调
	 */
	public interface OnDateSelectedListener {
		void onDateSelected(Date date);

		void onDateUnselected(Date date);
	}
}
