/*
 * Service point parsed by Gson, with strings for name, phone and address and a double distance
 * that reads 0 when the key is absent.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 便民服务网点（easylife/list）
 */
public class ConvenienceSubItem implements Serializable {

	private static final long serialVersionUID = -7087584582039923968L;

	/** 名称 */
	@SerializedName("title")
	private String title;

	@SerializedName("phone")
	private String phone;

	@SerializedName("address")
	private String address;

	/** 距离（米） */
	@SerializedName("distance")
	private double distance;

	/** 拼音首字母（客户端） */
	private String sortLetters;

	public String getTitle() {
		return title;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public double getDistance() {
		return distance;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
