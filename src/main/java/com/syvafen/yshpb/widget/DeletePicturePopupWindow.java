/*
 * Reuses the picture popup wiring with only delete_picture bound to the caller's listener, so the
 * layout must contain that id.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.yshpb.R;

/**
 * 删除图片：与上传图片的弹出框相同，只有一个按钮 delete_picture
 */
public class DeletePicturePopupWindow extends UploadPicturePopupWindow {

	public DeletePicturePopupWindow(Context mContext, int layoutId, View.OnClickListener listener) {
		super(mContext, layoutId, listener, R.id.delete_picture);
	}

}
