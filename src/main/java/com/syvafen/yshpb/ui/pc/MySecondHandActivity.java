/*
 * Shows the logged-in user's second-hand posts as a paged pull-to-refresh list and opens a post's
 * detail screen on tap. onCreate sets up the views and listeners, builds the adapter, then
 * requests page 1 from post/myposts. myPostHandler ends the refresh animation and gives successful
 * replies to updateView, which replaces the list on page 1 and appends on later pages. page is
 * shared by the pull handlers, sendRequest and repairPage, which steps it back after any failure.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.ThreadItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.MySecondHandResp;
import com.syvafen.yshpb.ui.AbsListViewBaseActivity;
import com.syvafen.yshpb.ui.adapter.KindsSecondHandListAdapter;
import com.syvafen.yshpb.ui.secondhand.SecondHandDetailActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * mContext and the listView field set in initViews are not declared here; they come from the base
 * class.
 */
public class MySecondHandActivity extends AbsListViewBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Replaced by the response list on page 1 and appended to on later pages; onItemClick indexes
	 * into it.
	 */
	private ArrayList<ThreadItem> threadItems = new ArrayList<ThreadItem>();
	private KindsSecondHandListAdapter adapter;

	/** 页码 **/
	private int page = 1;

	/** 每页显示条目数 **/
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
		// initAdapter needs mListView from initViews, so it must run after it.
		initAdapter();
		// Page 1 is requested as soon as the activity is created.
		sendRequest();
	}

	private void initAdapter() {
		// A new adapter is made each time, both on create and on every page-1 load.
		adapter = new KindsSecondHandListAdapter(mContext);
		setAdapter();
	}

	private void setAdapter() {
		adapter.setList(threadItems);
		// The adapter is set on the list again on every update, including appended pages.
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getResources().getString(R.string.ysh_my_secondhand), null, false, true);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.kinds_second_hand_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		// Also stored in the base class field listView.
		listView = mListView;
	}

	@Override
	public void bindListener() {
		mListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						page = 1;
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request; repairPage steps it back on
						// failure.
						page++;
						sendRequest();
					}
				});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_kinds_second_hand;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表有下拉刷新头部，位置需减一
		ThreadItem item = threadItems.get(position - 1);
		// Example: tapping the first data row gives position 1, which reads index 0.
		Intent intent = new Intent(this, SecondHandDetailActivity.class);
		intent.putExtra("tid", item.getTid());
		startActivity(intent);
	}

	private void sendRequest() {
		String uid = "";
		String token = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if (userItem != null) {
			uid = userItem.getUid();
			token = userItem.getToken();
		}

		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("page", page);
		reqMap.put("ppp", pageSize);
		reqMap.put("uid", uid);
		reqMap.put("token", token);
		// Sends no status filter, only the paging values plus uid and token, which are empty when
		// no user is logged in; the reply goes to myPostHandler.
		HttpRequestUtil.sendHttpPostRequest(this, "post/myposts", reqMap, MySecondHandResp.class, myPostHandler);
	}

	private void updateView(MySecondHandResp resp) {
		ArrayList<ThreadItem> items = resp.getThreadItems();
		if (items == null) {
			items = new ArrayList<ThreadItem>();
		}

		// Example: page 1 with 4 items leaves 4, and a later page 2 with 10 items gives 14.
		if (page == 1) {
			threadItems.clear();
			threadItems = items;
			initAdapter();
		}

		if (page > 1) {
			threadItems.addAll(items);
			setAdapter();
		}
	}

	private NetHandler myPostHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Ends the pull animation for every reply, before the base class handles the message.
			mPullToRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			MySecondHandResp resp = (MySecondHandResp) msg.obj;
			updateView(resp);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Code 1037 on page 2 or later shows the ysh_no_more_data string; any other case shows
			// the server message. A failure leaves the list unchanged.
			if (page > 1 && errCode.equals("1037")) {
				Toast.makeText(mContext,
						mContext.getString(R.string.ysh_no_more_data),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			}
			repairPage();
		}

		@Override
		public void netTimeout() {
			repairPage();
		}

		@Override
		public void networkErr() {
			repairPage();
		}

		@Override
		public void otherErr() {
			repairPage();
		}
	};

	private void repairPage() {
		// Example: page 2 becomes 1 and page 1 stays 1.
		if (page > 1) {
			page--;
		}

		if (page < 1) {
			page = 1;
		}
	}

}
