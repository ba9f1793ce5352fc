/*
 * Holds the signed-in user. Gson fills the annotated fields from the login, third-party login or
 * register data, and the client then sets login type, password, remember flag and token save time
 * through setters. Every String field starts as an empty string, so a key missing from the JSON
 * reads as "" instead of null. Fields without SerializedName are still read and written by Gson
 * under their Java names, and all fields take part in Java serialization.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 登录用户（user/login、thirdlogin/thirdlogin、user/register 的 data）
 * 登录方式、密码、记住密码、token更新时间由客户端填写
 */
public class UserItem implements Serializable {

	private static final long serialVersionUID = -5911039150189277181L;

	/** 用户id */
	@SerializedName("uid")
	private String uid = "";

	/** 昵称 */
	@SerializedName("username")
	private String username = "";

	/** 姓名 */
	@SerializedName("fullname")
	private String fullname = "";

	/** 绑定手机 */
	@SerializedName("telphone")
	private String telphone = "";

	@SerializedName("groupid")
	private String groupid = "";

	@SerializedName("token")
	private String token = "";

	/** 商家审核状态 */
	@SerializedName("verify")
	private String verify = "";

	/** 性别 "1"男 "0"女 */
	@SerializedName("gender")
	private String gender = "";

	@SerializedName("shopid")
	private String shopId = "";

	@SerializedName("shopname")
	private String shopName = "";

	/** 头像 */
	@SerializedName("image")
	private ImageItem imageItem;

	/** 登录方式 "1"手机 "2"QQ/微博（客户端） */
	private String loginType = "";

	/** 密码（客户端） */
	private String password = "";

	/** 记住密码（客户端） */
	private String rememberPwd = "";

	/** token保存时间（客户端） */
	private long tokenUpdateDate;

	/**
	 * Getters return the field itself; an empty uid means no id has been parsed or set.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Setting a new token leaves tokenUpdateDate unchanged; call setTokenUpdateDate separately.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	/**
	 * imageItem has no default, so unlike the String fields it is null when image is absent.
	 */
	public ImageItem getImageItem() {
		return imageItem;
	}

	public void setImageItem(ImageItem imageItem) {
		this.imageItem = imageItem;
	}

	public String getLoginType() {
		return loginType;
	}

	/**
	 * Values are string codes, so compare them with equals.
	 */
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRememberPwd() {
		return rememberPwd;
	}

	public void setRememberPwd(String rememberPwd) {
		this.rememberPwd = rememberPwd;
	}

	public void setTokenUpdateDate(long tokenUpdateDate) {
		this.tokenUpdateDate = tokenUpdateDate;
	}
}
