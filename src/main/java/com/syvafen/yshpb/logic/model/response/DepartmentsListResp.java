/*
 * Holds DepartmentItem entries that Gson decodes from the response's "data" array.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.DepartmentItem;

import java.util.ArrayList;

public class DepartmentsListResp extends CommonResp {

    private static final long serialVersionUID = -7895117823990929182L;
    
    /**
     * Starts empty, so getItems returns an empty list, not null, when the response omits "data".
     */
    @SerializedName("data")
    private ArrayList<DepartmentItem> items = new ArrayList<DepartmentItem>();

    public ArrayList<DepartmentItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<DepartmentItem> items) {
        this.items = items;
    }
}
