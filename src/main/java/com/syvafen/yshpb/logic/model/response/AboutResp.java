/*
 * Holds a response whose JSON "data" object Gson maps into a single AboutItem, alongside whatever
 * CommonResp contributes.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.AboutItem;

/**
 * 关于
 */
public class AboutResp extends CommonResp {
    private static final long serialVersionUID = 1L;

    /**
     * No initializer, so this stays null when the response has no "data" key.
     */
    @SerializedName("data")
    private AboutItem aboutItem;

    public AboutItem getAboutItem() {
        return aboutItem;
    }

    public void setAboutItem(AboutItem aboutItem) {
        this.aboutItem = aboutItem;
    }
}
