/*
 * Read-only department parsed by Gson; @SerializedName maps the capitalized JSON keys DepId and
 * DepName onto the lowercase fields.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 医院科室（department/list）
 */
public class DepartmentItem implements Serializable {

	private static final long serialVersionUID = -6586782987106526901L;

	@SerializedName("DepId")
	private String depId;

	@SerializedName("DepName")
	private String depName;

	public String getDepId() {
		return depId;
	}

	public String getDepName() {
		return depName;
	}
}
