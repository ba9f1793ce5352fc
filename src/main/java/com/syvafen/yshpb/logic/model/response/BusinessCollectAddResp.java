/*
 * Reads the "data" value of the add-collection response as a plain string id.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**业务收藏*/
public class BusinessCollectAddResp extends CommonResp {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty string rather than null when "data" is missing.
     */
    @SerializedName("data")
    private String collectId = "";

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

}
