/*
 * Gson decodes the "data" array of this response into HealthResourceItem entries.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.HealthResourceItem;

import java.util.ArrayList;

/**
 * 体检类型列表
 */
public class HealthResourceListResp extends CommonResp {

	private static final long serialVersionUID = -3282702852193740487L;
	/**
	 * Initialized empty, so getItems returns a list of size 0 when "data" is absent.
	 */
	@SerializedName("data")
	private ArrayList<HealthResourceItem> items = new ArrayList<HealthResourceItem>();

	public ArrayList<HealthResourceItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<HealthResourceItem> items) {
		this.items = items;
	}

}
