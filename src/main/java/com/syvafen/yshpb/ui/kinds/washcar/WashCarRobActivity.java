/*
 * Drives a coupon-grab screen. onCreate sends two POST requests: the info reply fills the
 * time-window text and rule text and stores cpnsId, and the countdown reply either starts a local
 * countdown or sets the button state directly. The countdown lives in runnable, which lowers
 * remainingSeconds once per second through countHandler and sets isRobbing to true when the count
 * runs out. A button click sends the grab request only while isRobbing is true, passing the stored
 * cpnsId, and the button stays unclickable until mRobbingHandler gets the reply. onDestroy removes
 * any pending countdown callback.
 */
package com.syvafen.yshpb.ui.kinds.washcar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.WashCarCountDownItem;
import com.syvafen.yshpb.logic.model.WashCarItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.WashCarCountDownResp;
import com.syvafen.yshpb.logic.model.response.WashCarInfoResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;
import com.syvafen.yshpb.widget.CommonDialog;
import com.syvafen.yshpb.widget.LoadDataLayout;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.ArrayList;
import java.util.Map;

/**
 * 洗车券抢券
 */
public class WashCarRobActivity extends BaseActivity implements View.OnClickListener
{
    /** 定时任务 */
    private Handler                                         countHandler    = new Handler();
    /** 倒计时状态：是否可以抢券 */
    private boolean                                         isRobbing       = false;
    /** 抢券按钮 */
    private TextView                                        robTicketsTextView;
    /** 洗车券信息cpnsId */
    private String                                          cpnsId;
    /** 抢券规则 */
    private TextView                                        mRuleInfoTextView;
    /** 抢券时间设定 */
    private TextView                                        mTimeTextView;
    /** 倒计时时长（秒） */
    private int                                             remainingSeconds;
    /** 根布局 */
    private View                                            mainLayout;
    /** 数据错误加载视图 */
    private LoadDataLayout                                  loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Both requests are sent after initViews because their handlers write into the views that
        // initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
        bindListener();
        sendRobTicketsInfoRequest();
        sendRobTicketsCountDownRequest();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removing the callback stops runnable from reposting itself every second once the
        // activity is destroyed; nulling it makes a repeated pass skip this block.
        if (runnable != null)
        {
            countHandler.removeCallbacks(runnable);
            runnable = null;
        }
    }

    @Override
    public void initViews()
    {
        CommonTitleUtil.initCommonTitle(this, "\u62a2\u6d17\u8f66\u5238", null, false, true);
        mainLayout = findViewById(R.id.main_load_layout);
        loadingLayout = (LoadDataLayout) findViewById(R.id.load_data_layout);
        loadingLayout.setMainLayout(mainLayout);
        // State 0 stays shown until a reply arrives on either request, because both mInfoHandler
        // and mCountDownHandler set state 1 before dispatching.
        loadingLayout.showLayoutByLoadDataState(0);
        mRuleInfoTextView = (TextView) findViewById(R.id.ysh_wash_car_rob_rule_info_textview);
        mTimeTextView = (TextView) findViewById(R.id.ysh_wash_car_rob_time_textview);
        robTicketsTextView = (TextView) findViewById(R.id.ysh_wash_car_rob_robbing_textview);
    }

    @Override
    public void bindListener()
    {
        robTicketsTextView.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout()
    {
        return R.layout.ysh_wash_car_rob;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ysh_wash_car_rob_robbing_textview:
                // isRobbing becomes true only when the countdown runs out or when the countdown
                // request fails with "9001"; until then, clicks do nothing.
                if (isRobbing)
                {
                    // Turning clickability off blocks repeated grab requests while one is in
                    // flight; mRobbingHandler turns it back on for every reply.
                    robTicketsTextView.setClickable(false);
                    sendRobbingTicketsRequest();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送洗车券信息request
     */
    private void sendRobTicketsInfoRequest()
    {
        Map<String, Object> reqMap = LoginUtil.getCheckLoginParams();
        HttpRequestUtil.sendHttpPostRequest(mContext, "coupons/actcpsinfo", reqMap,
                WashCarInfoResp.class, mInfoHandler);
    }

    /**
     * 发送洗车券倒计时request
     */
    private void sendRobTicketsCountDownRequest()
    {
        Map<String, Object> reqMap = LoginUtil.getCheckLoginParams();
        HttpRequestUtil.sendHttpPostRequest(mContext, "coupons/activecoupons", reqMap,
                WashCarCountDownResp.class, mCountDownHandler);
    }

    /**
     * 发送抢券request
     */
    private void sendRobbingTicketsRequest()
    {
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        Map<String, Object> reqMap = LoginUtil.getCheckLoginParams();
        // cpnsId is taken from the first item of the info reply and added to a fresh map from
        // getCheckLoginParams.
        reqMap.put("cpnsid", cpnsId);
        HttpRequestUtil.sendHttpPostRequest(mContext, "coupons/crazyrush", reqMap,
                CommonResp.class, mRobbingHandler);
    }

    /**
     * 抢券
     */
    private Handler mRobbingHandler = new NetHandler(this)
    {
        @Override
        public void handleMessage(Message msg)
        {
            // This runs for every reply before super dispatches to onSuccess or onFailed, so the
            // progress dialog closes and the button is re-enabled whether the grab succeeded or
            // failed.
            ProgressUtil.dismissProgressDialog();
            robTicketsTextView.setClickable(true);
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg)
        {
            if (msg.obj != null && msg.obj instanceof CommonResp)
            {
                CommonResp resp = (CommonResp) msg.obj;
                showAlertDialog(resp.getMsg());
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            // These three codes show errMsg in a dialog; every other failure code shows it as a
            // short toast.
            if ("9005".equals(errCode) || "9006".equals(errCode) || "9010".equals(errCode))
                showAlertDialog(errMsg);
            else
                Toast.makeText(WashCarRobActivity.this.mContext, errMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 显示提示对话框
     * 
     * @param message 提示内容
     */
    private void showAlertDialog(String message)
    {
        // Both button callbacks have empty bodies, so the dialog only displays message.
        CommonDialog dialog = new CommonDialog(mContext, "\u63d0\u793a", message, new CommonDialog.CancelButton()
        {
            @Override
            public void click()
            {
            }
        }, new CommonDialog.OkButton()
        {
            @Override
            public void click()
            {
            }
        });
        dialog.show();
    }

    /**
     * 洗车券信息
     */
    private Handler mInfoHandler = new NetHandler(this)
    {
        @Override
        public void handleMessage(Message msg)
        {
            // State 1 is set on every reply, success or failure, so the loading view changes even
            // though onFailed below is empty.
            loadingLayout.showLayoutByLoadDataState(1);
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg)
        {
            if (msg.obj != null && msg.obj instanceof WashCarInfoResp)
            {
                WashCarInfoResp resp = (WashCarInfoResp) msg.obj;
                ArrayList<WashCarItem> washCarItemList = resp.washCarItemList;
                if (!ListUtil.isEmpty(washCarItemList))
                {
                    // Only the first list item is used; an empty list leaves cpnsId and both texts
                    // unchanged.
                    WashCarItem washCarItem = washCarItemList.get(0);
                    if (washCarItem != null)
                    {
                        cpnsId = washCarItem.getCpnsId();
                        // 抢券时间
                        if (!StringUtil.isEmpty(washCarItem.getStartTime()))
                        {
                            // The start day, finish day and daily active hour are each formatted
                            // by TimeUtil; only the start time is checked for emptiness before the
                            // text is built.
                            mTimeTextView.setText(TimeUtil.formatPHPDayTime(washCarItem
                                    .getStartTime())
                                    + "~"
                                    + TimeUtil.formatPHPDayTime(washCarItem.getFinishTime())
                                    + "\u6bcf\u5929"
                                    + TimeUtil.formatPHPHourTime(washCarItem.getActiveTime())
                                    + "\u5f00\u62a2");
                        }
                        // 抢券规则
                        if (!StringUtil.isEmpty(washCarItem.getRuleInfo()))
                        {
                            // Html.fromHtml renders any markup in the rule text instead of showing
                            // the tags.
                            mRuleInfoTextView.setText(Html.fromHtml(washCarItem.getRuleInfo()));
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
        }
    };

    /**
     * 洗车券倒计时信息
     */
    private Handler mCountDownHandler = new NetHandler(this)
    {
        @Override
        public void handleMessage(Message msg)
        {
            loadingLayout.showLayoutByLoadDataState(1);
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg)
        {
            if (msg.obj != null && msg.obj instanceof WashCarCountDownResp)
            {
                WashCarCountDownResp resp = (WashCarCountDownResp) msg.obj;
                WashCarCountDownItem washCarCountDownItem = resp.washCarCountDownItem;
                if (washCarCountDownItem != null)
                {
                    int hour = washCarCountDownItem.getHour();
                    int minute = washCarCountDownItem.getMin();
                    int second = washCarCountDownItem.getSec();
                    String hourStr = hour + "";
                    String minuteStr = minute + "";
                    String secondStr = second + "";
                    // Each part is padded to two digits, so hour 1, minute 5 and second 30 show as
                    // "01 : 05 : 30"; values of 10 or more are used as they are.
                    if (hour < 10)
                    {
                        hourStr = "0" + hourStr;
                    }
                    if (minute < 10)
                    {
                        minuteStr = "0" + minuteStr;
                    }
                    if (second < 10)
                    {
                        secondStr = "0" + secondStr;
                    }
                    robTicketsTextView.setText(hourStr + " : " + minuteStr + " : " + secondStr);
                    // With the same example, 1 h 5 min 30 s gives 3600 + 300 + 30 = 3930 seconds.
                    remainingSeconds = toSeconds(hour, minute, second);
                    // A zero delay runs the first tick at once, and the tick decrements before it
                    // displays, so the text moves from "01 : 05 : 30" to "01 : 05 : 29" (3929)
                    // right away.
                    countHandler.postDelayed(runnable, 0);// 立即开始倒计时，之后每隔1s执行
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            // "9001" enables grabbing without a countdown and puts errMsg on the button; "9003",
            // "9008" and "9009" show errMsg on a gray background but leave isRobbing false; any
            // other code shows a toast.
            if ("9001".equals(errCode))
            {
                isRobbing = true;
                robTicketsTextView.setText(errMsg);
            }
            else if ("9003".equals(errCode) || "9008".equals(errCode) || "9009".equals(errCode))
            {
                robTicketsTextView.setText(errMsg);
                robTicketsTextView.setBackgroundResource(R.drawable.ysh_pay_gray_bg);
            }
            else
            {
                Toast.makeText(WashCarRobActivity.this.mContext, errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 将时分秒转换成秒数
     */
    private int toSeconds(int hour, int min, int sec)
    {
        // For example, (2, 0, 5) becomes 7200 + 0 + 5 = 7205 seconds.
        hour = hour * 3600;
        min = min * 60;
        return hour + min + sec;
    }

    /**
     * 用定时任务模拟倒计时
     */
    private Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The value is decremented before the check, so going from 1 to 0 ends the countdown
            // and "00 : 00 : 00" is never displayed; a reply of 0:0:0 gives -1, which also enables
            // grabbing on the first tick.
            remainingSeconds = remainingSeconds - 1;
            if (remainingSeconds <= 0)
            {
                isRobbing = true;
                robTicketsTextView.setText("\u75af\u62a2\u4e2d......");
                // The else branch is the only place that reposts, so after this branch the loop
                // stops.
                countHandler.removeCallbacks(runnable);
            }
            else
            {
                robTicketsTextView.setText(getShowTime(remainingSeconds));
                // Each repost runs 1000 ms later and lowers the count by one second.
                countHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 获取formatter时间模式
     * 
     * @param time
     *            秒数
     */
    private String getShowTime(int time)
    {
        StringBuffer sb = new StringBuffer("");
        // A count of zero or less returns an empty string; runnable only calls this with a
        // positive count.
        if (time <= 0)
        {
            return sb.toString();
        }
        // Hours are taken modulo one day, so counts of 24 hours or more wrap: 90061 s gives 90061
        // % 86400 = 3661, so 1 hour, then 61 / 60 = 1 minute and 1 second, shown as "01 : 01 :
        // 01".
        long hour = time % (24 * 3600) / 3600;
        long minute = time % 3600 / 60;
        long second = time % 60;

        String hourStr = hour + "";
        String minuteStr = minute + "";
        String secondStr = second + "";
        if (hour < 10)
        {
            hourStr = "0" + hourStr;
        }
        if (minute < 10)
        {
            minuteStr = "0" + minuteStr;
        }
        if (second < 10)
        {
            secondStr = "0" + secondStr;
        }
        sb.append(hourStr);
        sb.append(" : ");
        sb.append(minuteStr);
        sb.append(" : ");
        sb.append(secondStr);

        return sb.toString();
    }

}
