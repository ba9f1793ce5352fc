/*
 * Shows the bookable slots for one doctor schedule and passes the chosen slot on to
 * HealthOrderCreateActivity. It reads the schedule item and the hospital, department and doctor
 * ids and names from the intent. It then posts "doctor/resource" with the hospital id and the
 * schedule's id, date and day part. The handler appends the returned slots to mList, which the
 * adapter shows. A tap sends the chosen slot, together with every value read from the intent, to
 * the order screen.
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
import com.syvafen.yshpb.logic.model.DoctorSchemeItem;
import com.syvafen.yshpb.logic.model.HealthResourceItem;
import com.syvafen.yshpb.logic.model.response.HealthResourceListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.HealthResourceListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择号源页面
 * 
 */
@SuppressLint("HandlerLeak")
public class HealthResourceActivity extends BaseActivity
{

	private ListView mListView;
	/**
	 * The same list object is given to the adapter in initViews and again after each append, so
	 * its contents are what the screen shows.
	 */
	private ArrayList<HealthResourceItem> mList = new ArrayList<HealthResourceItem>();
	private HealthResourceListAdapter mAdapter;

	private String hospitalId;
	private String hospitalName;

	private String deparmentId;
	private String deparmentName;

	private String doctorId;
	private String doctorName;
	private String doctorTitle;

	/**
	 * Never null after getBundle. When the intent has no "item", an empty DoctorSchemeItem is used
	 * instead, so sendRequest can read its fields.
	 */
	private DoctorSchemeItem mItem;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
		// Must run last, because the request reads mItem from getBundle and the handler fills the
		// adapter from initViews.
		sendRequest();
	}

	private void getBundle()
	{
		mItem = (DoctorSchemeItem) getIntent().getSerializableExtra("item");
		hospitalId = getIntent().getStringExtra("hospitalId");
		hospitalName = getIntent().getStringExtra("hospitalName");
		deparmentId = getIntent().getStringExtra("deparmentId");
		deparmentName = getIntent().getStringExtra("deparmentName");
		doctorId = getIntent().getStringExtra("doctorId");
		doctorName = getIntent().getStringExtra("doctorName");
		doctorTitle = getIntent().getStringExtra("doctorTitle");
		if (mItem == null)
		{
			mItem = new DoctorSchemeItem();
		}
	}

	@Override
	public void initViews()
	{
		CommonTitleUtil.initCommonTitle(this, "可用号源", null, false, true);
		mListView = (ListView) findViewById(R.id.hospital_listview);
		mAdapter = new HealthResourceListAdapter(mContext);
		mAdapter.setListView(mListView);
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void bindListener()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The header count is subtracted to turn a list position into an index into mList.
				// For example, with one header, position 3 selects mList.get(2).
				int i = position - mListView.getHeaderViewsCount();
				// Taps on headers, on positions past the list, or on null entries are ignored.
				if (i < 0 || mList == null || i >= mList.size() || mList.get(i) == null)
				{
					return;
				}
				// 跳转到订单创建页面
				Intent intent = new Intent(mContext, HealthOrderCreateActivity.class);
				intent.putExtra("resourceItem", mList.get(i));
				intent.putExtra("hospitalId", hospitalId);
				intent.putExtra("hospitalName", hospitalName);
				intent.putExtra("deparmentId", deparmentId);
				intent.putExtra("deparmentName", deparmentName);
				intent.putExtra("doctorId", doctorId);
				intent.putExtra("doctorName", doctorName);
				intent.putExtra("doctorTitle", doctorTitle);
				// Passes the schedule item on even when it is the empty default built in
				// getBundle.
				intent.putExtra("item", mItem);
				startActivity(intent);
			}
		});
	}

	private void sendRequest()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("HospitalId", hospitalId);
		map.put("SchemeId", mItem.getSchemeId());
		map.put("ResDate", mItem.getSchemeDate());
		map.put("SchemeDaypart", mItem.getSchemeDaypart());
		HttpRequestUtil.sendHttpPostRequest(mContext, "doctor/resource", map, HealthResourceListResp.class, handler);
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.ysh_hospital;
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case -1:
				// A what of -1 signals a failed request and only shows a toast; the list stays
				// empty.
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (null != msg.obj && msg.obj instanceof HealthResourceListResp)
				{
					HealthResourceListResp resp = (HealthResourceListResp) msg.obj;
					if (null != resp.getItems())
					{
						// Adds to the list rather than replacing it. This works because the
						// request is sent only once, from onCreate, when the list is still empty.
						mList.addAll(resp.getItems());
						mAdapter.setList(mList);
					}
				}
			// Case 1000 falls through to here without a break; default only breaks, so the
			// fall-through has no effect.
			default:
				break;
			}
		}
	};
}
