/*
 * Second-hand market and transfer list; Gson reads the JSON data array into ThreadItem entries.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.ThreadItem;

import java.util.ArrayList;

/**
 * 二手市场和转让的列表
 * 
 */
public class SecondHandListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * Explicitly null, so a reply without data leaves no list; check for null before iterating.
	 */
	@SerializedName("data")
	private ArrayList<ThreadItem> items = null;

	public ArrayList<ThreadItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ThreadItem> items) {
		this.items = items;
	}
}
