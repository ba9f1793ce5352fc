/*
 * Loads the bus lines from the server once, when the screen is created, and shows them in a list.
 * Tapping a row opens the detail screen for that line, and the title bar's right-hand button opens
 * a map screen. onCreate finds the views and attaches listeners first, then fills paramHashMap and
 * posts it to "bus/list". The reply arrives on mHandler, which closes the progress dialog and
 * appends the returned lines to mList. The adapter and the row click listener read that same list.
 */
package com.syvafen.yshpb.ui.kinds.travel;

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
import com.syvafen.yshpb.logic.model.BusLineItem;
import com.syvafen.yshpb.logic.model.response.BusLineListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.BusLineListAdapter;
import com.syvafen.yshpb.ui.map.BusLineMapActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.ProgressUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 公交路线
 * @ClassName: BusLineActivity
 * <p/>
 *
 */
@SuppressLint("HandlerLeak")
public class BusLineActivity extends BaseActivity {

    /**
     * Title bar's right-hand view, looked up in initViews and given its click listener in
     * bindListener, so initViews must run first.
     */
    private View rightView;
    /**
     * 列表控件
     */
    private ListView mListView;

    private BusLineListAdapter mAdapter;

    /**
     * Sent as "page" and "ppp"; only page 1 is ever requested, with up to 1000 entries asked for.
     */
    private int pageNum = 1;
    private int pageSize = 1000;
    
    /**
     * 参数列表
     */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

    /**
     * Shared by the adapter, the handler and the row click listener; the handler only ever appends
     * to it, and the request is sent once per creation.
     */
    private ArrayList<BusLineItem> mList = new ArrayList<BusLineItem>();

    /**
     * 消息处理事件
     */
    private Handler mHandler = new Handler() {
        // Runs for every message from the request, so the progress dialog shown in sendRequest is
        // closed whatever the outcome; code -1 shows the system error toast, code 1000 with a
        // BusLineListResp appends its non-empty line list, and any other code is ignored.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    if ((msg.obj != null) && (msg.obj instanceof BusLineListResp)) {
                        BusLineListResp resp = (BusLineListResp)msg.obj;
                        if (!ListUtil.isEmpty(resp.getBusLineList())) {
                            mList.addAll(resp.getBusLineList());
                            // Hands the grown list back so the adapter shows the appended rows.
                            mAdapter.setList(mList);
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getActivityLayout());
        initViews();
        bindListener();
        
        // The parameters must be in the map before sendRequest posts it.
        initParamHashMap();
        sendRequest();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "公交路线", R.drawable.ysh_bus_location, false, false);
        rightView = (View)findViewById(R.id.common_title_right);
        
        mListView = (ListView)findViewById(R.id.busline_list_view);
        mAdapter = new BusLineListAdapter(mContext);
        mAdapter.setList(mList);
        mAdapter.setListView(mListView);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void bindListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the end of mList are ignored, so a tap never reads outside the
                // list.
                if ((mList != null) && (position < mList.size())) {
                    Intent intent = new Intent(mContext, BusLineInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole BusLineItem is passed under "item", the key BusLineInfoActivity
                    // reads back.
                    bundle.putSerializable("item", mList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        
        rightView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BusLineMapActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_busline;
    }

    @SuppressWarnings("unchecked")
    private void initParamHashMap() {
        paramHashMap.put("page", pageNum);
        paramHashMap.put("ppp", pageSize);
    }

    private void sendRequest() {
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HttpRequestUtil.sendHttpPostRequest(mContext, "bus/list", paramHashMap, BusLineListResp.class,
                        mHandler);
    }

}
