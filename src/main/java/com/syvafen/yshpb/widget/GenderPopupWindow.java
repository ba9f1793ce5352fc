/*
 * Popup with man and woman buttons that both report to the one listener given at construction,
 * which tells them apart by view id; listener is stored before bindLisener runs, and initViews
 * runs before it, since binding uses both.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.yshpb.R;

/**
 * 性别选择
 */
public class GenderPopupWindow extends MyPopupWindow {
	
	private View man;
	private View woman;
	private View.OnClickListener listener;

	public GenderPopupWindow(Context mContext, int layoutId, View.OnClickListener listener) {
		super(mContext, layoutId);
		this.listener = listener;
		initPopupWindow();
		initViews();
		bindLisener();
	}

	@Override
	public void initViews() {
		man = view.findViewById(R.id.man_button);
		woman = view.findViewById(R.id.woman_button);
	}

	@Override
	public void bindLisener() {
		man.setOnClickListener(listener);
		woman.setOnClickListener(listener);
	}

}
