package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 二手市场帖子（post/postlist、post/postDetail、post/myposts、collect/collectlist）
 */
public class ThreadItem implements Serializable {

	private static final long serialVersionUID = -9007546417116126703L;

	@SerializedName("tid")
	private String tid;

	/** 收藏id */
	@SerializedName("collect_id")
	private String collectId;

	@SerializedName("subject")
	private String subject;

	@SerializedName("content")
	private String content;

	@SerializedName("dateline")
	private String dateline;

	@SerializedName("images")
	private String[] imageUrls;

	/** 浏览数 */
	@SerializedName("views")
	private String views;

	@SerializedName("price")
	private String goodsPrice;

	@SerializedName("contact")
	private String contact;

	@SerializedName("contact_number")
	private String contactPhone;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String[] getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(String[] imageUrls) {
		this.imageUrls = imageUrls;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
}
