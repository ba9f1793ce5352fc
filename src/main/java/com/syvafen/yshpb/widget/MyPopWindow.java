/*
 * Popup that lists PopuItem entries and dismisses itself when its bottom area is tapped. The
 * constructor stores the listener and list, then calls the inherited initPopupWindow followed by
 * initViews, bindLisener and initAdapter. This order matters, because each step uses fields set by
 * the one before it. Item clicks go straight to the caller's listener, so the caller maps
 * positions to entries in the list it passed in.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.PopuItem;
import com.syvafen.yshpb.ui.adapter.MyPopWindowListAdapter;

import java.util.ArrayList;

public class MyPopWindow extends BasePopWindow {

    private View mBottomLayout;

    private ListView mListView;

    private MyPopWindowListAdapter myPopWindowListAdapter;

    /**
     * The initializer's empty list is replaced by the constructor argument, so the adapter shows
     * the caller's list object.
     */
    private ArrayList<PopuItem> mList = new ArrayList<PopuItem>();

    private AdapterView.OnItemClickListener itemClickListener;

    public MyPopWindow(Context mContext, int layoutId, AdapterView.OnItemClickListener itemClickListener, ArrayList<PopuItem> mList) {
        super(mContext, layoutId);
        this.itemClickListener = itemClickListener;
        // These assignments happen after super returns, so the base constructor cannot see them.
        // They are in place before the init calls below.
        this.mList = mList;

        initPopupWindow();
        initViews();
        bindLisener();
        initAdapter();

    }

    private void initAdapter() {
        // Runs last because it needs mListView from initViews.
        myPopWindowListAdapter = new MyPopWindowListAdapter(mContext);
        myPopWindowListAdapter.setList(mList);
        mListView.setAdapter(myPopWindowListAdapter);
        myPopWindowListAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        // Reads from the inherited view field, so it relies on initPopupWindow having run first.
        mListView = (ListView) view.findViewById(R.id.my_popwindow_listview);
        mBottomLayout = view.findViewById(R.id.my_popwindow_bottom_layout);
    }

    /**
     * 绑定监听器
     */
    @Override
    public void bindLisener() {
        // Assumes initViews found both views. A layout missing either id leads to a null
        // dereference here.
        mListView.setOnItemClickListener(itemClickListener);

        mBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWindow();
            }
        });
    }

}
