/*
 * Lists the departments of one hospital and opens DoctorActivity for the department that is
 * tapped. The hospital arrives as the "item" extra. If it is missing, an empty HospitalItem is
 * used, so later getter calls have an object to work on. onCreate sends one department/list
 * request keyed by the hospital id. The handler appends the returned departments to mList, which
 * the adapter displays.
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
import com.syvafen.yshpb.logic.model.HospitalItem;
import com.syvafen.yshpb.logic.model.response.DepartmentsListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.DepartmentListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 各科室列表
 * 
 * @ClassName: DepartmentsActivity
 */
@SuppressLint("HandlerLeak")
public class DepartmentsActivity extends BaseActivity {

    private ListView mListView;

    private DepartmentListAdapter mAdapter;

    /**
     * Only filled by the handler. The request is sent once in onCreate, so appending does not
     * repeat entries.
     */
    private ArrayList<DepartmentItem> mList = new ArrayList<DepartmentItem>();

    private HospitalItem mItem;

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
        mItem = (HospitalItem) getIntent().getSerializableExtra("item");
        if (mItem == null) {
            mItem = new HospitalItem();
        }
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, Util.checkNull(mItem.getHospitalName()), "", false, true);
        mListView = (ListView) findViewById(R.id.hospital_listview);
        mAdapter = new DepartmentListAdapter(mContext);
        mAdapter.setListView(mListView);
        mAdapter.setList(mList);
        mListView.setAdapter(mAdapter);

    }

    @Override
    public void bindListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                // The list's header rows are subtracted so the position indexes mList. Taps on a
                // header, or out of range, are ignored.
                int headPosition = position - mListView.getHeaderViewsCount();
                if (headPosition >= 0 && mList != null && headPosition < mList.size() && mList.get(headPosition) != null) {
                    Intent intent = new Intent(mContext, DoctorActivity.class);
                    intent.putExtra("item", mList.get(headPosition));
                    // The hospital id and name are passed on with the department, because
                    // DoctorActivity needs both for its own request and title.
                    intent.putExtra("hospitalId", mItem.getHospitalId());
                    intent.putExtra("hospitalName", mItem.getHospitalName());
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
        map.put("HospitalId", mItem.getHospitalId());

        HttpRequestUtil.sendHttpPostRequest(mContext, "department/list", map,
                DepartmentsListResp.class, handler);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_hospital;
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 1000 marks a successful reply and -1 shows a system error toast. Other codes are
            // ignored, and a reply with null items leaves the list unchanged.
            case 1000:
                if (msg.obj != null && msg.obj instanceof DepartmentsListResp) {
                    DepartmentsListResp resp = (DepartmentsListResp) msg.obj;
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
