/*
 * Maps the "data" array of this response into HospitalAreaItem entries.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.HospitalAreaItem;

import java.util.ArrayList;

public class HospitalAreaResp extends CommonResp {

    private static final long serialVersionUID = -117644519360415239L;

    /**
     * Starts empty, so getAreaItems returns a list of size 0 rather than null when "data" is
     * missing.
     */
    @SerializedName("data")
    private ArrayList<HospitalAreaItem> areaItems = new ArrayList<HospitalAreaItem>();

    public ArrayList<HospitalAreaItem> getAreaItems() {
        return areaItems;
    }

    public void setAreaItems(ArrayList<HospitalAreaItem> areaItems) {
        this.areaItems = areaItems;
    }
}
