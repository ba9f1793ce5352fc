/*
 * Lets the user pick a city from areas fetched from the server, and stores the choice. onCreate
 * reads the isBack flag, builds the grid over the shared mList, and posts an area/query request
 * whose reply arrives on the handler. The first reply is only scanned for the area named by the
 * ysh_jiangsu string. That area's id becomes provinceId for a second request, and the items of
 * that second reply are appended to the grid. Tapping a cell records mSelectItem and shows the
 * title's confirm button, which saves the choice and then either returns a result or opens
 * HospitalActivity.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.HospitalAreaItem;
import com.syvafen.yshpb.logic.model.response.HospitalAreaResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.HospitalAreaGridAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取医院城市
 * 
 */
@SuppressLint("HandlerLeak")
public class HospitalAreaActivity extends BaseActivity {
	private GridView mGridView;
	private TextView mCityView;
	private View rightView;
	private HospitalAreaGridAdapter mAdapter;
	/**
	 * The adapter holds this same list, so items the handler appends appear after setList is
	 * called.
	 */
	private ArrayList<HospitalAreaItem> mList = new ArrayList<HospitalAreaItem>();
	/**
	 * Stays true until the handler has processed its first message; a reply handled while it is
	 * true is not added to the grid.
	 */
	private boolean isFirst = true;
	private HospitalAreaItem mSelectItem;
	/**
	 * Sent as AreaId. It starts at "0" for the top-level query and is replaced by the matched
	 * area's id before the second request.
	 */
	private String provinceId = "0";
	private boolean isBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
		sendRequest();
	}
	
	private void getBundle(){
		isBack = getIntent().getBooleanExtra("isBack", false);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "选择城市", "确认", false, false);
		rightView = findViewById(R.id.common_title_right);
		mGridView = (GridView) findViewById(R.id.hospital_area_grid);
		mCityView = (TextView) findViewById(R.id.hospital_area_city);
		mAdapter = new HospitalAreaGridAdapter(mContext);
		mAdapter.setGridView(mGridView);
		mAdapter.setList(mList);
		mGridView.setAdapter(mAdapter);
		// Hidden until a city is tapped, so confirm cannot be pressed while no selection exists.
		rightView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void bindListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mList == null || position >= mList.size()
						|| mList.get(position) == null) {
					return;
				}
				rightView.setVisibility(View.VISIBLE);
				mSelectItem = mList.get(position);
				mCityView.setText(Util.checkNull(mList.get(position)
						.getAreaName()));
			}
		});

		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelectItem != null) {
					// Stored as id and name joined by a pipe; for example, id "5" and name "A"
					// give "5|A".
					SharedPreferencesUtil.saveSharedPreferences(mContext,
							"sp_key_health_city_data",
							mSelectItem.getAreaId() + "|"
									+ mSelectItem.getAreaName());
					// Only RESULT_OK is returned, with no data intent, so the choice reaches the
					// caller only through the saved preference.
					if(isBack){
						setResult(RESULT_OK);
					}else{
						Intent intent = new Intent(mContext,
								HospitalActivity.class);
						intent.putExtra("item", mSelectItem);
						startActivity(intent);
					}
					finish();
				}
			}
		});
	}

	private void sendRequest() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("AreaId", provinceId);
		HttpRequestUtil.sendHttpPostRequest(mContext, "area/query",
				map, HospitalAreaResp.class, handler);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (msg.obj != null && msg.obj instanceof HospitalAreaResp) {
					HospitalAreaResp resp = (HospitalAreaResp) msg.obj;
					if (!ListUtil.isEmpty(resp.getAreaItems())) {
						for(int i=0;i<resp.getAreaItems().size();i++){
							HospitalAreaItem item = resp.getAreaItems().get(i);
							// Each matching item sets provinceId and triggers a new request with
							// that id as AreaId.
							if(item != null && getString(R.string.ysh_jiangsu).equals(item.getAreaName())){
								provinceId = item.getAreaId();
								sendRequest();
							}
						}
						if(!isFirst){
							mList.addAll(resp.getAreaItems());
							mAdapter.setList(mList);
						}
					}
				}
				break;
			}
			// Runs after every message, including an error, so any later reply is treated as a
			// follow-up and appended.
			isFirst = false;
		}
	};

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_hospital_area;
	}

}
