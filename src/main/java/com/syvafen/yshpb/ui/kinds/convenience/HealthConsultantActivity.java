/*
 * Acts as a menu screen with four entries. Booking opens the area picker until a city has been
 * stored in shared preferences, and the hospital list after that. Health news opens
 * TrainTicketActivity with the intent's url. My bookings requires login first, while my service
 * opens directly.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.pc.MyHealthServiceActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;

/**
 * 预约挂号
 */
public class HealthConsultantActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both are read from the intent. url is used only by the health news entry, and title only for
     * the screen title.
     */
    private String url;
    private String title;

    // 健康资讯
    private View mHealthConsultant;
    // 预约挂号
    private View mHealthOrder;
    // 我的预约
    private View mHealthMyOrder;
    // 我的服务
    private View mHealthMyService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        // Must run before initViews, which reads title for the header.
        getBundle();
        initViews();
        bindListener();
    }

    @Override
    public void initViews() {
        // Falls back to the default booking title when no title extra was passed or it is empty.
        CommonTitleUtil.initCommonTitle(this, TextUtils.isEmpty(title) ? "预约挂号" : title, null, false,
                true);
        mHealthConsultant = findViewById(R.id.health_consultant);
        mHealthOrder = findViewById(R.id.health_order);
        mHealthMyOrder = findViewById(R.id.health_my_order);
        mHealthMyService = findViewById(R.id.health_my_service);
    }

    private void getBundle() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }

    @Override
    public void bindListener() {
        mHealthConsultant.setOnClickListener(this);
        mHealthOrder.setOnClickListener(this);
        mHealthMyOrder.setOnClickListener(this);
        mHealthMyService.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_health_consultant;
    }

    @Override
    public void onClick(View v) {
        // One intent serves every branch, and each case sets its own target class. An unmatched
        // view id starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            // 预约挂号
            case R.id.health_order:
                // An empty stored city means none has been chosen yet, so the user picks an area
                // first.
                String city = SharedPreferencesUtil.getSharedPreferences(mContext,
                        "sp_key_health_city_data", "");
                if (TextUtils.isEmpty(city)) {
                    intent.setClass(mContext, HospitalAreaActivity.class);
                } else {
                    intent.setClass(mContext, HospitalActivity.class);
                }
                startActivity(intent);
                break;
            // 健康资讯
            case R.id.health_consultant:
                intent.setClass(mContext, TrainTicketActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "健康资讯");
                startActivity(intent);
                break;
            // 我的预约
            case R.id.health_my_order:
                // A logged-out user is sent to LoginUtil.login instead, and the bookings list is
                // not opened afterwards by this code.
                if (LoginUtil.isLogin(this)) {
                    intent.setClass(mContext, HealthOrderListActivity.class);
                    startActivity(intent);
                } else {
                    LoginUtil.login(mContext);
                }
                break;
            // 我的服务
            case R.id.health_my_service:
                // Unlike my bookings, this entry performs no login check here.
                intent.setClass(mContext, MyHealthServiceActivity.class);
                startActivity(intent);
                break;
        }
    }

}
