package com.syvafen.yshpb.logic.model;

import java.io.Serializable;

/**
 * 生活信息中区域
 */
public class LifeAreaItem implements Serializable {

	/*** 区域id */
	public String areaId;
	/*** 区域名称 */
	public String areaName;
}
