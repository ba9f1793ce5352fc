/*
 * Gson model for one reply. It can carry the reply it quotes as a nested ReplyItem under quote,
 * and that nesting goes as deep as the JSON does; getReplyItem returns null when nothing is
 * quoted.
 */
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

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public ReplyItem getReplyItem() {
		return replyItem;
	}
}
