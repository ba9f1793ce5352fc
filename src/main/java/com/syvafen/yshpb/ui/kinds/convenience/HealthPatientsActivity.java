/*
 * Lists the user's saved related patients and lets the user pick, add or delete one. The list
 * loads by posting the phone number to "patient/query" on create and again on each later resume,
 * so a patient added in HealthPatientsAddActivity appears on return. A tap returns the chosen
 * PatientsItem to the caller through setResult and closes the screen. A long press asks for
 * confirmation, remembers the item in mSelectItem and posts it to "patient/logout", whose handler
 * removes that same item from mList on success. mList is the adapter's backing list and the source
 * for both click handlers.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.PatientsItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.PatientsListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.PatientsListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.widget.CommonDialog;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 常用联系人列表
 *
 */
@SuppressLint("HandlerLeak")
public class HealthPatientsActivity extends BaseActivity {
	private ListView mListView;
	private View rightView;
	private PatientsListAdapter mAdapter;
	private ArrayList<PatientsItem> mList = new ArrayList<PatientsItem>();
	/**
	 * Read from the starting intent and used only as HospitalId in delete requests; if the caller
	 * passes no extra it is null and sent as such.
	 */
	private String hospitalId;
	private boolean isFirst = true;
	/**
	 * Set on long press and read later by both the OK button and logoutHandler, tying a delete
	 * request to the item removed when it succeeds.
	 */
	private PatientsItem mSelectItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
		sendRequest();
	}

	/**
	 * 接收参数
	 */
	private void getBundle() {
		hospitalId = getIntent().getStringExtra("hospitalId");
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "常用关联人", "添加", false, false);
		rightView = findViewById(R.id.common_title_right);
		mListView = (ListView) findViewById(R.id.hospital_listview);
		mAdapter = new PatientsListAdapter(mContext);
		mAdapter.setListView(mListView);
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same pattern as the order list: the first resume follows onCreate's request and is
		// skipped, and every later resume reloads.
		if (!isFirst) {
			sendRequest();
		}
		isFirst = false;
	}

	@Override
	public void bindListener() {
		/*
		 * 添加关联人
		 */
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						HealthPatientsAddActivity.class);
				startActivity(intent);
			}
		});

		/*
		 * 选择关联人
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// ListView positions count header views; subtracting them maps a tap to its mList
				// index, e.g. with one header, tapping position 3 selects mList.get(2).
				position = position - mListView.getHeaderViewsCount();
				if (position >= 0 && mList != null && position < mList.size()
						&& mList.get(position) != null) {
					Intent intent = new Intent(mContext,
							HealthOrderCreateActivity.class);
					intent.putExtra("patientsItem",
							mList.get(position));
					// The intent is not started; it only carries the chosen item under
					// "patientsItem" back to whichever activity started this one for a result.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		/*
		 * 注销关联人
		 */
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				position = position - mListView.getHeaderViewsCount();
				if (position >= 0 && mList != null && position < mList.size()
						&& mList.get(position) != null) {
					mSelectItem = mList.get(position);
					// Cancel sends nothing and leaves mSelectItem set to this item.
					CommonDialog dialog = new CommonDialog(mContext, "提示",
							"是否删除关联人" + mSelectItem.getPatientName(),
							new CommonDialog.CancelButton() {
								@Override
								public void click() {
									//不做任何操作
								}
							}, new CommonDialog.OkButton() {
								@Override
								public void click() {
									String phone = "";
									UserItem userItem = YshPBApplication
											.getInstance().loginUserItem;
									if (userItem != null) {
										phone = userItem.getTelphone();
									}

									// 执行请求
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("PhoneNbr", phone);
									map.put("PatientId",
											mSelectItem.getPatientId());
									map.put("PatientIdCard",
											mSelectItem.getPatientIdCard());
									map.put("HospitalId", hospitalId);
									// The patient to delete is identified by owner phone, patient
									// id, id card and hospital together.
									HttpRequestUtil.sendHttpPostRequest(
											mContext, "patient/logout", map,
											CommonResp.class, logoutHandler);
								}
							});
					dialog.show();
					// 已处理长按，避免同时触发点击选择
					return true;
				}
				// Positions outside the list leave the long press unhandled.
				return false;
			}
		});
	}

	/**
	 * 发送查询关联人信息请求
	 */
	private void sendRequest() {
		String phone = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if (userItem != null) {
			phone = userItem.getTelphone();
		}

		// 执行请求
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("PhoneNbr", phone);

		HttpRequestUtil.sendHttpPostRequest(mContext, "patient/query", map,
				PatientsListResp.class, handler);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only the connection-error and success codes are acted on; every other what value is
			// ignored.
			switch (msg.what) {
			// 连接异常
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			// 连接成功
			case 1000:
				if (msg.obj != null && msg.obj instanceof PatientsListResp) {
					PatientsListResp resp = (PatientsListResp) msg.obj;
					// A null item list keeps the current entries; an empty one clears them.
					if(resp.getItems() != null){
						mList.clear();
						mList.addAll(resp.getItems());
						mAdapter.setList(mList);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 删除关联人服务器返回
	 */
	private Handler logoutHandler = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			showToast("删除成功");
			// remove is given the same instance that was taken from mList, so it finds that entry
			// whether or not PatientsItem overrides equals.
			mList.remove(mSelectItem);
			mAdapter.setList(mList);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast("删除失败");
		}
	};

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_hospital;
	}
}
