/*
 * Holds one visiting slot in a doctor's schedule as Gson maps it from the result JSON: scheme id,
 * date, weekday, part of day, fee and status flag. Every field is a string except the fee, which
 * is an int.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * DoctorSchemeItem
 * <p/>
 * 医生出诊的时间，返回结构为json"result"
 * "SchemeId":"1", 该项对应的表SchemeId
 "SchemeDate":"2015-04-01", 出诊日期
 "SchemeWeekday":"1", 星期几，1-7
 "SchemeDaypart":"0", 0上午，1下午，2晚上
 "Fee":100,价格
 "Flag":"0",状态
 */
public class DoctorSchemeItem implements Serializable {

	private static final long serialVersionUID = -7547895946970968442L;


	@SerializedName("SchemeId")
	private String schemeId;

	@SerializedName("SchemeDate")
	private String schemeDate;

	/**
	 * The weekday runs 1 to 7 per the class comment but is held as text, so it needs parsing
	 * before any arithmetic.
	 */
	@SerializedName("SchemeWeekday")
	private String schemeWeekday;

	/**
	 * The part of day is a string, so compare it with equals against "0", "1" or "2"; using == on
	 * strings compares references, not contents.
	 */
	@SerializedName("SchemeDaypart")
	private String schemeDaypart;

	/**
	 * The fee is an int, so a JSON value such as 100 maps directly, while a fractional fee such as
	 * 100.5 makes Gson throw a JsonSyntaxException.
	 */
	@SerializedName("Fee")
	private int fee;

	@SerializedName("Flag")
	private String flag;


	public String getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}

	public String getSchemeDate() {
		return schemeDate;
	}

	public void setSchemeDate(String schemeDate) {
		this.schemeDate = schemeDate;
	}

	public String getSchemeWeekday() {
		return schemeWeekday;
	}

	public void setSchemeWeekday(String schemeWeekday) {
		this.schemeWeekday = schemeWeekday;
	}

	public String getSchemeDaypart() {
		return schemeDaypart;
	}

	public void setSchemeDaypart(String schemeDaypart) {
		this.schemeDaypart = schemeDaypart;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
