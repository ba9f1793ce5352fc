/*
 * Lists the hospitals of one area and lets the user change the area or open a hospital's
 * departments. The area comes from the "item" intent extra, or else from the
 * "sp_key_health_city_data" preference, stored as "id|name". The area name becomes the title, and
 * the title's right button opens HospitalAreaActivity for a result. When that screen returns, the
 * area is read from the preference again, the list is cleared, the title is redrawn and
 * "hospital/list" is posted again. Tapping a hospital opens DepartmentsActivity with that
 * hospital.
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
import com.syvafen.yshpb.logic.model.HospitalAreaItem;
import com.syvafen.yshpb.logic.model.HospitalItem;
import com.syvafen.yshpb.logic.model.response.HospitalListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.HospitalListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 医院页面
 * 
 */
@SuppressLint("HandlerLeak")
public class HospitalActivity extends BaseActivity
{

	private ListView mListView;
	private ArrayList<HospitalItem> mList = new ArrayList<HospitalItem>();
	private HospitalListAdapter mAdapter;
	private View rightView;

	private HospitalAreaItem mItem;
	/**
	 * Marks the result from HospitalAreaActivity in onActivityResult. It has no link to the 1000
	 * used as a message code in the handler.
	 */
	private final int request_code = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
		sendRequest();
	}

	private void getBundle()
	{
		mItem = (HospitalAreaItem) getIntent().getSerializableExtra("item");
		if (mItem == null)
		{
			mItem = new HospitalAreaItem();
			// Only a missing intent item falls back to the saved area.
			initItem();
		}

	}

	private void initItem()
	{
		String city = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_key_health_city_data", "");
		if (city != null)
		{
			// The bar goes in brackets because a bare "|" in a regex means alternation. "a|b"
			// splits into ["a", "b"], while the default "" gives [""] of length 1 and sets
			// nothing.
			String[] array = city.split("[|]");
			// Any value not in exactly two parts leaves the area id and name unchanged.
			if (array.length == 2)
			{

				mItem.setAreaId(array[0]);
				mItem.setAreaName(array[1]);

			}
		}
	}

	private void sendRequest()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		// With no valid area, this sends whatever id the item already holds, which may be the
		// empty item's default.
		map.put("AreaId", mItem.getAreaId());
		HttpRequestUtil.sendHttpPostRequest(mContext, "hospital/list", map, HospitalListResp.class, handler);
	}

	@Override
	public void initViews()
	{
		CommonTitleUtil.initCommonTitle(this, mItem.getAreaName(), "选择", false, false);
		rightView = findViewById(R.id.common_title_right);
		mListView = (ListView) findViewById(R.id.hospital_listview);
		mAdapter = new HospitalListAdapter(mContext);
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
				int i = position - mListView.getHeaderViewsCount();
				if (i < 0 || mList == null || i >= mList.size() || mList.get(i) == null)
				{
					return;
				}
				// 跳转到科室分类页面
				Intent intent = new Intent(mContext, DepartmentsActivity.class);
				intent.putExtra("item", mList.get(i));
				startActivity(intent);
			}

		});
		rightView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, HospitalAreaActivity.class);
				intent.putExtra("isBack", true);
				// The request code lets onActivityResult tell this result apart from others.
				startActivityForResult(intent, request_code);
			}
		});
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.ysh_hospital;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The resultCode is not checked, so even a cancelled picker triggers a reload. The reload
		// reads the area from the preference and replaces an area first taken from the intent only
		// when the preference holds two parts.
		if(requestCode == request_code)
		{
			initItem();
			// Clearing first is needed because the handler appends. Without it, hospitals from the
			// old and new areas would mix.
			mList.clear();
			mAdapter.setList(mList);
			CommonTitleUtil.initCommonTitle(this, mItem.getAreaName(), "选择", false, false);
			sendRequest();
		}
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
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (null != msg.obj && msg.obj instanceof HospitalListResp)
				{
					HospitalListResp resp = (HospitalListResp) msg.obj;
					if (null != resp.getItems())
					{
						// Appends to mList, which stays correct only because each new request
						// follows a clear.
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
