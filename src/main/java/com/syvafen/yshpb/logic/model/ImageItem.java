/*
 * One image record in up to four renditions, the url key for the original plus large, middle and
 * small, along with an imageid; Gson fills them from upload or avatar responses. Every field has a
 * setter, so an instance can also be built or edited on the client.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 图片（头像、上传图片 attachment/attachImg、attachment/bindimg 的 data）
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 6520426748974871262L;

	/** 图片id */
	@SerializedName("imageid")
	private String imageid;

	/** 原图 */
	@SerializedName("url")
	private String imageUrl;

	/** 大图 */
	@SerializedName("large")
	private String lagreUrl;

	/** 中图 */
	@SerializedName("middle")
	private String middleUrl;

	/** 小图 */
	@SerializedName("small")
	private String smallUrl;

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Reads the url mapped from the JSON key large, under the accessor name getLagreUrl.
	 */
	public String getLagreUrl() {
		return lagreUrl;
	}

	public void setLagreUrl(String lagreUrl) {
		this.lagreUrl = lagreUrl;
	}

	public String getMiddleUrl() {
		return middleUrl;
	}

	public void setMiddleUrl(String middleUrl) {
		this.middleUrl = middleUrl;
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}
}
