/*
 * Gson model for one registered patient. The JSON keys are capitalised (PatientId, Sex, Addr), so
 * each field needs its annotation to match. sex holds a string code that is compared with equals;
 * absent keys leave null.
 */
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

	public String getPatientIdCard() {
		return patientIdCard;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getSex() {
		return sex;
	}

	public String getAddr() {
		return addr;
	}
}
