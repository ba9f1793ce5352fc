package com.syvafen.yshpb.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.yshpb.R;

/**
 * 上传图片：拍照或从相册选择
 */
public class UploadPicturePopupWindow extends MyPopupWindow {

	private View camaraView;
	private View selectView;
	private View.OnClickListener listener;

	/**
	 * Both buttons share listener, which tells them apart by view id (camara_picture,
	 * select_picture).
	 */
	public UploadPicturePopupWindow(Context mContext, int layoutId, View.OnClickListener listener) {
		super(mContext, layoutId);
		this.listener = listener;
		initPopupWindow();
		initViews();
		bindLisener();
	}

	@Override
	public void initViews() {
		camaraView = view.findViewById(R.id.camara_picture);
		selectView = view.findViewById(R.id.select_picture);
	}

	@Override
	public void bindLisener() {
		camaraView.setOnClickListener(listener);
		selectView.setOnClickListener(listener);
	}

}
