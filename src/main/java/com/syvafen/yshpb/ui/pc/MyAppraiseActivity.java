/*
 * Lists the current user's comments page by page from comment/commentlist. The request map is
 * built once in onCreate from the login parameters and reused for every page. Pull-down resets it
 * to page 1 and pull-up raises the page, then the shared NetHandler either replaces commentList
 * (page 1) or appends to it (later pages). pageNum is stepped back when a later page fails or
 * brings nothing, so the next pull-up asks for that page again.
 */
package com.syvafen.yshpb.ui.pc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CommentItem;
import com.syvafen.yshpb.logic.model.response.CommentResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.EvaluateListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的评价：列出当前用户发表过的评论（comment/commentlist 带 uid、token）
 */
public class MyAppraiseActivity extends BaseActivity {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private EvaluateListAdapter adapter;

	/**
	 * Page being requested, starting at 1; it is written into reqMap's "page" entry before each
	 * request.
	 */
	private int pageNum = 1;
	private int pageSize = 20;

	private ArrayList<CommentItem> commentList = new ArrayList<CommentItem>();
	/**
	 * Login parameters plus level, page and ppp; changed in place and sent again for every page.
	 */
	private Map<String, Object> reqMap;

	private Handler commentHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Stops the pull animation first, whatever the reply is.
			mPullToRefreshListView.onRefreshComplete();
			// A reply other than 1000 on a later page steps pageNum back, e.g. page 3 failing
			// leaves pageNum at 2, so the next pull-up asks for page 3 again.
			if (msg.what != 1000 && pageNum > 1) {
				pageNum -= 1;
			}
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			CommentResp resp = (CommentResp) msg.obj;
			if (resp.getCommentCountItem() == null
					|| resp.getCommentCountItem().getCommentItemList() == null) {
				if (pageNum > 1) {
					pageNum -= 1;
				}
				return;
			}
			// 第一页替换列表，之后的页追加
			if (pageNum == 1) {
				commentList.clear();
			} else if (resp.getCommentCountItem().getCommentItemList().isEmpty()) {
				// An empty later page undoes the increment made by onPullUpToRefresh; the empty
				// list is still appended, which changes nothing.
				pageNum -= 1;
			}
			commentList.addAll(resp.getCommentCountItem().getCommentItemList());
			// Hands the same list instance back so the adapter shows the replaced or extended
			// content.
			adapter.setList(commentList);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			if (pageNum > 1) {
				pageNum -= 1;
			}
			showToast(errMsg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();

		// reqMap is filled before the first request; after this the refresh listeners change only
		// its "page" entry.
		reqMap = LoginUtil.getCheckLoginParams();
		reqMap.put("level", "-1");
		reqMap.put("page", pageNum);
		reqMap.put("ppp", pageSize);
		sendCommentRequest();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "我的评价", null, false, true);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.myappraise_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		adapter = new EvaluateListAdapter(mContext);
		adapter.setList(commentList);
		adapter.setListView(mListView);
		mListView.setAdapter(adapter);
	}

	private void sendCommentRequest() {
		HttpRequestUtil.sendHttpPostRequest(mContext, "comment/commentlist", reqMap,
				CommentResp.class, commentHandler);
	}

	@Override
	public void bindListener() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				reqMap.put("page", pageNum);
				sendCommentRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum += 1;
				reqMap.put("page", pageNum);
				sendCommentRequest();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_myappraise_activity;
	}
}
