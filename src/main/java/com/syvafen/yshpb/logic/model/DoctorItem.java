/*
 * Holds one doctor's listing data as Gson maps it from JSON: id, name, sex, title, two descriptive
 * text fields, image URL and the morning and afternoon counts. Every field is a String, including
 * the counts, and has no default, so any key the response omits leaves its field null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * DoctorItem
 * <p/>
 * 医生信息
 */
public class DoctorItem implements Serializable {

	private static final long serialVersionUID = 8651257211503296362L;

	@SerializedName("DocId")
	private String docId;

	@SerializedName("DocName")
	private String docName;

	@SerializedName("DocSex")
	private String docSex;

	@SerializedName("DocTitle")
	private String docTitle;

	@SerializedName("DocDisc")
	private String docDisc;

	@SerializedName("DocExcel")
	private String docExcel;

	@SerializedName("ImageUrl")
	private String imageUrl;

	/**
	 * The counts arrive as text. Converting them with Integer.parseInt before doing arithmetic
	 * throws NumberFormatException on non-numeric text and on null.
	 */
	@SerializedName("AmCnt")
	private String amCnt;

	@SerializedName("PmCnt")
	private String pmCnt;

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getDocSex() {
		return docSex;
	}

	public void setDocSex(String docSex) {
		this.docSex = docSex;
	}

	public String getDocDisc() {
		return docDisc;
	}

	public void setDocDisc(String docDisc) {
		this.docDisc = docDisc;
	}

	public String getDocExcel() {
		return docExcel;
	}

	public void setDocExcel(String docExcel) {
		this.docExcel = docExcel;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAmCnt() {
		return amCnt;
	}

	public void setAmCnt(String amCnt) {
		this.amCnt = amCnt;
	}

	public String getPmCnt() {
		return pmCnt;
	}

	public void setPmCnt(String pmCnt) {
		this.pmCnt = pmCnt;
	}

	/**
	 * The title accessors sit at the end rather than beside the field; member order does not
	 * affect how Gson maps fields.
	 */
	public String getDocTitle() {
		return docTitle;
	}

	public void setDocTitle(String docTitle) {
		this.docTitle = docTitle;
	}
}
