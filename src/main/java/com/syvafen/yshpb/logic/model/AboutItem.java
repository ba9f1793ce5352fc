/*
 * Holds the about-page body that Gson parses from the content key, an html string read back
 * through getContent.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 关于我们（contact/about）
 */
public class AboutItem implements Serializable {

	private static final long serialVersionUID = -8233066330185669197L;

	/** 内容（html） */
	@SerializedName("content")
	private String content;

	public String getContent() {
		return content;
	}
}
