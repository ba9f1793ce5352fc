/*
 * Startup response holding a LoadItem, which Gson's default naming reads from the key loadItem.
 */
package com.syvafen.yshpb.logic.model.response;

import com.syvafen.yshpb.logic.model.LoadItem;

/**
 * 启动时的response
 * 
 */
public class LoadResp extends CommonResp {

	public LoadItem loadItem;

}
