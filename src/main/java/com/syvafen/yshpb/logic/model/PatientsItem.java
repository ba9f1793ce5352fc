package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 就诊人（patient/query）
 */
public class PatientsItem implements Serializable {

	private static final long serialVersionUID = 925312123180197740L;

	@SerializedName("PatientId")
	private String patientId;

	@SerializedName("PatientIdCard")
	private String patientIdCard;

	@SerializedName("PatientName")
	private String patientName;

	/** "0"男 "1"女 */
	@SerializedName("Sex")
	private String sex;

	@SerializedName("Addr")
	private String addr;

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getPatientIdCard() {
		return patientIdCard;
	}

	public void setPatientIdCard(String patientIdCard) {
		this.patientIdCard = patientIdCard;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
