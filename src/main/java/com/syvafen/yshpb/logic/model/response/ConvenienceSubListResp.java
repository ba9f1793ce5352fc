/*
 * Gson maps the "data" array of this response into ConvenienceSubItem objects kept in an
 * ArrayList.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.ConvenienceSubItem;

import java.util.ArrayList;

public class ConvenienceSubListResp extends CommonResp {

    private static final long serialVersionUID = 4835411991253248638L;
    /**
     * Empty by default, so a missing key yields zero items; the setter swaps in the caller's list
     * without copying.
     */
    @SerializedName("data")
    private ArrayList<ConvenienceSubItem> convenienceItems =new ArrayList<ConvenienceSubItem>();

    public ArrayList<ConvenienceSubItem> getConvenienceItems() {
        return convenienceItems;
    }

    public void setConvenienceItems(ArrayList<ConvenienceSubItem> convenienceItems) {
        this.convenienceItems = convenienceItems;
    }

}
