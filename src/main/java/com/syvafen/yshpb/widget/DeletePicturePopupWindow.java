package com.syvafen.yshpb.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.yshpb.R;

/**
 * 删除图片
 */
public class DeletePicturePopupWindow extends MyPopupWindow {

	private View deleteView;
	private View.OnClickListener listener;

	public DeletePicturePopupWindow(Context mContext, int layoutId, View.OnClickListener listener) {
		super(mContext, layoutId);
		this.listener = listener;
		initPopupWindow();
		initViews();
		bindLisener();
	}

	@Override
	public void initViews() {
		deleteView = view.findViewById(R.id.delete_picture);
	}

	@Override
	public void bindLisener() {
		deleteView.setOnClickListener(listener);
	}

}
