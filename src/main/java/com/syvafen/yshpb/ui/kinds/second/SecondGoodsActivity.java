/*
 * Entry page for second-hand goods. It reads a category id, a category name and a KindItem from
 * the intent, then shows that item's child categories in a non-scrolling grid alongside transfer
 * and buy buttons. Every path opens SecondGoodsListActivity with the category extras, typeId and
 * the full grid list. A grid tap passes the tapped child's id and name, while each button passes
 * the parent cateId, "分类" and a needWay of "1" or "2".
 */
package com.syvafen.yshpb.ui.kinds.second;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.SecondGoodsHotGridAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.CanNotScrollGridView;

import java.util.ArrayList;

/**
 * 
 * 二手物品
 * 
 */
@SuppressLint("HandlerLeak")
public class SecondGoodsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View mTransferView;
	private View mBuyView;
	private CanNotScrollGridView mGridView;
	/**
	 * The grid contents: child categories from the intent, padded with blank-named entries so the
	 * grid shows at least nine cells.
	 */
	private ArrayList<KindItem> mGridList = new ArrayList<KindItem>();
	private KindItem item;//热门点击
	private int cateId; 
	private String cateName;
	private SecondGoodsHotGridAdapter mGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());

		// getBundle must fill mGridList before initGridList pads it and initAdapter hands it to
		// the grid.
		getBundle();
		initGridList();
		initViews();
		bindListener();
		initAdapter();
	}

	private void initAdapter() {
		mGridAdapter = new SecondGoodsHotGridAdapter(mContext);
		mGridView.setAdapter(mGridAdapter);
		mGridAdapter.setList(mGridList);
	}

	private void getBundle() {
		cateId = getIntent().getIntExtra("cateId", 0);
		cateName = getIntent().getStringExtra("cateName");
		item = (KindItem) getIntent().getSerializableExtra("kindItem");
		if(item != null && !ListUtil.isEmpty(item.getKindItemList())){
			mGridList.addAll(item.getKindItemList());
		}
	}

	@Override
	public void initViews() {
		// 标题
		CommonTitleUtil.initCommonTitle(this, "二手物品", null, false, true, false);
		
		mTransferView = findViewById(R.id.second_goods_transfer_layout);
		mBuyView = findViewById(R.id.second_goods_buy_layout);
		mGridView = (CanNotScrollGridView) findViewById(R.id.second_goods_hot_gridview);
	}

	@Override
	public void bindListener() {
		mTransferView.setOnClickListener(this);
		mBuyView.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	private void initGridList() {
		if (!ListUtil.isEmpty(mGridList)) {
			int size = mGridList.size();
			// For example, four children gain five blank entries to reach nine. Lists of nine or
			// more are left as they are, and an empty list stays empty.
			if (size < 9) {
				for (int j = 0; j < 9 - size; j++) {
					KindItem item = new KindItem();
					item.setName("");
					mGridList.add(item);
				}
			}
		}
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_second_goods;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mGridList != null && mGridList.size() > position) {
			// This local variable shadows the field, so the tapped child's own id is sent rather
			// than the parent's.
			int cateId = mGridList.get(position).getCateId();
			String name = mGridList.get(position).getName();
			// Padding cells have empty names, so tapping them does nothing.
			if (!StringUtil.isEmpty(name)) {
				// 进入二级分类页面
				Intent intent = new Intent(this, SecondGoodsListActivity.class);
				intent.putExtra("cateId", cateId);
				intent.putExtra("cateName", cateName);
				intent.putExtra("cateChildName", name);
				intent.putExtra("typeId", getIntent().getIntExtra("typeId", 0));
				// The list is sent as it stands, including the blank padding entries.
				intent.putExtra("kindItemList", mGridList);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// These extras are shared by both buttons, and only needWay differs. typeId is forwarded
		// from the launching intent, defaulting to 0.
		Intent intent = new Intent(this, SecondGoodsListActivity.class);
		intent.putExtra("cateId", cateId);
		intent.putExtra("cateName", cateName);
		intent.putExtra("cateChildName", "分类");
		intent.putExtra("typeId", getIntent().getIntExtra("typeId", 0));
		intent.putExtra("kindItemList", mGridList);
		switch (v.getId()) {
			case R.id.second_goods_transfer_layout:
				intent.putExtra("needWay", "1");
				//转让
				startActivity(intent);
				break;
			case R.id.second_goods_buy_layout:
				intent.putExtra("needWay", "2");
				//求购
				startActivity(intent);
				break;
		}
	}
	
}
