/*
 * Shows the repair services of one brand as a paged pull-to-refresh list, with the brand's name,
 * phone and info in a header view. onCreate reads the BrandItem that BrandListActivity put under
 * "item", builds the list, fills paramHashMap and requests page 1 from "brand/servicelist".
 * Pull-down resets pageNum to 1 and pull-up advances it, each updating the "page" entry before
 * resending. mHandler ends the refresh, passes the page to handlePageList and winds pageNum back
 * when a request fails or a later page comes back empty.
 */
package com.syvafen.yshpb.ui.kinds.brand;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.BrandItem;
import com.syvafen.yshpb.logic.model.BrandServiceItem;
import com.syvafen.yshpb.logic.model.response.BrandServiceListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.BrandSubListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: BrandDetailActivity
 * @Description: 品牌服务维修列表
 */
@SuppressLint("HandlerLeak")
public class BrandDetailActivity extends BaseActivity {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	
	private View mHeaderView;
	private TextView mNameView, mPhoneView, mInfoView;
	private BrandItem item;
	private BrandSubListAdapter mAdapter;
	/**
	 * 页码
	 */
	private int pageNum = 1;
	/**
	 * Sent as "ppp" with every request.
	 */
	private int pageSize = 10;
	/**
	 * Shared by every request; after initParamHashMap fills it, only the "page" entry changes.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	/**
	 * Holds all pages loaded so far: page 1 replaces its contents and later pages append to them.
	 */
	private ArrayList<BrandServiceItem> mList = new ArrayList<BrandServiceItem>();

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Called before the result is examined, so the pull indicator stops on success and
			// failure alike.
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
						&& msg.obj instanceof BrandServiceListResp) {
					BrandServiceListResp resp = (BrandServiceListResp) msg.obj;
					// handlePageList runs before the empty-page rollback below, so it still sees
					// the requested page number; for example, an empty page 3 shows the no-data
					// toast and keeps mList, then pageNum drops back to 2.
					handlePageList(resp.getServiceList());
					// An empty later page gives its page back too, so it is asked for again.
					if (ListUtil.isEmpty(resp.getServiceList()) && pageNum > 1) {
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
		getBundle();
		initViews();
		bindListener();
		// Must follow getBundle, because it reads the brand id from item.
		initParamHashMap();
		sendRequest();
	}

	/**
	 * 获取传递过来的参数
	 */
	private void getBundle() {
		item = (BrandItem) getIntent().getSerializableExtra("item");
		if (item == null) {
			finish();
			return;
		}
	}

	/**
	 * 初始化参数集合
	 */
	private void initParamHashMap() {
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		// bd_id ties the service list to the brand tapped on the previous screen.
		paramHashMap.put("bd_id", item.getBrandId());
	}

	/**
	 * @Title: sendRequest
	 * @Description: 发起请求获取品牌服务的维修列表
	 */
	private void sendRequest() {
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"brand/servicelist", paramHashMap,
				BrandServiceListResp.class, mHandler);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this,
				getString(R.string.ysh_brand_detail), null, false, false, false);
		// The header starts hidden; handlePageList shows it only when the first page has no
		// services and detaches it once a first page has some.
		mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.ysh_brand_detail_header, null);
		mHeaderView.setVisibility(View.GONE);
		mNameView = (TextView) mHeaderView.findViewById(R.id.ysh_brand_detail_name_view);
		mPhoneView = (TextView) mHeaderView.findViewById(R.id.ysh_brand_detail_phone_view);
		mInfoView = (TextView) mHeaderView.findViewById(R.id.ysh_brand_detail_info_view);
		
		mNameView.setText(Util.checkNull(item.getName()));
		mPhoneView.setText(Util.checkNull(item.getPhone()));
		mInfoView.setText(Util.checkNull(item.getInfo()));
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.brand_service_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		// addHeaderView comes before setAdapter, which older ListView versions require.
		mListView.addHeaderView(mHeaderView);
		mAdapter = new BrandSubListAdapter(mContext);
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
						// Restarting at page 1 makes handlePageList clear mList rather than append
						// to it.
						pageNum = 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request; mHandler subtracts one again if
						// the request fails or returns nothing.
						pageNum += 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}

				});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_brand_detail;
	}

	/**
	 * 处理分页条件
	 */
	protected void handlePageList(ArrayList<BrandServiceItem> list) {
		// For example, a first page of 10 services makes mList exactly those 10 and removes the
		// header, while an empty page 2 leaves the 10 in place and shows no_data.
		if (pageNum == 1) {
			mList.clear();
		}
		if (!ListUtil.isEmpty(list)) {
			mList.addAll(list);
			if (pageNum == 1) {
				mListView.removeHeaderView(mHeaderView);
			}
		} else {
			if (pageNum != 1) {
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT)
						.show();
			} else {
				mHeaderView.setVisibility(View.VISIBLE);
			}
		}
		// The adapter is handed the same mList after every reply so it redraws with the current
		// rows.
		mAdapter.setList(mList);
	}

}
