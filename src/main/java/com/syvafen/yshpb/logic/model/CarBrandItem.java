/*
 * Read-only id/name pair for one car brand, parsed by Gson from brandid and brandname; the id is
 * kept as a string.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 汽车品牌（usedcar/getCarBrandList）
 */
public class CarBrandItem implements Serializable {

	private static final long serialVersionUID = -2786161343507274456L;

	@SerializedName("brandid")
	private String brandId;

	@SerializedName("brandname")
	private String brandName;

	public String getBrandId() {
		return brandId;
	}

	public String getBrandName() {
		return brandName;
	}
}
