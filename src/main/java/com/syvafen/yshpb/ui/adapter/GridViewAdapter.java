/*
 * Adds a settable reference to the GridView that shows the adapter, on top of the list handling
 * inherited from ListViewAdapter.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.widget.GridView;

/**
 * GridView 适配器基类：与 ListViewAdapter 相同，另可记下所在的 GridView
 */
public abstract class GridViewAdapter<T> extends ListViewAdapter<T> {

	protected GridView mGridView;

	public GridViewAdapter(Context context) {
		super(context);
	}

	public void setGridView(GridView gridView) {
		this.mGridView = gridView;
	}
}
