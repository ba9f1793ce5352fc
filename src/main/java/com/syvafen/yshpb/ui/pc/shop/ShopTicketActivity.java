/*
 * Lets a shop manage its coupons. On creation it reads the shop id from the intent, sets up the
 * list and the month label, and asks "cpns/searchcpns" for that month's coupons. Picking a
 * different month rewrites the label and repeats the search, so the label text decides which month
 * is queried. Entering a coupon number and pressing the button posts it to "cpns/validate". The
 * button stays disabled and a progress dialog shows until the reply reaches checkHandler. Both
 * handlers are NetHandler subclasses that do their own cleanup around the superclass
 * handleMessage.
 */
package com.syvafen.yshpb.ui.pc.shop;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ShopTicketItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.ShopTicketListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.ShopTicketListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.DateTools;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.widget.MonPickerDialog;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ShopTicketActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private EditText mInputEditText;
    private TextView mTimeTextView;
    private TextView mCountTextView;
    private Button mUseButton;
    private View mTimeLayout;
    private ShopTicketListAdapter mAdapter;
    /**
     * The same list instance is given to the adapter. searchHandler clears and refills it in
     * place, and its size is what the count label shows.
     */
    private ArrayList<ShopTicketItem> mList = new ArrayList<ShopTicketItem>();
    /**
     * Shop id from the "shopId" extra, or -1 when the extra is absent. It is sent as "bid" in both
     * the search and the validate request.
     */
    private int bid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        getBundle();
        initViews();
        bindListener();
        // The first search must run after initViews, because the request reads its "time"
        // parameter from the month label that initViews fills.
        sendSearchRequest();
    }

    private void getBundle() {
        bid = getIntent().getIntExtra("shopId", -1);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "优惠券管理", null, false, true);
        mInputEditText = (EditText) findViewById(R.id.my_shop_ticket_edit);
        mUseButton = (Button) findViewById(R.id.my_shop_ticket_button);
        mTimeTextView = (TextView) findViewById(R.id.my_shop_ticket_time);
        mCountTextView = (TextView) findViewById(R.id.my_shop_ticket_used_count);
        mTimeLayout = findViewById(R.id.my_shop_ticket_time_layout);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_shop_ticket_listview);

        mListView = mPullToRefreshListView.getRefreshableView();
        mAdapter = new ShopTicketListAdapter(mContext);
        mAdapter.setListView(mListView);
        mAdapter.setList(mList);
        mListView.setAdapter(mAdapter);
        // Seeds the label with the current month in the "yyyy-MM" pattern. The picker parses this
        // text back, and the search sends it unchanged.
        mTimeTextView.setText(DateTools.parseDate2Str(new Date(), "yyyy-MM"));
        // Shows 0 at this point, since the list stays empty until the first search reply.
        mCountTextView.setText(mList.size() + "");
    }

    @Override
    public void bindListener() {
        mUseButton.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_my_shop_ticket;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_shop_ticket_button:
                sendCheckRequest();

                break;
            case R.id.my_shop_ticket_time_layout:
                final Calendar localCalendar = Calendar.getInstance();
                // The picker starts from the month currently in the label, which relies on the
                // label keeping the "yyyy-MM" pattern.
                localCalendar.setTime(DateTools.parseStr2Date(mTimeTextView
                        .getText().toString(), "yyyy-MM"));
                // The callback copies only YEAR and MONTH into the calendar and ignores the day
                // argument, because the label holds no day.
                new MonPickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view,
                            int year, int month, int day) {
                        // The month is zero-based, as DatePicker delivers it.
                        localCalendar.set(Calendar.YEAR, year);
                        localCalendar.set(Calendar.MONTH, month);
                        // Formats the chosen month with the same pattern and compares it with the
                        // label text. The label is rewritten and the search re-run only when the
                        // two are not equal.
                        if (!DateTools.parseDate2Str(localCalendar.getTime(), "yyyy-MM").equals(mTimeTextView.getText())) {
                            mTimeTextView.setText(DateTools.parseDate2Str(
                                    localCalendar.getTime(), "yyyy-MM"));
                            sendSearchRequest();
                        }

                    }
                }, localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH),
                        localCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    private void sendCheckRequest() {
        // An empty coupon number is rejected locally with a toast, and no request is sent.
        if (TextUtils.isEmpty(mInputEditText.getText())) {
            showToast("请输入优惠券号");
        } else {
            // the button is enabled again once the response arrives
            mUseButton.setEnabled(false);
            ProgressUtil.showProgressDialog(mContext, "请求处理中...");
            // Starts from the login parameters and adds the shop id and the coupon text as typed,
            // without trimming.
            Map<String, Object> reqMap = LoginUtil.getCheckLoginParams();
            reqMap.put("bid", bid);
            reqMap.put("cpns_num", mInputEditText.getText().toString());
            HttpRequestUtil.sendHttpPostRequest(mContext, "cpns/validate",
                    reqMap, CommonResp.class, checkHandler);
        }
    }

    /**
     * Every reply to the validate request passes through here first, so the progress dialog is
     * closed and the button re-enabled for failures as well as successes.
     */
    private Handler checkHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            ProgressUtil.dismissProgressDialog();
            mUseButton.setEnabled(true);
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // Success only shows a toast. The coupon list is not reloaded, so the count label
            // keeps its value until the next search.
            showToast("优惠券使用成功");
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    private void sendSearchRequest() {
        ProgressUtil.showProgressDialog(mContext, "加载中...");
        Map<String, Object> reqMap = LoginUtil.getCheckLoginParams();
        reqMap.put("bid", bid);
        reqMap.put("time", mTimeTextView.getText().toString());
        HttpRequestUtil.sendHttpPostRequest(mContext, "cpns/searchcpns",
                reqMap, ShopTicketListResp.class, searchHandler);
    }

    /**
     * Clears mList before the superclass dispatch, so a failed search shows an empty list instead
     * of the previous month's items. After dispatch it hands the list back to the adapter and sets
     * the count from its size. For example, 3 items added in onSuccess show "3", while a failure
     * shows "0".
     */
    private Handler searchHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            ProgressUtil.dismissProgressDialog();
            mList.clear();
            super.handleMessage(msg);
            mAdapter.setList(mList);
            mCountTextView.setText(mList.size() + "");
        }

        @Override
        public void onSuccess(Message msg) {
            // Items are added only when the reply is a ShopTicketListResp with a non-null item
            // list. Otherwise the list stays empty.
            if (msg.obj != null && msg.obj instanceof ShopTicketListResp) {
                ShopTicketListResp resp = (ShopTicketListResp) msg.obj;
                if (resp.getItems() != null) {
                    mList.addAll(resp.getItems());
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };
}
