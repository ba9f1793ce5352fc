/*
 * Lists customer comments for one shop, a page at a time. onCreate fills a shared request map with
 * the shop id, a level of "-1", page 1 and a page size of 20, then posts it to
 * comment/commentlist. Pull-down resets the page to 1 and pull-up advances it; both reuse the same
 * map. The handler writes the average score, rating and total count to the header, then replaces
 * or extends the comment list depending on the page. The page counter steps back whenever a later
 * page fails or comes back empty.
 */
package com.syvafen.yshpb.ui.pc.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CommentItem;
import com.syvafen.yshpb.logic.model.response.CommentResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.EvaluateListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 店铺评论
 */
public class ShopEvaluationActivity extends BaseActivity{
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private EvaluateListAdapter adapter;
	
	private TextView countTextView, scoreTextView;
	private RatingBar ratingBar;
	
	private int pageNum = 1;
	private int pageSize = 20;
	private int shopId;
	
	/**
	 * A single list instance handed to the adapter. Each page is cleared into or appended to this
	 * list; the list itself is never replaced.
	 */
	private ArrayList<CommentItem> commentList = new ArrayList<CommentItem>();
	/**
	 * Reused for every request. After onCreate only the page entry changes, so bid, level and ppp
	 * keep their first values.
	 */
	private Map<String, Object> reqMap = new HashMap<String, Object>();
	
	private Handler commentHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Stops the pull-to-refresh spinner on every reply, whether it succeeded or failed.
			mPullToRefreshListView.onRefreshComplete();
			// A reply whose what is not 1000 steps the page back before the base handler
			// dispatches it.
			if (msg.what != 1000 && pageNum > 1) {
				pageNum -= 1;
			}
			super.handleMessage(msg);
		}
		
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj == null || !(msg.obj instanceof CommentResp)) {
				return;
			}
			CommentResp resp = (CommentResp) msg.obj;
			if (resp.getCommentCountItem() == null) {
				return;
			}
			
			scoreTextView.setText(resp.getCommentCountItem().getAvgScore() + "分");
			ratingBar.setRating(resp.getCommentCountItem().getAvgScore());
			countTextView.setText(String.valueOf(resp.getCommentCountItem().getAllCounts()));
			if (resp.getCommentCountItem().getCommentItemList() != null) {
				// Page 1 replaces the shown comments, as after a pull-down refresh. Later pages
				// are appended.
				if (pageNum == 1) {
					commentList.clear();
				}
				commentList.addAll(resp.getCommentCountItem().getCommentItemList());
				adapter.setList(commentList);
			}
			// An empty later page rolls the counter back. For example, if page 4 is empty the
			// counter returns to 3, so the next pull-up asks for page 4 again.
			if (pageNum > 1 && (resp.getCommentCountItem().getCommentItemList() == null
					|| resp.getCommentCountItem().getCommentItemList().isEmpty())) {
				pageNum -= 1;
			}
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
		getBundle();
		initViews();
		bindListener();
		
		reqMap.put("bid", shopId);
		reqMap.put("level", "-1");
		reqMap.put("page", pageNum);
		reqMap.put("ppp", pageSize);
		sendCommentRequest();
	}

	private void getBundle(){
		// Defaults to 0 when the launching intent carries no shopId.
		shopId = getIntent().getIntExtra("shopId", 0);
	}
	

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "顾客评论", null, false, true);
		countTextView = (TextView) findViewById(R.id.my_shop_evaluate_count_textview);
		scoreTextView = (TextView) findViewById(R.id.my_shop_evaluate_score_textview);
		ratingBar = (RatingBar) findViewById(R.id.my_shop_level_ratingBar);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_shop_evl_listview);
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
				// The page counter advances before the request and steps back if the reply fails
				// or brings an empty page.
				pageNum += 1;
				reqMap.put("page", pageNum);
				sendCommentRequest();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_my_shop_evaluation;
	}

}
