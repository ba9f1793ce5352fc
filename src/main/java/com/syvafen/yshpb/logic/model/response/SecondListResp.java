/*
 * Response whose JSON data array Gson maps into SecondItem entries; SecondDetailResp carries a
 * single one.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.SecondItem;

import java.util.ArrayList;

public class SecondListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until Gson or the setter fills it.
	 */
	@SerializedName("data")
	private ArrayList<SecondItem> secondList;

	public ArrayList<SecondItem> getSecondList() {
		return secondList;
	}

	public void setSecondList(ArrayList<SecondItem> secondList) {
		this.secondList = secondList;
	}
}
