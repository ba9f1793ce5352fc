/*
 * Holds GoodsItem entries from the "data" array and exposes them through two accessor pairs that
 * share one field.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.GoodsItem;

import java.util.ArrayList;

/** 景区列表*/
public class GoodsListResp extends CommonResp {

    private static final long serialVersionUID = 6892964612782894299L;

    @SerializedName("data")
    private ArrayList<GoodsItem> goodsList = new ArrayList<GoodsItem>();

    public ArrayList<GoodsItem> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<GoodsItem> goodsList) {
        this.goodsList = goodsList;
    }
    /**
     * Returns the same list object as getGoodsList, so changes made through either getter are
     * visible to both.
     */
    public ArrayList<GoodsItem> getScenicItemList() {
        return goodsList;
    }

    
    
    /**
     * Replaces the shared field, so getGoodsList returns this list afterwards too.
     */
    public void setScenicItemList(ArrayList<GoodsItem> goodsList) {
        this.goodsList = goodsList;
    }

}
