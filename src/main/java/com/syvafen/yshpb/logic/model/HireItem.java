/*
 * Serializable type carrying only its version id and no data fields.
 */
package com.syvafen.yshpb.logic.model;

import java.io.Serializable;

/**
 * 招聘
 */
public class HireItem implements Serializable {

	private static final long serialVersionUID = -8378287709888850391L;
}
