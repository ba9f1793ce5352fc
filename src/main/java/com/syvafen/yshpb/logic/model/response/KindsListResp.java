/*
 * Exposes the KindItem list read from the "data" array as a public field with no accessors.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.KindItem;

import java.util.ArrayList;

public class KindsListResp  extends CommonResp {
	
	private static final long serialVersionUID = -7348579811220399664L;
	
	/**
	 * Callers read and write this field directly, and it starts empty.
	 */
	@SerializedName("data")
	public ArrayList<KindItem> kindItemList = new ArrayList<KindItem>();

}
