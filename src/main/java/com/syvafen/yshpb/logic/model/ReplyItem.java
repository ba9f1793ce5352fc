package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 回复（omarket/followpost、post/followpost）
 */
public class ReplyItem implements Serializable {

	private static final long serialVersionUID = -68928200102131702L;

	@SerializedName("id")
	private String id;

	@SerializedName("username")
	private String username;

	@SerializedName("content")
	private String content;

	@SerializedName("date")
	private String date;

	/** 引用的回复 */
	@SerializedName("quote")
	private ReplyItem replyItem;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ReplyItem getReplyItem() {
		return replyItem;
	}

	public void setReplyItem(ReplyItem replyItem) {
		this.replyItem = replyItem;
	}
}
