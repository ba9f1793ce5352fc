/*
 * Response exposing one PublicNotesItem, from the JSON data object, through a public field with no
 * accessors.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.PublicNotesItem;

public class PublicNotesResp extends CommonResp {

	private static final long serialVersionUID = -7348579811220399664L;
	@SerializedName("data")
	public PublicNotesItem publicNotesItem;
}
