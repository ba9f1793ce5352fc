/*
 * Lists the goods categories of one shop in a pull-to-refresh grid, loaded page by page from the
 * "goods/category" request. onCreate reads the intent extras, fills the shared request map, builds
 * the grid and sends page 1; each pull-up sends the next page with the same map. The handler
 * stores the page number from that map, merges the results into mList and stops the refresh
 * indicator. Tapping a category opens OrderGoodsActivity for it, and the title's right view opens
 * OrderPromiseActivity for the shop.
 */
package com.syvafen.yshpb.ui.kinds.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.GoodsKindItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.GoodsKindListResp;
import com.syvafen.yshpb.ui.AbsListViewBaseActivity;
import com.syvafen.yshpb.ui.adapter.GoodsKindGridAdapter;
import com.syvafen.yshpb.ui.kinds.OrderGoodsActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.MarqueeView;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderGoodKindsActivity extends AbsListViewBaseActivity
{

	private ShopItem mShopItem;

	private PullToRefreshGridView mPullToRefreshGridView;

	private GridView mGridView;

	private GoodsKindGridAdapter mAdapter;

	private View rightView;

	/**
	 * Page held by mList, updated only when a response arrives; starts at 1.
	 */
	private int pageNum = 1;

	/**
	 * Sent as "ppp" with every request.
	 */
	private int pageSize = 30;

	/**
	 * Only passed on to OrderGoodsActivity.
	 */
	private boolean hideCount;

	/**
	 * The same list instance is given to the adapter and indexed by grid click position.
	 */
	private ArrayList<GoodsKindItem> mList = new ArrayList<GoodsKindItem>();

	private String name;

	private String identify;

	/**
	 * Reused by every request; only "page" changes after setup, so later requests keep bid,
	 * identify and ppp.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	private DisplayImageOptions mOptions;

	/**
	 * Built when the activity object is created, with whatever activity GlobalVariable holds at
	 * that moment.
	 */
	private Handler handler = new NetHandler(
			GlobalVariable.currentActivity)
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Runs for every message after the base handling, so the indicator stops on failures
			// too.
			mPullToRefreshGridView.onRefreshComplete();
		}

		@Override
		public void onSuccess(Message msg)
		{
			if (msg.obj != null && msg.obj instanceof GoodsKindListResp)
			{
				GoodsKindListResp resp = (GoodsKindListResp) msg.obj;
				// The page comes from the request map, not the response, so a reply to page 2 sets
				// pageNum to 2.
				pageNum = (Integer) paramHashMap.get("page");
				if (pageNum == 1)
				{
					// A page-1 reply replaces the list rather than appending to it.
					mList.clear();
				}

				if (resp.getKindList() != null)
				{
					mList.addAll(resp.getKindList());
					mAdapter.setList(mList);
				}
				else
				{
					// A null list from the server shows a no-more-data toast and leaves the grid
					// unchanged.
					Toast.makeText(mContext, "暂无更多数据", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg)
		{
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT)
					.show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		// Must run after getBundle, which supplies the shop and identify.
		initParamHashMap();
		initViews();
		bindListener();
		sendRequest();
		sendAdRequest("2");
	}

	private void getBundle()
	{
		mShopItem = (ShopItem) getIntent().getSerializableExtra("item");
		hideCount = getIntent().getBooleanExtra("hideCount", false);
		name = getIntent().getStringExtra("name");
		identify = getIntent().getStringExtra("identify");
		if (mShopItem == null)
		{
			// finish() does not stop onCreate, so the calls that follow still run.
			finish();
		}
	}

	private void initParamHashMap()
	{
		// Without a shop item the map stays empty.
		if (mShopItem != null)
		{
			paramHashMap.put("bid", mShopItem.getShopId());
			paramHashMap.put("identify", identify);
			paramHashMap.put("page", pageNum);
			paramHashMap.put("ppp", pageSize);
		}
	}

	private void sendRequest()
	{
		HttpRequestUtil.sendHttpPostRequest(mContext, "goods/category",
				paramHashMap, GoodsKindListResp.class, handler);
	}

	@Override
	public void initViews()
	{
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.drawable.ysh_transparent_img)
				.cacheOnDisk(true).considerExifParams(true).build();
		CommonTitleUtil.initCommonTitle(this,
				Util.checkNull(name), "承诺", false, false);
		rightView = findViewById(R.id.common_title_right);
		mMarqueeView = (MarqueeView) findViewById(R.id.kinds_list_marqueeview);
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.order_good_kinds_grid_view);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		mAdapter = new GoodsKindGridAdapter(mContext, imageLoader, mOptions);
		mAdapter.setList(mList);
		mAdapter.setGridView(mGridView);
		mGridView.setAdapter(mAdapter);
		// Hands the grid to the base class's listView field.
		listView = mGridView;
	}

	@Override
	public void bindListener()
	{
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
		{
			// Pulling down sends no request.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView)
			{
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView)
			{
				// The next page is sent; pageNum advances only when that page arrives.
				// For example, two successful pulls send page 3.
				paramHashMap.put("page", pageNum + 1);
				sendRequest();
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Position indexes mList directly, matching the list given to the adapter.
				if (mShopItem != null
						&& mList.get(position) != null)
				{
					Intent intent = new Intent(mContext,
							OrderGoodsActivity.class);
					intent.putExtra("hideCount", hideCount);
					intent.putExtra("item", mShopItem);
					intent.putExtra("catid", mList.get(position).getId());
					intent.putExtra("name", mList.get(position)
							.getCatname());
					intent.putExtra("identify", identify);
					startActivity(intent);
				}
			}
		});

		rightView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext,
						OrderPromiseActivity.class);
				if (mShopItem != null)
				{
					// Without a shop the extra is omitted and OrderPromiseActivity reads shopId 0.
					intent.putExtra("shopId", mShopItem.getShopId());
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.ysh_order_good_kinds;
	}

}
