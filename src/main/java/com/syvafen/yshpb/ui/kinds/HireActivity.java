/*
 * Shows a hiring screen with a full-time/part-time toggle above a list. onCreate sets the layout,
 * then initViews fills the list and attaches the adapter, then bindListener wires the clicks. The
 * toggle only changes which tab is selected, and a tap on any row opens HireDetailActivity without
 * passing any data.
 */
package com.syvafen.yshpb.ui.kinds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.HireItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.HireListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;

import java.util.ArrayList;

/**
 * 招聘
 */
public class HireActivity extends BaseActivity implements View.OnClickListener {
	private TextView mPartTime;
	private TextView mFullTime;
	private ListView mListView;
	private ArrayList<HireItem> mList = new ArrayList<HireItem>();
	private HireListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "招聘", null, false,true,true);
		HireItem item = new HireItem();
		// Adds the same HireItem instance six times, so the list shows six rows that all share one
		// object.
		for (int i = 0; i < 6; i++) {
			mList.add(item);
		}
		mFullTime = (TextView)findViewById(R.id.hire_full_time);
		mPartTime = (TextView)findViewById(R.id.hire_part_time);
		mListView = (ListView)findViewById(R.id.hire_list_view);
		
		// Full-time starts selected, which is the first case onClick handles.
		mFullTime.setSelected(true);
		
		// 初始化adapter
		mAdapter = new HireListAdapter(mContext);
		mAdapter.setListView(mListView);
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void bindListener() {
		mPartTime.setOnClickListener(this);
		mFullTime.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, HireDetailActivity.class);
				startActivity(intent);
            }
        });
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_hire;
	}

	@Override
	public void onClick(View v) {
		// Both tabs are cleared first, so after a click on either one exactly one tab stays
		// selected.
		mPartTime.setSelected(false);
		mFullTime.setSelected(false);
		switch (v.getId()) {
		case R.id.hire_full_time:
			mFullTime.setSelected(true);
			break;
		case R.id.hire_part_time:
			mPartTime.setSelected(true);
			break;
		default:
			break;
		}
	}
}
