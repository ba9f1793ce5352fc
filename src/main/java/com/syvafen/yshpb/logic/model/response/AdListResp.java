/*
 * Carries the AdItem entries that Gson reads from the JSON "data" array, on top of the CommonResp
 * fields.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.AdItem;

import java.util.ArrayList;

/** 广告 */
public class AdListResp extends CommonResp {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts as an empty list, so a response without "data" yields an empty list rather than null.
	 */
	@SerializedName("data")
	private ArrayList<AdItem> adItems = new ArrayList<AdItem>();

	public ArrayList<AdItem> getAdItems() {
		return adItems;
	}

	public void setAdItems(ArrayList<AdItem> adItems) {
		this.adItems = adItems;
	}

}
