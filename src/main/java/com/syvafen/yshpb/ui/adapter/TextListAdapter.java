/*
 * Base for one-text-per-row lists: the subclass supplies the layout, the text view id and getText,
 * and getView inflates, fills the text and shades rows once a selection exists.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;

/**
 * 每行只显示一段文字的列表适配器：子类给出行布局、文字控件的 id 和每项的文字。
 * 设置了选中行（setCurrentSelectedPosition）后，选中行以不同底色显示
 */
public abstract class TextListAdapter<T> extends ListViewAdapter<T> {

	private final int layoutId;

	private final int textViewId;

	/**
	 * -1 means no selection, and getView then leaves every row's background untouched.
	 */
	private int selectedPosition = -1;

	public TextListAdapter(Context context, int layoutId, int textViewId) {
		super(context);
		this.layoutId = layoutId;
		this.textViewId = textViewId;
	}

	/**
	 * item 所在行显示的文字
	 */
	protected abstract String getText(T item);

	public void setCurrentSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(layoutId, parent, false);
		}
		T item = mList.get(position);
		if (item != null) {
			((TextView) convertView.findViewById(textViewId)).setText(getText(item));
		}
		// Every row gets one of the two colors, so a recycled row that was once selected loses its
		// shading.
		if (selectedPosition >= 0) {
			convertView.setBackgroundResource(position == selectedPosition
					? R.color.d_popup_selected_color : R.color.d_popup_normal_color);
		}
		return convertView;
	}
}
