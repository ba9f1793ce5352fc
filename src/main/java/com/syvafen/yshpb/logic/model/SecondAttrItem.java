/*
 * A node in a tree of goods attributes, parsed by Gson: id, type id, name, alias, value, unit,
 * input type and attribute value, plus child nodes of the same type. All string fields start as
 * empty strings, so a field whose key is missing from the JSON reads as "" rather than null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SecondAttrItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("attr_id")
	private String attrId = "";

	@SerializedName("type_id")
	private String typeId = "";

	@SerializedName("name")
	private String name = "";

	@SerializedName("alias")
	private String alias = "";

	@SerializedName("avalue")
	private String avalue = "";

	@SerializedName("unit")
	private String unit = "";

	@SerializedName("input_type")
	private String inputType = "";

	@SerializedName("attrvalue")
	private String attrValue = "";

	/**
	 * Unlike the string fields, this list has no initial value, so it is null when the JSON has no
	 * child key. Code that walks the tree must check for null before looping. The getter returns
	 * this same list object.
	 */
	@SerializedName("child")
	private ArrayList<SecondAttrItem> secondAttrItemList;

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAvalue() {
		return avalue;
	}

	public void setAvalue(String avalue) {
		this.avalue = avalue;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public String getAttrValue() {
		return attrValue;
	}

	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}
	
	
	public ArrayList<SecondAttrItem> getSecondAttrItemList() {
		return secondAttrItemList;
	}

	public void setSecondAttrItemList(
			ArrayList<SecondAttrItem> secondAttrItemList) {
		this.secondAttrItemList = secondAttrItemList;
	}

}
