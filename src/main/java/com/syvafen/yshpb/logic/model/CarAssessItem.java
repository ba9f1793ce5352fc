/*
 * Read-only price range parsed by Gson; both bounds stay strings, so any comparison or arithmetic
 * needs parsing by the caller.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 二手车估价结果（usedcar/getUsedCarPrice）
 */
public class CarAssessItem implements Serializable {

	private static final long serialVersionUID = 5456680502619665570L;

	/** 最低价 */
	@SerializedName("lowprice")
	private String lowPrice;

	/** 最高价 */
	@SerializedName("highprice")
	private String highPrice;

	public String getLowPrice() {
		return lowPrice;
	}

	public String getHighPrice() {
		return highPrice;
	}
}
