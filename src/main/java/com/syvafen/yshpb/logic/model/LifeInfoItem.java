package com.syvafen.yshpb.logic.model;

import java.io.Serializable;

/**
 * 生活信息列表中的每一条信息
 * 
 */
public class LifeInfoItem implements Serializable {
	/** 生活信息id */
	public String lifeId;

	/** 生活信息标题 */
	public String title;

	/** 大分类id */
	public String cateId;

	/** 大分类名 */
	public String cateName;

	/** 小分类id */
	public String childId;

	/** 小分类名 */
	public String childName;

	/** 区域id */
	public String areaId;

	/** 区域名 */
	public String areaName;

	/** 信息发布时间 */
	public String publishTime;

	/** 信息浏览次数 */
	public String readCount;

	/** 信息截止时间 */
	public String endTime;

	/** 简介 */
	public String intro;

	/** 联系方式 */
	public String contactInfo;

	/**
	 * Every field is a String, so readCount and the times must be parsed before any counting or
	 * date comparison.
	 */
	private static final long serialVersionUID = -8829785925767736984L;
}
