/*
 * Binds every given button id in the layout to one caller listener, and subclasses change only the
 * id list. findViewById's result is used directly, so each id must exist in the layout.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.yshpb.R;

/**
 * 上传图片：拍照或从相册选择
 */
public class UploadPicturePopupWindow extends MyPopupWindow {

	private View.OnClickListener listener;

	private int[] buttonIds;

	/**
	 * Both buttons share listener, which tells them apart by view id (camara_picture,
	 * select_picture).
	 */
	public UploadPicturePopupWindow(Context mContext, int layoutId, View.OnClickListener listener) {
		this(mContext, layoutId, listener, R.id.camara_picture, R.id.select_picture);
	}

	/**
	 * 布局中 buttonIds 的按钮都交给 listener
	 */
	protected UploadPicturePopupWindow(Context mContext, int layoutId, View.OnClickListener listener,
			int... buttonIds) {
		super(mContext, layoutId);
		this.listener = listener;
		this.buttonIds = buttonIds;
		// listener and buttonIds are assigned before this chain runs, because bindLisener reads
		// both.
		initPopupWindow();
		initViews();
		bindLisener();
	}

	@Override
	public void initViews() {
	}

	@Override
	public void bindLisener() {
		for (int id : buttonIds) {
			view.findViewById(id).setOnClickListener(listener);
		}
	}

}
