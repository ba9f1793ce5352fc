/*
 * Response whose JSON data object Gson maps into a VersionItem.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.VersionItem;

public class VersionResp extends CommonResp{

	private static final long serialVersionUID = 1L;

	/**
	 * Null until Gson or the setter assigns it.
	 */
	@SerializedName("data")
	private VersionItem versionItem = null;

	public VersionItem getVersionItem() {
		return versionItem;
	}

	public void setVersionItem(VersionItem versionItem) {
		this.versionItem = versionItem;
	}
}
