/*
 * Maps the "data" array of this response to GoodsTagItem entries.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.GoodsTagItem;

import java.util.ArrayList;

/** 景区标签 */
public class GoodsTagListResp extends CommonResp {
	
	private static final long serialVersionUID = -5951559249265948403L;
	
	/**
	 * Empty by default, so callers get a list of size 0 rather than null when "data" is missing.
	 */
	@SerializedName("data")
	private ArrayList<GoodsTagItem> tagItems = new ArrayList<GoodsTagItem>();

	public ArrayList<GoodsTagItem> getTagItems() {
		return tagItems;
	}

	public void setTagItems(ArrayList<GoodsTagItem> tagItems) {
		this.tagItems = tagItems;
	}

}
