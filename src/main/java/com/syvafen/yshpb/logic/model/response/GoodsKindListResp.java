/*
 * Gson reads the "data" array of this response into GoodsKindItem entries.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.GoodsKindItem;

import java.util.ArrayList;

/** 景区类别 */
public class GoodsKindListResp extends CommonResp {
	
	private static final long serialVersionUID = 6892964612782894299L;
	
	/**
	 * Starts empty, so a missing key leaves getKindList returning a list of size 0 instead of
	 * null.
	 */
	@SerializedName("data")
	private ArrayList<GoodsKindItem> kindList = new ArrayList<GoodsKindItem>();

	public ArrayList<GoodsKindItem> getKindList() {
		return kindList;
	}
	
	public void setKindList(ArrayList<GoodsKindItem> kindList) {
		this.kindList = kindList;
	}

}
