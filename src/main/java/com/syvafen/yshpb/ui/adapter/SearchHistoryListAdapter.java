/*
 * Keeps the full history from the comma-joined preference string in mAllList and shows only the
 * entries that contain the current filter. initSearchHistory reloads and reapplies the last
 * filter, performFiltering hands a fresh list to setList, and clearHistory empties the stored
 * string and both lists.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.SearchHistoryItem;
import com.syvafen.yshpb.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 搜索历史记录Adapter。历史保存在 sp_key_search_history_data 中，以逗号连接，最新的在前
 */
public class SearchHistoryListAdapter extends TextListAdapter<SearchHistoryItem> {

	private static final String SP_KEY = "sp_key_search_history_data";

	/** 全部历史记录，mList 为按输入过滤后的部分 */
	private ArrayList<SearchHistoryItem> mAllList = new ArrayList<SearchHistoryItem>();

	private String mFilter = "";

	public SearchHistoryListAdapter(Context context) {
		super(context, R.layout.ysh_search_history_item, R.id.search_history_item_text);
		initSearchHistory();
	}

	/**
	 * 重新读取历史记录，并按当前输入过滤
	 */
	public void initSearchHistory() {
		mAllList.clear();
		String data = SharedPreferencesUtil.getSharedPreferences(mContext, SP_KEY, "");
		// An empty stored string splits into one empty element, which is skipped below; ids keep
		// the index from the split, so "a,,b" gives ids 0 and 2.
		String[] array = data.split(",");
		for (int i = 0; i < array.length; i++) {
			if (!TextUtils.isEmpty(array[i])) {
				mAllList.add(new SearchHistoryItem().setId(String.valueOf(i)).setContent(array[i]));
			}
		}
		performFiltering(mFilter);
	}

	/**
	 * 只显示包含输入内容的历史记录，输入为空时显示全部
	 */
	public void performFiltering(String text) {
		mFilter = text == null ? "" : text;
		ArrayList<SearchHistoryItem> list = new ArrayList<SearchHistoryItem>();
		for (SearchHistoryItem item : mAllList) {
			// An empty filter is contained in every string, so all entries pass.
			if (item.getContent().contains(mFilter)) {
				list.add(item);
			}
		}
		setList(list);
	}

	/**
	 * 清空历史记录
	 */
	public void clearHistory() {
		SharedPreferencesUtil.saveSharedPreferences(mContext, SP_KEY, "");
		mAllList.clear();
		setList(new ArrayList<SearchHistoryItem>());
	}

	@Override
	protected String getText(SearchHistoryItem item) {
		return item.getContent();
	}
}
