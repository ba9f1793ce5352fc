/*
 * Gson model for one ordering attribute group: its id, its name and the Attribute values that can
 * be chosen, read from attrs. The list is null, not empty, when attrs is missing, so check it
 * before iterating.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订餐属性（attribute/list 的 data）
 */
public class OrderAttribute implements Serializable {

	private static final long serialVersionUID = -4295106265122072665L;

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	/** 可选的属性值 */
	@SerializedName("attrs")
	private ArrayList<Attribute> attrs;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Attribute> getAttrs() {
		return attrs;
	}
}
