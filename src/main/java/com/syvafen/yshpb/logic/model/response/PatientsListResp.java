/*
 * Response whose JSON data array Gson maps into PatientsItem entries.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.PatientsItem;

import java.util.ArrayList;

public class PatientsListResp extends CommonResp {

	private static final long serialVersionUID = -3898444581402280803L;

	/**
	 * Starts empty, so a missing data key gives an empty list; the setter can still store null.
	 */
	@SerializedName("data")
	private ArrayList<PatientsItem> items = new ArrayList<PatientsItem>();

	public ArrayList<PatientsItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<PatientsItem> items) {
		this.items = items;
	}
}
