package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 二手信息（omarket/postlist、omarket/postDetail）
 */
public class SecondItem implements Serializable {

	private static final long serialVersionUID = -3662625155266810269L;

	@SerializedName("post_id")
	private String postId;

	@SerializedName("title")
	private String title;

	@SerializedName("price")
	private String price;

	@SerializedName("dateline")
	private String dateline;

	@SerializedName("images")
	private String[] imageUrls;

	@SerializedName("content")
	private String content;

	/** 浏览数 */
	@SerializedName("viewnum")
	private String viewNum;

	/** 联系人 */
	@SerializedName("username")
	private String username;

	@SerializedName("phone")
	private String phone;

	/** 属性 */
	@SerializedName("attrs")
	private ArrayList<SecondAttrItem> secondAttrItemList;

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getViewNum() {
		return viewNum;
	}

	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public ArrayList<SecondAttrItem> getSecondAttrItemList() {
		return secondAttrItemList;
	}

	public void setSecondAttrItemList(ArrayList<SecondAttrItem> secondAttrItemList) {
		this.secondAttrItemList = secondAttrItemList;
	}
}
