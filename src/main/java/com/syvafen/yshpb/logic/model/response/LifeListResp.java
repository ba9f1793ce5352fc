/*
 * Response whose JSON data array Gson deserializes into a list of LifeItem objects.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.LifeItem;

import java.util.ArrayList;

public class LifeListResp extends CommonResp {

	private static final long serialVersionUID = 3026362732473014907L;

	/**
	 * There is no initializer, so the list is null until Gson or the setter assigns it; check for
	 * null before iterating.
	 */
	@SerializedName("data")
	private ArrayList<LifeItem> lifeList;

	public ArrayList<LifeItem> getLifeList() {
		return lifeList;
	}

	public void setLifeList(ArrayList<LifeItem> lifeList) {
		this.lifeList = lifeList;
	}
}
