/*
 * Read-only id/name pair for one car model, parsed by Gson from modelid and modelname; the id is
 * kept as a string.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 汽车车型（usedcar/getCarModelList）
 */
public class CarModeItem implements Serializable {

	private static final long serialVersionUID = -7687857863268611571L;

	@SerializedName("modelid")
	private String modelId;

	@SerializedName("modelname")
	private String modelName;

	public String getModelId() {
		return modelId;
	}

	public String getModelName() {
		return modelName;
	}
}
