/*
 * A LinearLayout that inflates a list layout into itself and shows CommentItem rows through
 * EvaluateListAdapter. setEvaluateItems swaps in the caller's list and refreshes the adapter.
 */
package com.syvafen.yshpb.ui.kinds;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CommentItem;
import com.syvafen.yshpb.ui.adapter.EvaluateListAdapter;

import java.util.ArrayList;

/**
 * 评价列表
 */
public class EvaluateListView extends LinearLayout {
	private ListView yshEvalListview = null;
	private EvaluateListAdapter evaluateListAdapter = null;
	/**
	 * Starts empty so the adapter is given a non-null list before any items are set.
	 */
	private ArrayList<CommentItem> evaluateItems = new ArrayList<CommentItem>();
	private Context context;
	
	public EvaluateListView(Context context) {
		super(context);
		this.context = context;
		// Inflating into this view must come before initViews, because findViewById searches the
		// inflated children.
		inflate(context, R.layout.ysh_evaluate_listview, this);
		initViews();
		bindListener(); 
	}
	
	public void initViews(){
		yshEvalListview = (ListView) findViewById(R.id.ysh_eval_listview);
		initAdapter();
	}
	
	/**
	 * 初始化Adapter
	 */
	private void initAdapter(){
		evaluateListAdapter = new EvaluateListAdapter(context);
		yshEvalListview.setAdapter(evaluateListAdapter);
		setAdapter();
	}
	
	/**
	 * 设置数据
	 */
	private void setAdapter(){
		evaluateListAdapter.setList(evaluateItems);
		evaluateListAdapter.notifyDataSetChanged();
	}
	
	// 设置监听器
	public void bindListener() {
		yshEvalListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	
	public void setEvaluateItems(ArrayList<CommentItem> evaluateItems) {
		// Keeps the caller's list reference and hands it straight to the adapter.
		this.evaluateItems = evaluateItems;
		setAdapter();
	}
	
}
