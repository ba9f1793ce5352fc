package com.syvafen.yshpb.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.adapter.ListViewAdapter;

import java.util.ArrayList;

/**
 * 通用列表弹出框：居中显示一个列表，点列表外面关闭
 */
public class CommonPopupWindow<T> extends MyPopupWindow {

	private ListView mListView;

	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * The adapter is filled with list; item clicks go to itemClickListener, which closes the
	 * window itself when it wants to.
	 */
	public CommonPopupWindow(Context context, ListViewAdapter<T> adapter, ArrayList<T> list,
			AdapterView.OnItemClickListener itemClickListener) {
		super(context, R.layout.ysh_listview_popup);
		this.itemClickListener = itemClickListener;
		initCommonPopupWindow();
		initViews();
		bindLisener();
		adapter.setListView(mListView);
		adapter.setList(list);
		mListView.setAdapter(adapter);
	}

	@Override
	public void initViews() {
		mListView = (ListView) view.findViewById(R.id.common_popup_listview);
	}

	@Override
	public void bindLisener() {
		mListView.setOnItemClickListener(itemClickListener);
		// A tap on the dimmed area around the list closes the window.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWindow();
			}
		});
	}

}
