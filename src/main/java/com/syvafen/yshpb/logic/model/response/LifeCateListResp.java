/*
 * Maps the "data" array of this response to LifeCateItem entries through Gson.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.LifeCateItem;

import java.util.ArrayList;

public class LifeCateListResp extends CommonResp {

	private static final long serialVersionUID = 308823130006110170L;
	/**
	 * Has no initializer, so getLifeCateList returns null when the key is absent.
	 */
	@SerializedName("data")
	private ArrayList<LifeCateItem> lifeCateList;

	public ArrayList<LifeCateItem> getLifeCateList() {
		return lifeCateList;
	}

	public void setLifeCateList(ArrayList<LifeCateItem> lifeCateList) {
		this.lifeCateList = lifeCateList;
	}
	
}
