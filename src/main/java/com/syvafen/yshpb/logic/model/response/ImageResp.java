/*
 * Reads the image returned under data into an ImageItem, next to the inherited error and msg
 * fields.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.ImageItem;

/**
 * 图片上传/绑定
 */
public class ImageResp extends CommonResp {

	private static final long serialVersionUID = 5985867203720386551L;

	@SerializedName("data")
	private ImageItem imageItem;

	public ImageItem getImageItem() {
		return imageItem;
	}
}
