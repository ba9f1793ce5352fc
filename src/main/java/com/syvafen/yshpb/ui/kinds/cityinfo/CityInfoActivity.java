/*
 * Shows the full details of one life-info entry. onCreate reads the "id" extra into lifeId, looks
 * up the text views and then posts that id to "lygbst/detail" while a progress dialog is showing.
 * The reply arrives on lifeInfoHandler, which closes the dialog before NetHandler routes the
 * message. On success, a non-null LifeInfoItem is stored and showLifeInfo copies its fields into
 * the views. On failure, the server's message is shown as a toast. initViews runs before the
 * request is sent, so the views exist by the time showLifeInfo writes to them.
 */
package com.syvafen.yshpb.ui.kinds.cityinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.LifeInfoItem;
import com.syvafen.yshpb.logic.model.response.LifeInfoResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 生活百事
 */
public class CityInfoActivity extends BaseActivity {

    /**
     * 头部标题
     */
    private TextView titleView;
    /**
     * 联系电话
     */
    private TextView telephoneView;
    /**
     * 编号
     */
    private TextView numView;
    /**
     * 分类
     */
    private TextView typeView;
    /**
     * 地区
     */
    private TextView addressView;
    /**
     * 发布日期
     */
    private TextView publishDateView;
    /**
     * 到期时间
     */
    private TextView endDateView;
    /**
     * 阅读次数
     */
    private TextView readCountView;
    /**
     * 详细内容
     */
    private TextView contentView;
    /**
     * 生活百事ID
     */
    private String lifeId = "0";
    /**
     * 具体生活百事信息
     */
    private LifeInfoItem lifeInfoItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        // getBundle has to run before the request map is built, because it replaces the default
        // "0" with the intent's "id" extra. If that extra is absent, getStringExtra returns null
        // and lifeId becomes null.
        getBundle();
        initViews();
        bindListener();

        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("lifeId", lifeId);
        // The dialog opened here is closed in lifeInfoHandler.handleMessage for every reply,
        // whatever its outcome.
        ProgressUtil.showProgressDialog(this, "加载中...");
        HttpRequestUtil.sendHttpPostRequest(this, "lygbst/detail",
                reqMap, LifeInfoResp.class, lifeInfoHandler);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "信息详情", null, false, true);
        titleView = (TextView) findViewById(R.id.life_info_title_textview);
        telephoneView = (TextView) findViewById(R.id.life_info_telephone_textview);
        numView = (TextView) findViewById(R.id.life_info_num_textview);
        typeView = (TextView) findViewById(R.id.life_info_type_textview);
        addressView = (TextView) findViewById(R.id.life_info_address_textview);
        publishDateView = (TextView) findViewById(R.id.life_info_publish_date_textview);
        endDateView = (TextView) findViewById(R.id.life_info_end_date_textview);
        readCountView = (TextView) findViewById(R.id.life_info_read_count_textview);
        contentView = (TextView) findViewById(R.id.life_info_content_textview);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_life_info;
    }

    /**
     * Reads the id that CityInfoMainActivity puts into the intent under the key "id" when an entry
     * is tapped.
     */
    private void getBundle() {
        lifeId = getIntent().getStringExtra("id");
    }

    /**
     * 显示生活百事详细信息
     */
    protected void showLifeInfo() {
        titleView.setText(lifeInfoItem.title);
        telephoneView.setText(lifeInfoItem.contactInfo);
        numView.setText(lifeInfoItem.lifeId);
        typeView.setText(lifeInfoItem.cateName);
        addressView.setText(lifeInfoItem.areaName);
        publishDateView.setText(lifeInfoItem.publishTime);
        endDateView.setText(lifeInfoItem.endTime);
        readCountView.setText(lifeInfoItem.readCount);
        // intro is parsed as HTML, so markup in the content is rendered as styled text and not
        // shown as raw tags.
        contentView.setText(Html.fromHtml(lifeInfoItem.intro));
    }

    /**
     * 查询生活百事详细信息接口回调函数
     */
    private Handler lifeInfoHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Closing the dialog before super.handleMessage means it goes away whether NetHandler
            // then calls onSuccess or onFailed.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // The instanceof check guards the cast. A null payload, or one of another type, is
            // ignored and the views keep their layout defaults.
            if (msg.obj != null && (msg.obj instanceof LifeInfoResp)) {
                LifeInfoResp resp = (LifeInfoResp) msg.obj;
                lifeInfoItem = resp.lifeInfoItem;
                // A response with no lifeInfoItem leaves the screen unfilled, and no message is
                // shown.
                if (lifeInfoItem != null) {
                    showLifeInfo();
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // Only the message is shown. The views stay empty and the screen stays open.
            showToast(errMsg);
        }
    };


}
