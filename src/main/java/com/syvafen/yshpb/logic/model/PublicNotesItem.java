/*
 * Serializable wrapper for a single published note string. Gson reads it from the JSON key
 * publishNote, and it is exposed through a getter and a setter.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 公示节点
 */
public class PublicNotesItem implements Serializable {

	private static final long serialVersionUID = -710624281068017509L;

	@SerializedName("publishNote")
	private String publishNote;

	public String getPublishNote() {
		return publishNote;
	}

	public void setPublishNote(String publishNote) {
		this.publishNote = publishNote;
	}

}
