/*
 * Holds HospitalItem entries that Gson reads from the response's "data" array.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.HospitalItem;

import java.util.ArrayList;

/**
 * 获取医院列表
 */
public class HospitalListResp extends CommonResp {

	private static final long serialVersionUID = 2596735353283433548L;

	/**
	 * Empty by default, so a missing key still gives a list to iterate.
	 */
	@SerializedName("data")
	private ArrayList<HospitalItem> items = new ArrayList<HospitalItem>();

	public ArrayList<HospitalItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<HospitalItem> items) {
		this.items = items;
	}

}
