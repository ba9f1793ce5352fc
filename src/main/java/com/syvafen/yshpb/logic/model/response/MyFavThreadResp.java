/*
 * Response whose JSON data array Gson reads into ThreadItem entries; the second-hand list and
 * detail responses use the same item type.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.ThreadItem;

import java.util.ArrayList;

public class MyFavThreadResp extends CommonResp {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, so a missing data key gives an empty list.
	 */
	@SerializedName("data")
	private ArrayList<ThreadItem> threadItems = new ArrayList<ThreadItem>();

	

	public ArrayList<ThreadItem> getThreadItems() {

		return threadItems;

	}

	public void setThreadItems(ArrayList<ThreadItem> threadItems) {

		this.threadItems = threadItems;

	}
}
