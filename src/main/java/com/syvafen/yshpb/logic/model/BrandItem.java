/*
 * One class serves two responses: a brand-type list fills tid, tname and identify, while a brand
 * list fills brandId, name, phone and info. Fields whose keys are absent from a given response
 * stay null, so a caller reads only the group matching the request it made.
 */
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

	public String getTname() {
		return tname;
	}

	public String getIdentify() {
		return identify;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getInfo() {
		return info;
	}
}
