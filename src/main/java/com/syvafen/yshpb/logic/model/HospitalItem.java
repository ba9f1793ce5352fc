/*
 * Read-only hospital id/name pair parsed by Gson from the capitalized keys HospitalId and
 * HospitalName.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 医院（hospital/list）
 */
public class HospitalItem implements Serializable {

	private static final long serialVersionUID = -4569174672524766579L;

	@SerializedName("HospitalId")
	private String hospitalId;

	@SerializedName("HospitalName")
	private String hospitalName;

	public String getHospitalId() {
		return hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}
}
