/*
 * Response reading the JSON data array into ThreadItem entries, the same shape as MyFavThreadResp
 * and SecondHandListResp.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.ThreadItem;

import java.util.ArrayList;

public class MySecondHandResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply has no data key.
	 */
	@SerializedName("data")
	private ArrayList<ThreadItem> threadItems = null;

	public ArrayList<ThreadItem> getThreadItems() {

		return threadItems;

	}

	public void setThreadItems(ArrayList<ThreadItem> threadItems) {

		this.threadItems = threadItems;

	}

}
