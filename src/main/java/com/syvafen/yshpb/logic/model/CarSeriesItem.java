/*
 * Read-only id/name pair for one car series, parsed by Gson from seriesid and seriesname; the id
 * is kept as a string.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 汽车车系（usedcar/getCarSeriesList）
 */
public class CarSeriesItem implements Serializable {

	private static final long serialVersionUID = 4186739259218904270L;

	@SerializedName("seriesid")
	private String seriesId;

	@SerializedName("seriesname")
	private String seriesName;

	public String getSeriesId() {
		return seriesId;
	}

	public String getSeriesName() {
		return seriesName;
	}
}
