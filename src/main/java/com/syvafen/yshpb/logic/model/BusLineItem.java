/*
 * Read-only bus line parsed by Gson: name, line as one string of stops, and images as a list of
 * strings; a missing images key leaves getImages returning null rather than an empty list.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 公交线路（bus/list）
 */
public class BusLineItem implements Serializable {

	private static final long serialVersionUID = -7310719958814626698L;

	/** 线路名称 */
	@SerializedName("name")
	private String name;

	/** 线路站点 */
	@SerializedName("line")
	private String line;

	/** 线路图片 */
	@SerializedName("images")
	private ArrayList<String> images;

	public String getName() {
		return name;
	}

	public String getLine() {
		return line;
	}

	public ArrayList<String> getImages() {
		return images;
	}
}
