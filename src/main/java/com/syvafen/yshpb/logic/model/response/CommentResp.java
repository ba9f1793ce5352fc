/*
 * Binds the "data" object of a comment response to a CommentCountItem, kept next to the fields
 * inherited from CommonResp.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.CommentCountItem;

/**业务评论*/
public class CommentResp extends CommonResp {

    private static final long serialVersionUID = 1L;

    /**
     * Null when "data" is absent, since there is no default value.
     */
    @SerializedName("data")
    private CommentCountItem commentCountItem;

    public CommentCountItem getCommentCountItem() {
        return commentCountItem;
    }

    public void setCommentCountItem(CommentCountItem commentCountItem) {
        this.commentCountItem = commentCountItem;
    }

}
