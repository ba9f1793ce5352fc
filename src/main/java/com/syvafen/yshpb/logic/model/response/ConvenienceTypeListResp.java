/*
 * Carries the ConvenienceItem types that Gson reads from the JSON "data" array.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.ConvenienceItem;

import java.util.ArrayList;

public class ConvenienceTypeListResp extends CommonResp {
	private static final long serialVersionUID = 3207946992021152380L;
	/**
	 * Initialized empty, so if "data" is missing the getter still returns a usable list of size 0.
	 */
	@SerializedName("data")
    private ArrayList<ConvenienceItem> convenienceItemList = new ArrayList<ConvenienceItem>();

    public ArrayList<ConvenienceItem> getConvenienceItemList() {
        return convenienceItemList;
    }

    public void setConvenienceItemList(ArrayList<ConvenienceItem> convenienceItemList) {
        this.convenienceItemList = convenienceItemList;
    }
}
