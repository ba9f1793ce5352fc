/*
 * Lists express companies for one category, sorted by the pinyin initial of each title, with a
 * letter side bar that scrolls the list. onCreate reads the category id, sends one list request,
 * then builds the views. When the reply reaches mHandler, each titled item gets a sort letter and
 * is added to mSortList. The list is then sorted and handed back to the adapter, which also maps a
 * touched letter to a list position.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ConvenienceSubItem;
import com.syvafen.yshpb.logic.model.response.ConvenienceSubListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.ExpressCompanyListAdapter;
import com.syvafen.yshpb.util.CharacterParser;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.PinyinComparator;
import com.syvafen.yshpb.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 快递公司
 */
@SuppressLint("HandlerLeak")
public class ExpressCompanyActivity extends BaseActivity {
	private SideBar mSideBar;
	private TextView mShowText;
	private ListView mListView;
	private ExpressCompanyListAdapter mAdapter;
	private CharacterParser mCharacterParser = CharacterParser.getInstance();
	private PinyinComparator mPinyinComparator = new PinyinComparator();
	private String tid;
	/**
	 * The adapter receives this same list in initViews, and mHandler fills and sorts it in place.
	 */
	private ArrayList<ConvenienceSubItem> mSortList = new ArrayList<ConvenienceSubItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		// The request is sent before initViews creates mAdapter. This relies on the reply reaching
		// mHandler through the main-thread queue, which is served only after onCreate returns.
		sendRequest();
		initViews();
		bindListener();
	}

	private void getBundle() {
		tid = getIntent().getStringExtra("cateId");
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "快递公司", null, false, false, false);
		mSideBar = (SideBar) findViewById(R.id.express_company_sidebar);
		mListView = (ListView) findViewById(R.id.express_company_listview);
		mShowText = (TextView) findViewById(R.id.express_company_toast_text);
		mSideBar.setTextView(mShowText);
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Uses the first character of the touched letter. A result of -1 means no company
				// has that letter, and the list is left where it is.
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mListView.setSelection(position);
				}

			}
		});
		mAdapter = new ExpressCompanyListAdapter(mContext);
		mAdapter.setListView(mListView);
		mAdapter.setList(mSortList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void bindListener() {

	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_express_company;
	}

	/**
	 * @Description: 发起网络请求
	 */
	private void sendRequest() {
		Map<String, Object> paramHashMap = new HashMap<String, Object>();
		// Only page 1 is requested, with ppp set to 100, and no later pages are fetched.
		paramHashMap.put("page", 1);
		paramHashMap.put("ppp", 100);
		paramHashMap.put("tid", tid);

		HttpRequestUtil.sendHttpPostRequest(mContext, "easylife/list",
				paramHashMap, ConvenienceSubListResp.class, mHandler);
	}

	/**
	 * <网络请求后的handler>
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1000:// 联网成功
					Object obj = msg.obj;
					if (obj != null) {
						if (obj instanceof ConvenienceSubListResp) {
							// easylife子栏目
							ConvenienceSubListResp resp = (ConvenienceSubListResp) obj;
							if (!ListUtil.isEmpty(resp.getConvenienceItems())) {
								for (int i = 0; i < resp.getConvenienceItems().size(); i++) {
									ConvenienceSubItem item = resp.getConvenienceItems().get(i);
									// Items with a null title are skipped entirely and never reach
									// the list.
									if (item != null && item.getTitle() != null) {
										String pinyin = mCharacterParser.getSelling(item.getTitle());
										String sortString = "";
										// Example: pinyin "zhong…" gives "Z". An empty or null
										// pinyin leaves an empty string, which fails the A–Z match
										// below and becomes "#".
										if (pinyin != null && pinyin.length() > 0) {
											sortString = pinyin.substring(0, 1).toUpperCase();
										}
										if (sortString.matches("[A-Z]")) {
											item.setSortLetters(sortString.toUpperCase());
										} else {
											item.setSortLetters("#");
										}
										mSortList.add(item);
									}
								}
								// Sorting happens once, after every item of this reply has been
								// added. The order between letters and "#" is left to
								// PinyinComparator.
								Collections.sort(mSortList, mPinyinComparator);
								mAdapter.setList(mSortList);
							} else {
								// An empty or missing item list produces a "no data" toast, and
								// the list stays as it was.
								Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
					break;
				case -1:
					Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};
}
