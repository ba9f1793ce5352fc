/*
 * Response exposing the JSON data array as a public list of WashCarItem entries, empty when data
 * is absent.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.WashCarItem;

import java.util.ArrayList;

public class WashCarInfoResp extends CommonResp {
	
	private static final long serialVersionUID = -7348579811220399664L;
	@SerializedName("data")
	public ArrayList<WashCarItem> washCarItemList = new ArrayList<WashCarItem>();
}
