/*
 * Lists the sub-categories of one category handed over in the intent and drops those without a
 * name. The list sits in a pull-to-refresh view with pulling turned off. getBundle fills
 * kindItemList and isNearPage, initViews finds the inner ListView, and initAdapter runs last
 * because it needs both.
 */
package com.syvafen.yshpb.ui.kinds.travel;

import android.os.Bundle;
import android.widget.ListView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.TravelListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 出行
 * @ClassName: TravelActivity
 * <p/>
 * 
 * 
 */
public class TravelActivity extends BaseActivity {
	
	private ListView mListView;
	
	private PullToRefreshListView mPullToRefreshListView;
	
	private TravelListAdapter travelListAdapter;
	
	
	private KindItem item;
	
	/**
	 * Stays false when the intent has no extras, and a missing "isNearPage" key also reads as
	 * false.
	 */
	private boolean isNearPage = false;
	
	/**
	 * Starts empty, so the adapter gets an empty list when no item is passed; otherwise it becomes
	 * the item's own list and is filtered in place.
	 */
	private ArrayList<KindItem> kindItemList = new ArrayList<KindItem>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getActivityLayout());
        getBundle();
        initViews();
        bindListener();
        initAdapter();
    }
    
    private void getBundle() {
    	Bundle bundle = getIntent().getExtras();
    	if (bundle != null) {
    		isNearPage = bundle.getBoolean("isNearPage");
    		item = (KindItem)bundle.getSerializable("item");
    		if (item != null) {
    			kindItemList = item.getKindItemList();
    			if (!ListUtil.isEmpty(kindItemList)) {
    				// 去掉没有名称的分类
    				for (int i = 0; i < kindItemList.size(); i ++) {
    					String name = kindItemList.get(i).getName();
    					if (StringUtil.isEmpty(name)) {
    						kindItemList.remove(i);
    						// Stepping back after a removal re-checks the index the next entry
    						// slid into; for names ["A", "", "", "B"], i=1 removes, stays at 1,
    						// removes again, then moves on to keep "B".
    						i--;
    					}
    				}
    			}
    		}
    	}
    }
    
    private void initAdapter() {
    	travelListAdapter = new TravelListAdapter(mContext);
    	travelListAdapter.setList(kindItemList);
    	// The adapter is told whether the screen was opened as the near page.
    	travelListAdapter.setNearPage(isNearPage);
    	mListView.setAdapter(travelListAdapter);
    	travelListAdapter.notifyDataSetChanged();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_kinds_travel_title), null, false, false, true);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.travel_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		// DISABLED turns pulling off, so the view acts as a plain list.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void bindListener() {
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_travel;
    }
    
}
