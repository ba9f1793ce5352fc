/*
 * Registration order parsed by Gson from snake_case keys such as order_id onto camelCase fields;
 * ids, state and visit time are all strings. Hospital, department and doctor names, doctor title
 * and visit time have setters, so the client can fill or replace them after parsing, while ids,
 * order number and patient fields stay as received.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 预约挂号订单（subscribe/order、subscribe/orderquery）
 * order_state: 0成功 1锁定 2失败 3退号 4处理中 5停诊
 */
public class HealthOrderItem implements Serializable {

	private static final long serialVersionUID = -6435965622488906720L;

	@SerializedName("order_id")
	private String orderId;

	/** 预约号 */
	@SerializedName("order_number")
	private String orderNumber;

	@SerializedName("order_state")
	private String orderState;

	@SerializedName("hospital_id")
	private String hospitalId;

	@SerializedName("hospital_name")
	private String hospitalName;

	@SerializedName("dep_id")
	private String depId;

	@SerializedName("dep_name")
	private String depName;

	@SerializedName("doc_id")
	private String docId;

	@SerializedName("doc_name")
	private String docName;

	@SerializedName("doc_title")
	private String docTitle;

	/** 就诊时间 */
	@SerializedName("visit_time")
	private String visitTime;

	@SerializedName("patient_name")
	private String patientName;

	@SerializedName("patient_idcard")
	private String patientIdCard;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	/**
	 * Returns the state as a string code, so callers compare with strings like "0" or "3" rather
	 * than ints; null if the key was missing.
	 */
	public String getOrderState() {
		return orderState;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getDepId() {
		return depId;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public String getDocId() {
		return docId;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getDocTitle() {
		return docTitle;
	}

	public void setDocTitle(String docTitle) {
		this.docTitle = docTitle;
	}

	public String getVisitTime() {
		return visitTime;
	}

	/**
	 * visitTime is a plain string; nothing here parses or checks its format before storing it.
	 */
	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getPatientIdCard() {
		return patientIdCard;
	}
}
