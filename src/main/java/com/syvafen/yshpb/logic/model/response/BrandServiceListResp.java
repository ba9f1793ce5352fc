/*
 * Response type that binds the JSON "data" array to a list of BrandServiceItem entries.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.BrandServiceItem;

import java.util.ArrayList;

public class BrandServiceListResp extends CommonResp {
	private static final long serialVersionUID = 3528447008408320938L;
	/**
	 * Empty by default; the setter replaces the list reference itself instead of copying its
	 * elements.
	 */
	@SerializedName("data")
    private ArrayList<BrandServiceItem> serviceList =new ArrayList<BrandServiceItem>();

    public ArrayList<BrandServiceItem> getServiceList() {
        return serviceList;
    }

    public void setServiceList(ArrayList<BrandServiceItem> serviceList) {
        this.serviceList = serviceList;
    }
}
