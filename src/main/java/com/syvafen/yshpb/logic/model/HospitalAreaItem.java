/*
 * Area id/name pair parsed by Gson from the capitalized keys AreaId and AreaName; its setters also
 * let the client build or change an entry without any JSON.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 医院区域（area/query）
 */
public class HospitalAreaItem implements Serializable {

	private static final long serialVersionUID = 4227650350585384013L;

	@SerializedName("AreaId")
	private String areaId;

	@SerializedName("AreaName")
	private String areaName;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
