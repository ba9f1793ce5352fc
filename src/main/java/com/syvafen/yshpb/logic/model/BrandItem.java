package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 品牌售后：类型（brand/brandtype）与品牌（brand/brandlist）
 */
public class BrandItem implements Serializable {

	private static final long serialVersionUID = -4892947678866768342L;

	/** 类型id */
	@SerializedName("tid")
	private String tid;

	/** 类型名称 */
	@SerializedName("tname")
	private String tname;

	/** 类型标识 */
	@SerializedName("identify")
	private String identify;

	/** 品牌id */
	@SerializedName("brandid")
	private String brandId;

	/** 品牌名称 */
	@SerializedName("name")
	private String name;

	/** 品牌电话 */
	@SerializedName("phone")
	private String phone;

	/** 品牌介绍 */
	@SerializedName("info")
	private String info;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
