/*
 * Shows the paginated replies of one post and lets a logged-in user post a reply, optionally
 * quoting an earlier one. The post id arrives as the "tid" extra. List pages go through
 * HttpRequestUtil to replyListHandler, which replaces the list on page 1 and appends on later
 * pages. Sent replies go to sendReplyHandler, which on success reloads page 1 and sets isReply so
 * the list scrolls to the end. Taps on a reply reach replyHandler from the adapter and set the
 * quoted post id. The page counter is shared by all these paths and is stepped back when a load
 * fails.
 */
package com.syvafen.yshpb.ui.kinds.second;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.ReplyItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.ReplyListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.ReplyListAdapter;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车型的回复信息列表画面
 * 
 */
public class SecondCommentActivity extends BaseActivity implements View.OnClickListener {
	/*回复信息列表*/
	private PullToRefreshListView mPullToRefreshListView = null;
	/*回复信息列表*/
	private ListView replyListView = null;
	/*发布回复的编辑框*/
	private EditText messageEditText = null;
	/*发布回复按钮*/
	private Button sendButton = null;
	
	/*回复列表的适配器*/
	private ReplyListAdapter replyListAdapter = null;
	/*贴子ID,由上一个画面传递过来的到*/
	private String tid = "";
	/*回复的贴子ID*/
	private int postid = 0;
	/*回复的贴子的对象*/
	private ReplyItem qupteReplyItem;
	/*回复信息集合*/
	private ArrayList<ReplyItem> replyItems = new ArrayList<ReplyItem>();
	 /** 每页请求的条目数*/
	private int pageSize = 10;
	  /** 当前请求回复列表的页码*/
	private int page = 1;
	
	/*是否刚发表了回复，为true时列表滚动到最后一条*/
	private boolean isReply = false;
	
	@SuppressLint("HandlerLeak") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// tid must be read before the first request, which sends it as post_id. initReplyAdapter
		// must follow initViews because it uses replyListView.
		getBundle();
		initViews();
		bindListener();
		initReplyAdapter();
		sendReplyListRequest();
	}
	
	/**
	 * 获取上一个画面传过来的值
	 * 
	 */
	private void getBundle() {
		tid = getIntent().getStringExtra("tid");
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "评论", null, false, true);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.reply_listview);
		replyListView = mPullToRefreshListView.getRefreshableView();
		messageEditText = (EditText) findViewById(R.id.send_message_edittext);
		sendButton = (Button) findViewById(R.id.send_button);
	}
	
	private void initReplyAdapter() {
		replyListAdapter = new ReplyListAdapter(this, replyHandler);
		replyListView.setAdapter(replyListAdapter);
	}

	/**
	 * 加载回复列表
	 * 
	 */
	private void setReplyAdapter() {
		replyListAdapter.setList(replyItems);
		if(isReply && !ListUtil.isEmpty(replyItems)){
			int size = replyItems.size();
			// Scrolling needs more than one entry; with 7 replies, the selection goes to index 6.
			// isReply stays true until a pull-down, so later load-more pages also jump to the end.
			if(size>1){
				replyListView.setSelection(size-1);
			}
		}
	}

	@Override
	public void bindListener() {
		sendButton.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isReply = false;
				page = 1;
				sendReplyListRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request and rolled back by repairPage if the
				// load fails. A failed load of page 3 leaves page at 2, so the next pull-up asks
				// for page 3 again.
				page = page + 1;
				sendReplyListRequest();
			}
		});
	}
	
	@Override
	public int getActivityLayout() {
		return R.layout.ysh_second_comment_activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_button:
			// Logged-out users are sent to the login screen and the typed text is kept.
			if (!LoginUtil.isLogin(this)) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return;
			}

			String content = messageEditText.getText().toString().trim();
			if (StringUtil.isEmpty(content)) {
				showToast("请输入回复内容");
				return;
			}
			hideSoftInputFromWindow(messageEditText);
			sendReplyRequest(content);
			break;
		}
	}
	
	/**
	 * 获得回复的列表请求
	 * 
	 */
	private void sendReplyListRequest() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("page", page);
		reqMap.put("ppp", pageSize);
		reqMap.put("post_id", tid);

		HttpRequestUtil.sendHttpPostRequest(this, "omarket/followpost", reqMap, ReplyListResp.class, replyListHandler);
	}
	
	/**
	 * 发布回复的网络请求
	 * 
	 */
	private void sendReplyRequest(String content) {
		ProgressUtil.showProgressDialog(this, "正在发表回复...");
		String uid = "";
		String token = "";

		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if (userItem != null) {
			uid = userItem.getUid();
			token = userItem.getToken();
		}

		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("authorid", uid);
		reqMap.put("token", token);
		reqMap.put("post_id" , tid);
		reqMap.put("content", content);
		if (qupteReplyItem != null) {
			// A quoted reply sends its parsed id as postid, otherwise 0 is sent. postid is reset
			// to 0 after every send response.
			reqMap.put("postid", postid);
		}else{
			reqMap.put("postid", 0);
		}

		HttpRequestUtil.sendHttpPostRequest(this, "omarket/replypost", reqMap, ReplyListResp.class, sendReplyHandler);
	}
	
	@SuppressLint("HandlerLeak") private Handler replyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reads the tapped ReplyItem from obj and its zero-based position from arg1. The hint
			// shows the position one-based, so position 2 becomes "回复#3".
			qupteReplyItem = (ReplyItem) msg.obj;
			int position = msg.arg1;
			
			int positionInfomation = position+1;
			try {
				// If the id is not an integer, the exception is swallowed and postid keeps its
				// previous value.
				postid = Integer.valueOf(qupteReplyItem.getId());
			} catch (Exception e) {
			}
			messageEditText.setHint("回复#" + positionInfomation);
			showSoftInputFromWindow();
		}
	};

	/** 加载回复列表的网络请求的回调 */
	private NetHandler replyListHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// The pull-to-refresh indicator is ended before the base handling, so it stops
			// whatever the outcome.
			mPullToRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			ReplyListResp resp = (ReplyListResp) msg.obj;
			updateViews(resp);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			//如果当前请求下标已经不是第一页且没有更多数据
			if (page > 1 && errCode.equals("5072")) {
				Toast.makeText(mContext, mContext.getString(R.string.ysh_no_more_data),Toast.LENGTH_SHORT).show();
			}else if(errCode.equals("5072")){
				Toast.makeText(mContext, "暂无评论", Toast.LENGTH_SHORT).show();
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
	
	/** 发布回复的网络请求的回调 */
	private NetHandler sendReplyHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// After the base handling, the input is cleared, the hint restored and postid zeroed
			// whatever the outcome, so a failed send also discards the typed text.
			super.handleMessage(msg);

			ProgressUtil.dismissProgressDialog();

			messageEditText.setText("");
			messageEditText.setHint("发表回复");
			postid = 0;

		}

		@Override
		public void onSuccess(Message msg) {
			showToast("回复成功");
			isReply = true;
			page = 1;
			sendReplyListRequest();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	
	/**
	 * 更新界面数据
	 * 
	 */
	private void updateViews(ReplyListResp resp) {
		if (resp != null) {
			ArrayList<ReplyItem> items = resp.getItems();
			if(items==null){
				items = new ArrayList<ReplyItem>();
			}
			// Page 1 swaps in the freshly received list, while later pages append to the one
			// already held.
			if (page == 1) {
				replyItems.clear();
				replyItems = items;
			}
			if (page > 1) {
				replyItems.addAll(items);
			}
			setReplyAdapter();
		}
	}
	
	/**
	 * 分页错误进行修复
	 * 
	 */
	private void repairPage() {
		// A failed load of page 3 drops back to 2, while page 1 stays 1. The second check keeps
		// the counter from ever going below 1.
		if (page > 1) {
			page--;
		}
		if (page < 1) {
			page = 1;
		}
	}

}
