/*
 * Lists the doctors of one department in one hospital and opens DoctorInfoActivity for the doctor
 * that is tapped. The department arrives as the "item" extra, with the hospital id and name as
 * separate extras. A missing department is replaced by an empty DepartmentItem, so later getter
 * calls have an object to work on. onCreate sends one doctor/list request with both ids. The
 * handler appends the returned doctors to mList for the adapter.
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
import com.syvafen.yshpb.logic.model.DepartmentItem;
import com.syvafen.yshpb.logic.model.DoctorItem;
import com.syvafen.yshpb.logic.model.response.DoctorListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.DoctorListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 科室团队列表
 * 
 */
@SuppressLint("HandlerLeak")
public class DoctorActivity extends BaseActivity {

    private ListView mListView;

    private DoctorListAdapter mAdapter;

    private ArrayList<DoctorItem> mList = new ArrayList<DoctorItem>();

    private DepartmentItem mItem;

    /**
     * Both come from the caller and are never changed. They are used for the request and passed on
     * to the next screen.
     */
    private String hospitalId;
    private String hospitalName;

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
     * 获取传入参数
     */
    private void getBundle() {
        hospitalId = getIntent().getStringExtra("hospitalId");
        hospitalName = getIntent().getStringExtra("hospitalName");
        mItem = (DepartmentItem) getIntent().getSerializableExtra("item");
        if (mItem == null) {
            mItem = new DepartmentItem();
        }
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, Util.checkNull(mItem.getDepName()), "", false, true);
        mListView = (ListView) findViewById(R.id.hospital_listview);
        mAdapter = new DoctorListAdapter(mContext);
        mAdapter.setListView(mListView);
        mAdapter.setList(mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void bindListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                // Header rows are subtracted from the tapped position. Any position outside mList,
                // or pointing at a null entry, opens nothing.
                int headPosition = position - mListView.getHeaderViewsCount();
                if (headPosition >= 0 && mList != null && headPosition < mList.size() && mList.get(headPosition) != null) {
                    Intent intent = new Intent(mContext, DoctorInfoActivity.class);
                    intent.putExtra("item", mList.get(headPosition));
                    
                    intent.putExtra("hospitalId", hospitalId);
                    intent.putExtra("hospitalName", hospitalName);
                    
                    // The extra keys are spelled "deparmentId" and "deparmentName", and the
                    // receiving screen has to read them under those exact keys.
                    intent.putExtra("deparmentId", mItem.getDepId());
                    intent.putExtra("deparmentName", mItem.getDepName());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 发送请求
     */
    private void sendRequest() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Both ids go to the server. A missing "hospitalId" extra leaves hospitalId null.
        map.put("HospitalId", hospitalId);
        map.put("DepId", mItem.getDepId());

        HttpRequestUtil.sendHttpPostRequest(mContext, "doctor/list", map, DoctorListResp.class, handler);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_hospital;
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Only 1000 (success) adds rows and -1 shows an error toast. Other codes do nothing.
            case 1000:
                if (msg.obj != null && msg.obj instanceof DoctorListResp) {
                    DoctorListResp resp = (DoctorListResp) msg.obj;
                    if (resp.getItems() != null) {
                        mList.addAll(resp.getItems());
                        mAdapter.setList(mList);
                    }
                }
                break;
            case -1:
                Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                break;
            }
        };
    };
}
