/*
 * Wraps a "data" array of PopuItem entries for area lists; Gson binds the array to the list field.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.PopuItem;

import java.util.ArrayList;

public class AreaListResp extends CommonResp {

	private static final long serialVersionUID = -1506959078185934776L;
	/**
	 * Initialized empty, so getAreaItems returns a list of size 0 when the key is missing.
	 */
	@SerializedName("data")
	private ArrayList<PopuItem> areaItems = new ArrayList<PopuItem>();

	public ArrayList<PopuItem> getAreaItems() {
		return areaItems;
	}

	/**
	 * Stores the given list reference as is, so later changes by the caller show through.
	 */
	public void setAreaItems(ArrayList<PopuItem> areaItems) {
		this.areaItems = areaItems;
	}
	
}
