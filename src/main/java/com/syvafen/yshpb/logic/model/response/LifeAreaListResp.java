/*
 * Maps the "data" array of this response to LifeAreaItem entries through Gson.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.LifeAreaItem;

import java.util.ArrayList;

public class LifeAreaListResp extends CommonResp{
	private static final long serialVersionUID = -3485187492438960075L;

	/**
	 * Has no initializer, so getLifeAreaList returns null when "data" is missing.
	 */
	@SerializedName("data")
	private ArrayList<LifeAreaItem> lifeAreaList;

	public ArrayList<LifeAreaItem> getLifeAreaList() {
		return lifeAreaList;
	}

	public void setLifeAreaList(ArrayList<LifeAreaItem> lifeAreaList) {
		this.lifeAreaList = lifeAreaList;
	}
}
