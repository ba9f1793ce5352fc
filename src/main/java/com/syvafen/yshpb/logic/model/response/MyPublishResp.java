/*
 * Response whose JSON data array Gson maps into PublishItem entries.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.PublishItem;

import java.util.ArrayList;

public class MyPublishResp extends CommonResp {
	
	private static final long serialVersionUID = 1L;
	/**
	 * This field is package-private and null by default, unlike the empty lists in some sibling
	 * responses, so readers must handle a missing data key.
	 */
	@SerializedName("data")
	ArrayList<PublishItem> publishItems = null;
	
	public ArrayList<PublishItem> getPublishItems() {
		return publishItems;
	}
	public void setPublishItems(ArrayList<PublishItem> publishItems) {
		this.publishItems = publishItems;
	}
	
}
