/*
 * Plain id and name pair filled by Gson; both fields stay null when the JSON omits their keys,
 * since nothing else sets them.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 餐饮类型（category/attrs）
 */
public class MealItem implements Serializable {

	private static final long serialVersionUID = -246414619174923144L;

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
