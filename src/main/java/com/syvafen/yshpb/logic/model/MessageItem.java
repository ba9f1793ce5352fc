/*
 * Read-only Gson model for one pushed message; title, date and content all stay the raw strings
 * the server sent, and nothing parses the date.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 推送消息（push/push）
 */
public class MessageItem implements Serializable {

	private static final long serialVersionUID = 1045062095758345262L;

	@SerializedName("title")
	private String title;

	@SerializedName("date")
	private String date;

	/** 内容（html） */
	@SerializedName("content")
	private String content;

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}
}
