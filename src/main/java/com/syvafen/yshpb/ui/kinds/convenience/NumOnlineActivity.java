/*
 * Runs an online lookup for the typed text and lists the matching items. The search button posts
 * the input to the onlinesearch/search endpoint, and the handler refills the shared mList that the
 * adapter displays. The title bar's right button opens NumOnlineAddActivity for logged-in users
 * and starts the login flow otherwise. onCreate reads the intent title before initViews, because
 * the title bar text depends on it.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.NumOnlineItem;
import com.syvafen.yshpb.logic.model.response.NumOnlineListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.NumOnlineListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NumOnlineActivity extends BaseActivity {
	private EditText mInputEditText;
	private Button mSearchButton;
	
	private ListView mListView;
	private NumOnlineListAdapter mAdapter;
	/**
	 * The activity owns this list and gives it to the adapter. The handler clears and refills the
	 * same object, so the adapter and the activity always see one list.
	 */
	private ArrayList<NumOnlineItem> mList = new ArrayList<NumOnlineItem>();
	private View mTitleRight;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
	}

	@Override
	public void initViews() {
		// When the intent gave no title, or an empty one, the default search title is used.
		CommonTitleUtil.initCommonTitle(NumOnlineActivity.this,
				TextUtils.isEmpty(title) ? "在线查号": title, "添加", false, false);
		mTitleRight = findViewById(R.id.common_title_right);
		mInputEditText = (EditText) findViewById(R.id.num_online_edit);
		mSearchButton = (Button) findViewById(R.id.num_online_button);
		
		mListView = (ListView) findViewById(R.id.num_online_listview);
		mAdapter = new NumOnlineListAdapter(mContext);
		mAdapter.setListView(mListView);
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
	}
	
	private void getBundle() {
		title = getIntent().getStringExtra("title");
	}

	@Override
	public void bindListener() {
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a zero-length field is rejected here. Input made only of spaces passes and
				// is sent untrimmed.
				if(TextUtils.isEmpty(mInputEditText.getText())) { // 搜索内容为空
					showToast("搜索的内容不能为空");
				} else {
					sendRequest();
				}
				
			}
		});
		
		mTitleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Adding requires a login. Without one, the login flow starts and the add screen
				// does not open.
				if (LoginUtil.isLogin(mContext)) {
					Intent intent = new Intent(mContext,
							NumOnlineAddActivity.class);
					startActivity(intent);
				} else {
					LoginUtil.login(mContext);
				}
			}
		});
	}
	
	private void sendRequest() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		// The raw field text is the only request parameter.
		reqMap.put("text", mInputEditText.getText().toString());
		HttpRequestUtil.sendHttpPostRequest(mContext, "onlinesearch/search",
				reqMap, NumOnlineListResp.class, handler);
	}
	
	private Handler handler = new NetHandler(NumOnlineActivity.this) {

		@Override
		public void handleMessage(Message msg) {
			// Clearing before the base dispatch means each response replaces the earlier results
			// instead of adding to them. On failure the list stays empty, and setList then
			// refreshes the adapter with it.
			mList.clear();
			super.handleMessage(msg);
			mAdapter.setList(mList);
		}

		@Override
		public void onSuccess(Message msg) {
			// Items are appended only when the response has the expected type and a non-null item
			// list. Otherwise the list stays empty after the clear in handleMessage.
			if (msg.obj != null && msg.obj instanceof NumOnlineListResp) {
				NumOnlineListResp resp = (NumOnlineListResp) msg.obj;
				if (resp.getItems() != null) {
					mList.addAll(resp.getItems());
				}
			}
			
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}

	};

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_num_online;
	}

}
