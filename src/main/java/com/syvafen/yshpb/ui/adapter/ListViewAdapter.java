package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 适配器基类：持有数据列表，子类只需实现 getView
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {

	protected Context mContext;

	protected LayoutInflater mInflater;

	protected ArrayList<T> mList = new ArrayList<T>();

	protected ListView mListView;

	/** 当前操作的行（如点了拨打电话的那一行），由子类在点击时记下 */
	protected int currentSelectedPosition;

	public ListViewAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * 设置数据并刷新。An ArrayList is kept by reference, so later changes to the caller's list
	 * show after notifyDataSetChanged; passing the adapter's own list again just refreshes.
	 */
	@SuppressWarnings("unchecked")
	public void setList(List<T> list) {
		if (list == null || list instanceof ArrayList) {
			mList = (ArrayList<T>) list;
		} else {
			mList = new ArrayList<T>(list);
		}
		notifyDataSetChanged();
	}

	public ArrayList<T> getList() {
		return mList;
	}

	public void setListView(ListView listView) {
		this.mListView = listView;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
