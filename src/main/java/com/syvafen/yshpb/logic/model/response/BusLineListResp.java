/*
 * Maps the "data" array of a bus line response into BusLineItem objects through Gson.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.BusLineItem;

import java.util.ArrayList;

public class BusLineListResp extends CommonResp {
	
	private static final long serialVersionUID = 1636980619118326297L;
	
	/**
	 * Defaults to an empty list, so callers can iterate even when the server omits "data".
	 */
	@SerializedName("data")
	private ArrayList<BusLineItem> busLineList = new ArrayList<BusLineItem>();

	public ArrayList<BusLineItem> getBusLineList() {
		return busLineList;
	}

	public void setBusLineList(ArrayList<BusLineItem> busLineList) {
		this.busLineList = busLineList;
	}
	
}
