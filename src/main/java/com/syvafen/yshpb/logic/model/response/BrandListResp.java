/*
 * Deserialization target whose "data" array Gson turns into BrandItem objects kept in an
 * ArrayList.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.BrandItem;

import java.util.ArrayList;

public class BrandListResp extends CommonResp {
	private static final long serialVersionUID = 3207946992021152380L;
	/**
	 * The pre-created empty list means a missing "data" key leaves callers with an empty list, not
	 * null.
	 */
	@SerializedName("data")
    private ArrayList<BrandItem> brandList = new ArrayList<BrandItem>();

    public ArrayList<BrandItem> getBrandList() {
        return brandList;
    }

    public void setBrandList(ArrayList<BrandItem> brandList) {
        this.brandList = brandList;
    }
}
