/*
 * Lists the brands of one type chosen on BrandActivity in a paged pull-to-refresh list titled with
 * the type's name. onCreate reads the "tid" and "tname" extras, builds the list, fills
 * paramHashMap and requests page 1 from "brand/brandlist". Pull-down reloads from page 1 and
 * pull-up asks for the next page, while mHandler stops the refresh, merges the page through
 * handlePageList and winds pageNum back after a failure or an empty later page. Tapping a row
 * opens BrandDetailActivity with that BrandItem under "item".
 */
package com.syvafen.yshpb.ui.kinds.brand;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.BrandItem;
import com.syvafen.yshpb.logic.model.response.BrandListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.BrandListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: BrandListActivity
 * @Description: 品牌服务列表
 */
@SuppressLint("HandlerLeak")
public class BrandListActivity extends BaseActivity {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;

	private BrandListAdapter mAdapter;
	/**
	 * 页码
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	private ArrayList<BrandItem> mList = new ArrayList<BrandItem>();
	private String tid;
	/**
	 * The empty default is overwritten in getBundle by the "tname" extra, which becomes the screen
	 * title.
	 */
	private String tname="";

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs first for every reply, so the pull indicator stops whatever the outcome.
			mPullToRefreshListView.onRefreshComplete();
			// A failed pull-up gives its page back, so the next pull-up asks for it again.
			if (msg.what != 1000 && pageNum > 1) {
				pageNum -= 1;
			}
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (msg != null && msg.obj != null
						&& msg.obj instanceof BrandListResp) {
					BrandListResp resp = (BrandListResp) msg.obj;
					// handlePageList sees the requested page before the rollback below; an empty
					// page 2, for instance, shows the toast and keeps mList, and then pageNum
					// returns to 1.
					handlePageList(resp.getBrandList());
					// An empty later page gives its page back too, so it is asked for again.
					if (ListUtil.isEmpty(resp.getBrandList()) && pageNum > 1) {
						pageNum -= 1;
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// getBundle must run before initViews, which titles the screen with tname, and before
		// initParamHashMap, which sends tid.
		getBundle();
		initViews();
		bindListener();
		initParamHashMap();
		sendRequest();
	}

	/**
	 * 获取传递过来的参数
	 */
	private void getBundle() {
		tid = getIntent().getStringExtra("tid");
        tname = getIntent().getStringExtra("tname");
	}

	/**
	 * 初始化参数集合
	 */
	private void initParamHashMap() {
		// tid restricts the list to the type tapped in BrandActivity and goes out with every page
		// request.
		paramHashMap.put("tid", tid);
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
	}

	/**
	 * @Title: sendRequest
	 * @Description: 发起请求获取品牌列表
	 */
	private void sendRequest() {
		HttpRequestUtil.sendHttpPostRequest(mContext, "brand/brandlist",
				paramHashMap, BrandListResp.class, mHandler);
	}

	@Override
	public void initViews() {
		CommonTitleUtil
				.initCommonTitle(this, tname, null, false, false, false);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.brand_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mAdapter = new BrandListAdapter(mContext);
		mAdapter.setListView(mListView);
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void bindListener() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to page 1 makes handlePageList replace mList instead of
						// appending to it.
						pageNum = 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is bumped before the request; mHandler undoes the step if
						// nothing usable comes back.
						pageNum += 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}

				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header occupies the first row
				position--;
				// Traced: position 1 becomes index 0, the first brand, while position 0 becomes -1
				// and, like any position past mList, is dropped by this check.
				if (position >= 0 && position < mList.size()) {
                    Intent intent = new Intent(mContext,
                            BrandDetailActivity.class);
                    // The BrandItem travels as a serializable extra, which BrandDetailActivity
                    // reads back under the same "item" key.
                    intent.putExtra("item", mList.get(position));
                    startActivity(intent);
				}

			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_brand_list;
	}

	/**
	 * 处理分页条件
	 */
	protected void handlePageList(ArrayList<BrandItem> list) {
		// Unlike the detail screen, an empty first page also shows the no_data toast, and because
		// mList was cleared first, the list ends up empty.
		if (pageNum == 1) {
			mList.clear();
		}
		if (!ListUtil.isEmpty(list)) {
			mList.addAll(list);
		} else {
			Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT)
					.show();
		}
		mAdapter.setList(mList);
	}

}
