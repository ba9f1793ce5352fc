/*
 * Searches either second-hand posts or shops for a typed keyword; which one is fixed by the "flag"
 * intent extra, read in onCreate before initViews builds the matching adapter. Typing shows the
 * history list filtered by the text. Pressing search hides the keyboard, saves the trimmed keyword
 * to a comma-joined SharedPreferences string, clears both result lists, resets page to 1 and calls
 * sendRequest. sendRequest fills the shared paramsMap and posts to one of two endpoints, and the
 * reply reaches the matching Handler, which adds the page to its list. Pull-down reloads page 1,
 * pull-up asks for the next page, and both handlers step page back when a later page fails or
 * comes back empty.
 */
package com.syvafen.yshpb.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.SearchHistoryItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.ThreadItem;
import com.syvafen.yshpb.logic.model.response.SecondHandListResp;
import com.syvafen.yshpb.logic.model.response.ShopListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.KindsSecondHandListAdapter;
import com.syvafen.yshpb.ui.adapter.KindsShopListAdapter;
import com.syvafen.yshpb.ui.adapter.SearchHistoryListAdapter;
import com.syvafen.yshpb.ui.kinds.BusinessDetailActivity;
import com.syvafen.yshpb.ui.secondhand.SecondHandDetailActivity;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索
 */
@SuppressLint("HandlerLeak")
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	/** 返回键 **/
	private View mBackView;
	/** 编辑框 **/
	private EditText mEditText;
	/** 搜索建 **/
	private View mSearchView;
	/** 历史搜索view **/
	private View mHistoryView;
	/** 清空历史记录view **/
	private TextView mClearView;

	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Inner ListView of the pull-to-refresh widget; the result adapter and the result click
	 * listener are attached here, not to the wrapper.
	 */
	private ListView mListView;

	/** 搜索类型,"sh"为二手市场,否则为商家 **/
	private String flag;
	/** 搜索历史记录 **/
	private ListView mHistoryListView;
	private SearchHistoryListAdapter mHistoryListAdapter;

	/** 当前页 **/
	private int page = 1;
	/** 每页多少条 **/
	private int pageSize = 10;

	/** 二手市场adapter **/
	private KindsSecondHandListAdapter mSHAdapter;
	/** 二手市场数据列表 **/
	private ArrayList<ThreadItem> mSHList = new ArrayList<ThreadItem>();
	/** 商家数据列表 **/
	private ArrayList<ShopItem> mShopList = new ArrayList<ShopItem>();
	private KindsShopListAdapter mShopAdapter;
	/**
	 * Reused for every request: each sendRequest overwrites page, ppp and keyword, and catid is
	 * added only on the shop path, so a screen that stays on one flag never carries a key from the
	 * other path.
	 */
	private Map<String, Object> paramsMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// Must run before initViews, which picks the adapter from flag; a null flag takes the shop
		// branch.
		getBundle();
		initViews();
		bindListener();
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_search;
	}

	@Override
	public void initViews() {
		mBackView = findViewById(R.id.search_title_back);
		/** 搜索内容 **/
		mEditText = (EditText) findViewById(R.id.search_title_edit);
		mSearchView = findViewById(R.id.search_title_search);

		mHistoryView = findViewById(R.id.search_history_view);
		mClearView = (TextView) findViewById(R.id.search_clear_view);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.search_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mHistoryListView = (ListView) findViewById(R.id.search_history_listview);
		mHistoryListAdapter = new SearchHistoryListAdapter(mContext);
		mHistoryListView.setAdapter(mHistoryListAdapter);

		mHistoryView.setVisibility(View.VISIBLE);
		mPullToRefreshListView.setVisibility(View.GONE);

		// Only one of the two adapters is created, so the other field stays null for the life of
		// the screen; onClick null-checks both, and each handler uses only its own.
		if ("sh".equals(flag)) {
			mSHAdapter = new KindsSecondHandListAdapter(mContext);
			mSHAdapter.setListView(mListView);
			mSHAdapter.setList(mSHList);
			mListView.setAdapter(mSHAdapter);
		} else {
			mShopAdapter = new KindsShopListAdapter(mContext);
			mShopAdapter.setListView(mListView);
			mShopAdapter.setList(mShopList);
			mListView.setAdapter(mShopAdapter);
		}

	}

	@Override
	public void bindListener() {
		mBackView.setOnClickListener(this);
		mSearchView.setOnClickListener(this);
		mClearView.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from the first page; the handler clears the list before
				// adding when page is 1.
				page = 1;
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances before sending: page 2 becomes 3, and if that request fails or returns
				// nothing, the handler steps it back to 2.
				page++;
				sendRequest();
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit, including one made by setText after a history tap, hides the results
				// and shows history filtered by the trimmed text.
				mHistoryView.setVisibility(View.VISIBLE);
				mPullToRefreshListView.setVisibility(View.GONE);
				mHistoryListAdapter.performFiltering(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchHistoryItem item = (SearchHistoryItem) mHistoryListAdapter.getItem(position);
				// Setting the text fires onTextChanged, so the history refilters to this entry;
				// nothing is sent until the search key is pressed.
				mEditText.setText(item.getContent());
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// With exactly one header view, position 0 is the header and is ignored, and later
				// rows shift down by one: a tap at position 3 reads list index 2.
				if (mListView.getHeaderViewsCount() == 1) {
					if (position == 0) {
						return;
					}
					position -= 1;
				}

				Intent intent = new Intent();
				if ("sh".equals(flag)) { // 二手市场,跳转到二手市场详情界面
					intent.setClass(mContext, SecondHandDetailActivity.class);
					// A bad index or null item leaves the intent without its id extra instead of
					// throwing; the detail screen is still started.
					if (mSHList != null && position < mSHList.size() && mSHList.get(position) != null) {
						intent.putExtra("tid", mSHList.get(position).getTid());
					}
				} else {
					intent.setClass(mContext, BusinessDetailActivity.class);
					if (mShopList != null && position < mShopList.size() && mShopList.get(position) != null) {
						intent.putExtra("shopId", mShopList.get(position).getShopId());
						intent.putExtra("isdingcan", mShopList.get(position).getIsdingcan());
						// 1.支持订餐
						if (mShopList.get(position).getIsdingcan() == 1) {
							intent.putExtra("isMealPage", true);
						}
					}
				}
				startActivity(intent);
			}
		});

	}

	private void getBundle() {
		flag = getIntent().getStringExtra("flag");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_title_back: // 按返回键
			this.finish();
			break;
		case R.id.search_title_search: // 按搜索键

			// Only zero-length text is rejected; whitespace-only text passes here, is not saved to
			// history because saveSearchHistory trims it, and is still sent untrimmed as the
			// keyword.
			if (TextUtils.isEmpty(mEditText.getText())) {
				Toast.makeText(mContext, "搜索的内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏软键盘
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			mHistoryView.setVisibility(View.GONE);
			saveSearchHistory();
			mHistoryListAdapter.initSearchHistory();
			// Both lists are emptied and handed back to the adapters, so old results disappear
			// before the new first page arrives.
			mSHList.clear();
			mShopList.clear();
			if (mShopAdapter != null) {
				mShopAdapter.setList(mShopList);
			}
			if (mSHAdapter != null) {
				mSHAdapter.setList(mSHList);
			}
			page = 1;
			sendRequest();
			break;

		case R.id.search_clear_view:
			mHistoryListAdapter.clearHistory();
			break;

		default:
			break;
		}
	}

	/**
	 * 发送请求
	 */
	private void sendRequest() {
		// Pull-to-refresh also calls this, so it reads the edit text each time; a keyword edited
		// after searching is used by the next pull.
		paramsMap.put("page", page);
		paramsMap.put("ppp", pageSize);
		paramsMap.put("keyword", Util.chinaToUnicode(mEditText.getText().toString()));

		if ("sh".equals(flag)) { // 二手
			sendSHRequest();
		} else { // 商家
			paramsMap.put("catid", GlobalVariable.CATEGORY_ID);
			sendShopRequest();
		}
	}

	/**
	 * 发送请求
	 */
	private void sendShopRequest() {
		// shopHandler treats a Message whose what is 1000 as a parsed reply and -1 as an error to
		// toast.
		HttpRequestUtil.sendHttpPostRequest(mContext, "search/keyword", paramsMap, ShopListResp.class, shopHandler);
	}

	private void sendSHRequest() {
		HttpRequestUtil.sendHttpPostRequest(this, "post/postlist", paramsMap, SecondHandListResp.class, shHandler);
	}

	/** 商家的handler **/
	private Handler shopHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The refresh spinner is stopped for every reply, success or failure, so a pull never
			// stays stuck.
			mPullToRefreshListView.onRefreshComplete();
			// A failed pull-up gives its page back, so the next pull-up asks for it again.
			if (msg.what != 1000 && page > 1) {
				page--;
			}
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (msg.obj == null || !(msg.obj instanceof ShopListResp)) {
					return;
				}
				ShopListResp resp = (ShopListResp) msg.obj;
				if (resp.shopItemList != null) {
					// Page 1 (a new search or a pull-down) replaces the list; later pages append
					// to it.
					if (page == 1) {
						mShopList.clear();
					}
					mShopList.addAll(resp.shopItemList);
					mShopAdapter.setList(mShopList);
				} else {
					// A null item list leaves the shown results unchanged and only toasts the
					// reply's message.
					Toast.makeText(mContext, resp.getMsg(), Toast.LENGTH_SHORT).show();
				}
				// An empty later page gives its page back too, so it is asked for again.
				if (ListUtil.isEmpty(resp.shopItemList) && page > 1) {
					page--;
				}
				break;
			}
		}
	};

	/** 二手市场的handler **/
	private Handler shHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshListView.onRefreshComplete();
			// A failed pull-up gives its page back, so the next pull-up asks for it again.
			if (msg.what != 1000 && page > 1) {
				page--;
			}
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (msg.obj == null || !(msg.obj instanceof SecondHandListResp)) {
					return;
				}
				SecondHandListResp resp = (SecondHandListResp) msg.obj;
				// Same paging rule as the shop handler; here the adapter is refreshed after the
				// page step on every parsed reply.
				if (resp.getItems() != null) {
					if (page == 1) {
						mSHList.clear();
					}
					mSHList.addAll(resp.getItems());
				} else {
					mShopList.clear();
					Toast.makeText(mContext, resp.getMsg(), Toast.LENGTH_SHORT).show();
				}
				// An empty later page gives its page back too, so it is asked for again.
				if (ListUtil.isEmpty(resp.getItems()) && page > 1) {
					page--;
				}

				mSHAdapter.setList(mSHList);
				break;
			}
		}
	};

	/**
	 * 保存搜索历史记录
	 */
	private void saveSearchHistory() {
		String text = mEditText.getText().toString().trim();
		if (text.length() >= 1) { // 最少一个字符
			String[] tmpHistory = SharedPreferencesUtil.getSharedPreferences(mContext,
					"sp_key_search_history_data", "").split(",");
			// Stored form is each keyword followed by a comma, and split drops the trailing empty
			// piece. For example, stored "b,a," with text "a" gives [b, a]; the loop removes "a",
			// it is put back at the front as [a, b], and "a,b," is saved.
			ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
			if (history.size() > 0) {
				for (int i = 0; i < history.size(); i++) {
					if (text.equals(history.get(i))) { // 存在,则从列表中删除
						// Removing before re-adding at index 0 moves a repeated keyword to the
						// front instead of storing it twice.
						history.remove(i);
						break;
					}
				}
				history.add(0, text);
			}
			if (history.size() > 1) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < history.size(); i++) {
					sb.append(history.get(i) + ",");
				}
				SharedPreferencesUtil.saveSharedPreferences(mContext,
						"sp_key_search_history_data", sb.toString());

			} else {
				// Reached when the list holds only this keyword, e.g. searching the sole stored
				// entry "x" again saves "x,".
				SharedPreferencesUtil.saveSharedPreferences(mContext,
						"sp_key_search_history_data", text + ",");
			}

		}
	}
}
