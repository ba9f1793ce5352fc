/*
 * Popup offering two delivery options whose buttons both call the one listener given at
 * construction, which tells them apart by view id. listener is stored before bindLisener runs, and
 * initViews runs before it, because binding uses both.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.yshpb.R;

/**
 * 配送方式
 */
public class DeliveryPopupWindow extends MyPopupWindow{

	/**
	 * 自提按钮
	 */
	private View selfView;
	
	/**
	 * 免费配送
	 */
	private View freeView;
	private View.OnClickListener listener;
	
	public DeliveryPopupWindow(Context mContext, int layoutId, View.OnClickListener listener) {
		super(mContext, layoutId);
		this.listener = listener;
		initPopupWindow();
		initViews();
		bindLisener();
	}
	
	@Override
	public void initViews() {
		selfView =view.findViewById(R.id.self_button);
		freeView = view.findViewById(R.id.free_button);
	}

	@Override
	public void bindLisener() {
		selfView.setOnClickListener(listener);
		freeView.setOnClickListener(listener);
	}

}
