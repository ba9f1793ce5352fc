/*
 * Shows a paged list of push messages in a pull-to-refresh list, fetched from "push/push" with
 * page and page-size parameters. Pulling down resets page to 1 and pulling up advances it before
 * each request. handler stops the refresh indicator, then updateView either replaces the list on
 * page 1 or appends to it on later pages. On failure, timeout, network or other errors, repairPage
 * steps the page back so the next pull-up asks for the same page again.
 */
package com.syvafen.yshpb.ui.setting;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.MessageItem;
import com.syvafen.yshpb.logic.model.response.MessageResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.YshPBMainActivity;
import com.syvafen.yshpb.ui.adapter.NewMessageListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageActivity extends BaseActivity {

	private PullToRefreshListView mPullToRefreshListView = null;
	private ListView messageListView = null;
	private View mTitleLeft;

	private NewMessageListAdapter adapter = null;

	private ArrayList<MessageItem> messageItems = new ArrayList<MessageItem>();

	/**
	 * One-based number of the page last requested; pageSize is sent under the "ppp" key.
	 */
	private int page = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
		sendRequest();

	}

	@Override
	public void initViews() {
		// 初始化标题栏
		CommonTitleUtil
				.initCommonTitle(this, getString(R.string.ysh_new_message_notice), null, false,
						true);
		mPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.newmessage_listview);
		mTitleLeft = this.findViewById(R.id.common_left_back);
		messageListView = mPullToRefreshListView.getRefreshableView();

		initAdapter();
		// 清除所有的推送
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears every notification this app has posted once the message screen opens.
		manager.cancelAll();
	}

	@Override
	public void bindListener() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page 1 makes updateView replace the list instead of appending.
						page = 1;
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Advanced before the request; if it fails, repairPage undoes it, e.g. a
						// failed page 3 leaves page at 2.
						page += 1;
						sendRequest();
					}
				});

		mTitleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When GlobalVariable.isRunning is false, the main activity is started with
				// FLAG_ACTIVITY_CLEAR_TOP before this screen finishes; otherwise the screen only
				// finishes.
				if (!GlobalVariable.isRunning) {
					Intent intent = new Intent(mContext,
							YshPBMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				finish();
			}
		});
	}

	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {
		// Builds a new adapter on each call; updateView calls this for every page-1 result.
		adapter = new NewMessageListAdapter(this);
		messageListView.setAdapter(adapter);
		setAdapter();
	}

	/**
	 * 刷新消息列表
	 */
	private void setAdapter() {
		adapter.setList(messageItems);
		adapter.notifyDataSetChanged();
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_message_activity;
	}

	public void sendRequest() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("page", page);
		reqMap.put("ppp", pageSize);
		HttpRequestUtil.sendHttpPostRequest(this, "push/push",
				reqMap, MessageResp.class, handler);
	}

	private NetHandler handler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Runs before dispatch so the pull indicator stops for every outcome.
			mPullToRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			MessageResp resp = (MessageResp) msg.obj;
			updateView(resp);
		}

		public void onFailed(String errCode,String errMsg, Message msg) {
			// On pages after the first, error code "1024" shows the no-more-data string in place
			// of the server's message.
			if (page > 1 && errCode.equals("1024")) {
				Toast.makeText(mContext,
						mContext.getString(R.string.ysh_no_more_data), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			}

			// The failure payload is still rendered, so a page-1 failure replaces the list with
			// whatever items it carries, possibly none.
			MessageResp resp = (MessageResp) msg.obj;
			updateView(resp);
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

	private void updateView(MessageResp resp) {
		// A null item list is treated as empty, so page 1 then shows an empty list and later pages
		// add nothing.
		ArrayList<MessageItem> items = resp.getMessageItems();
		if (items == null) {
			items = new ArrayList<MessageItem>();
		}
		// Page 1 discards the old items and takes the new list as the backing list, then rebuilds
		// the adapter.
		if (page == 1) {
			messageItems.clear();
			messageItems = items;
			initAdapter();
		}
		// Later pages append to the current list and only refresh the existing adapter.
		if (page > 1) {
			messageItems.addAll(items);
			setAdapter();
		}
	}

	/**
	 * Lowers page by one when above 1 and clamps it to at least 1, so a failed page 1 stays 1.
	 */
	private void repairPage() {
		if (page > 1) {
			page--;
		}
		if (page < 1) {
			page = 1;
		}
	}
}
