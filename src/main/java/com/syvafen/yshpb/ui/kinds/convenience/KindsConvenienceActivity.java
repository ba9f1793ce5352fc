/*
 * Shows the list of convenience service types and routes a tap to the screen for that type.
 * onCreate sets up the title and list, attaches the adapter, then posts easylife/types. NetHandler
 * delivers the reply to onSuccess, which replaces convenienceTypeList and hands it to the adapter,
 * so clicks index the same list the rows show. onItemClick copies the tapped entry into a
 * KindItem, records it with Util.saveHistoryData, and dispatches on its identify string. The
 * train-ticket case goes through jumpToHuochepiao, which checks login and phone binding first.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.ConvenienceItem;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.ConvenienceTypeListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.ConvenienceListAdapter;
import com.syvafen.yshpb.ui.pc.BindTelphoneActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 生活助手
 * 
 */
public class KindsConvenienceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private ConvenienceListAdapter convenienceListAdapter;
	/**
	 * Starts empty, so taps before the reply are rejected by the bounds check. A successful reply
	 * replaces it wholesale instead of appending to it.
	 */
	private ArrayList<ConvenienceItem> convenienceTypeList = new ArrayList<ConvenienceItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
		// Must follow initViews, which finds mListView, and come before sendRequest, because
		// onSuccess uses the adapter.
		initAdapter();
		sendRequest();
	}

	private void sendRequest() {
		// No parameters are sent; the map argument is null.
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"easylife/types", null,
				ConvenienceTypeListResp.class, mHandler);
	}

	private NetHandler mHandler = new NetHandler(this) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};

		@Override
		public void onSuccess(Message msg) {
			if (null != msg.obj && msg.obj instanceof ConvenienceTypeListResp) {
				ConvenienceTypeListResp resp = (ConvenienceTypeListResp) msg.obj;
				// Replaces the reference, so a null list in the response makes every later tap
				// return early at the null check.
				convenienceTypeList = resp.getConvenienceItemList();
				convenienceListAdapter.setList(convenienceTypeList);
				convenienceListAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Shows the error text as given; the current list is left as it was.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		};
	};

	private void initAdapter() {
		convenienceListAdapter = new ConvenienceListAdapter(mContext);
		mListView.setAdapter(convenienceListAdapter);

	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this,
				getString(R.string.ysh_kinds_convenience_title), null, false,
				true);
		mListView = (ListView) findViewById(R.id.kinds_convenience_listview);
	}

	@Override
	public void bindListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_kinds_convenience;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (convenienceTypeList == null
				|| convenienceTypeList.size() <= position
				|| convenienceTypeList.get(position) == null) {
			return;
		}
		// Copies the tapped entry's id, name, identify and URLs into a KindItem so the history
		// record carries them.
		KindItem item = new KindItem();
		item.setId(Integer.valueOf(convenienceTypeList.get(position).getTid()));
		item.setName(convenienceTypeList.get(position).getName());
		item.setIdentify(convenienceTypeList.get(position).getIdentify());
		item.setWapUrl(convenienceTypeList.get(position).getWapUrl());
		item.setIconUrl(convenienceTypeList.get(position).getIconUrl());
		item.setTopIconUrl(convenienceTypeList.get(position).getTopIconUrl());
		Util.saveHistoryData(mContext, item);
		String identify = convenienceTypeList.get(position).getIdentify();
		// Every branch that uses this intent gets the url and title extras; each branch only sets
		// the target class and any extra keys it needs.
		Intent intent = new Intent();
		intent.putExtra("url", item.getWapUrl());
		intent.putExtra("title", item.getName());
		if ("feijipiao".equals(identify)) {
			intent.setClass(mContext, AirTicketActivity.class);
			startActivity(intent);
		} else if ("huochepiao".equals(identify)) {
			jumpToHuochepiao(item);
		} else if ("weizhangchaxun".equals(identify)) {
			intent.setClass(mContext, TrainTicketActivity.class);
			startActivity(intent);
			// The page opens first. Then, only when a non-empty token exists, uid and token are
			// posted to wftj/submit; the bare Handler takes no action on the reply.
			String uid = "";
			String token = "";
			UserItem userItem = YshPBApplication.getInstance().loginUserItem;
			if (userItem != null) {
				uid = userItem.getUid();
				token = userItem.getToken();
			}
			Map<String, Object> reqMap = new HashMap<String, Object>();
			if (!StringUtil.isEmpty(token)) {
				reqMap.put("uid", uid);
				reqMap.put("token", token);
				HttpRequestUtil.sendHttpPostRequest(mContext,
						"wftj/submit", reqMap,
						CommonResp.class, new Handler());
			}
		} else if ("kuaidichaxun".equals(identify)) {
			intent.setClass(mContext, ExpressActivity.class);
			intent.putExtra("cateId", convenienceTypeList.get(position).getTid());
			startActivity(intent);
		} else if ("yinhangATM".equals(identify)) { // 银行ATM，需要二级分类
			intent.setClass(mContext, ConvenienceSubKindsActivity.class);
			// The whole item is attached only when it has children, while name and cateId are
			// always passed.
			if (convenienceTypeList.get(position).getChilds() != null) {
				intent.putExtra("item", convenienceTypeList.get(position));
			}
			intent.putExtra("name", convenienceTypeList.get(position).getName());
			intent.putExtra("cateId", convenienceTypeList.get(position).getTid());
			startActivity(intent);
		} else if ("film".equals(identify)) {
			intent.setClass(mContext, MovieActivity.class);
			startActivity(intent);
		} else if ("shuidianyingyeting".equals(identify)) {
			intent.setClass(mContext, TrainTicketActivity.class);
			startActivity(intent);
		} else if ("onlinesearch".equals(identify)) {
            intent.setClass(mContext, NumOnlineActivity.class);
            startActivity(intent);
        } else if ("jiankangguwen".equals(identify)) {
            intent.setClass(mContext, HealthConsultantActivity.class);
            startActivity(intent);
        } else if ("numbermarket".equals(identify)) {
            intent.setClass(mContext, TrainTicketActivity.class);
            startActivity(intent);
        } else if ("qichepiaoyuding".equals(identify)) {
            intent.setClass(mContext, TrainTicketActivity.class);
            startActivity(intent);
        } else if ("falvguwen".equals(identify)) {
            intent.setClass(mContext, TrainTicketActivity.class);
            startActivity(intent);
        } else if ("gongjijinchaxun".equals(identify)) {
            intent.setClass(mContext, TrainTicketActivity.class);
            startActivity(intent);
        } else {
			intent.setClass(mContext, ConvenienceSubKindsActivity.class);
			intent.putExtra("name", convenienceTypeList.get(position).getName());
			intent.putExtra("cateId", convenienceTypeList.get(position).getTid());
			KindsConvenienceActivity.this.startActivity(intent);
		}
	}

	/**
	 * 跳转到火车票页面
	 */
	private void jumpToHuochepiao(KindItem item) {
		// When not logged in, the only action is LoginUtil.login; the ticket page is not opened on
		// this tap.
		if (LoginUtil.isLogin(this)) {
			UserItem userItem = YshPBApplication.getInstance().loginUserItem;
			String uid = "";
			String loginType = "";
			String telphone = "";
			if (userItem != null) {
				uid = userItem.getUid();
				loginType = userItem.getLoginType();
				telphone = userItem.getTelphone();
			}

			// Login type "2" with no phone number sends the user to phone binding instead of the
			// ticket page.
			if (loginType.equals("2") && StringUtil.isEmpty(telphone)) {
				showToast(getString(R.string.ysh_bind_message));
				Intent intent = new Intent(this, BindTelphoneActivity.class);
				startActivity(intent);
			} else {
				String wapUrl = item.getWapUrl();
				if (!TextUtils.isEmpty(wapUrl)) {
					// Appends uid with "&" when the URL already has a query and starts a query
					// with "?" otherwise. For example, "a?x=1" becomes "a?x=1&uid=7" and "a"
					// becomes "a?uid=7". An empty or null URL is passed on unchanged.
					if (wapUrl.contains("?")) {
						wapUrl += "&uid=" + uid;
					} else {
						wapUrl += "?uid=" + uid;
					}
				}
				Intent intent = new Intent(this, TrainTicketActivity.class);
				intent.putExtra("url", wapUrl);
				intent.putExtra("title", item.getName());
				startActivity(intent);
			}
		} else {
			LoginUtil.login(this);
		}
	}

}
