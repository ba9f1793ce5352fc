/*
 * Lets the user pick a payment method, asks the server for a payment page URL and hands that URL
 * to PayActivity. The launching intent supplies the string extras flag, orderId, total and type. A
 * click sets payetype to 1 or 2 and calls sendPayRequest, which posts uid, token and paytype. It
 * adds the order fields when flag is "order" and type otherwise, and each case uses its own
 * endpoint. payHandler closes the progress dialog on every reply. On success it opens PayActivity
 * and finishes this screen; on failure it shows the error text and, for orders, resets
 * MyOrderInfoActivity.COUPONNAME.
 */
package com.syvafen.yshpb.ui.kinds;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.vallanor.resp.PayItem;
import com.vallanor.resp.PayResp;
import com.vallanor.ui.PayActivity;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.pc.MyOrderInfoActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付方式选择
 *
 */
public class PayTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 支付宝
     */
    private View mAlipayView;
    /**
     * 翼支付
     */
    private View mBestpayView;
    /**
     * Only the exact value "order" selects the order payment endpoint; any other value, including
     * null when the extra is absent, goes to the hospital endpoint.
     */
    private String flag;
    /**
     * Holds -1 until a button is clicked. onClick assigns it before each sendPayRequest call, so
     * requests from this screen carry 1 or 2.
     */
    private int payetype = -1;
    private String orderId;
    private String total;
    private String type;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        getBundle();
        initViews();
        bindListener();
    }

    private void getBundle() {
        flag = getIntent().getStringExtra("flag");
        orderId = getIntent().getStringExtra("orderId");
        total = getIntent().getStringExtra("total");
        type = getIntent().getStringExtra("type");
    }

    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "支付", null, false, true);
        mBestpayView = findViewById(R.id.ysh_pay_bestpay);
        mAlipayView = findViewById(R.id.ysh_pay_alipay);
    }


    public void bindListener() {
        mBestpayView.setOnClickListener(this);
        mAlipayView.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_pay_type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ysh_pay_bestpay: // 翼支付
                payetype = 2;
                sendPayRequest();
                break;
            case R.id.ysh_pay_alipay: // 支付宝支付
                payetype = 1;
                sendPayRequest();
                break;
            default:
                break;
        }
    }

    /**
     * 处理支付请求
     */
    private void sendPayRequest() {
        // Shown before the request is sent; payHandler.handleMessage closes it when the reply
        // arrives.
        ProgressUtil.showProgressDialog(this, getString(R.string.loading));
        // These stay empty when no user is logged in, so the request is still sent, with a blank
        // uid and token.
        String uid = "";
        String token = "";
        UserItem mUserItem = YshPBApplication.getInstance().loginUserItem;
        if (mUserItem != null) {
            uid = mUserItem.getUid();
            token = mUserItem.getToken();
        }
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", uid);
        reqMap.put("token", token);
        reqMap.put("paytype", payetype);
        // The constant is compared against flag, so a null flag falls through to the else branch
        // without an exception.
        if ("order".equals(flag)) {
            reqMap.put("order_id", orderId);
            reqMap.put("total", total);
            HttpRequestUtil.sendHttpPostRequest(this, "wapepay/orderpay",
                    reqMap, PayResp.class, payHandler);
        } else {
            // The hospital request sends type instead of order_id and total.
            reqMap.put("type", type);
            HttpRequestUtil.sendHttpPostRequest(this,
                    "hospital/hospitalepay", reqMap, PayResp.class, payHandler);
        }

    }

    /**
     * Created when the activity is constructed, so it exists before onClick can trigger a request.
     */
    private NetHandler payHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed before NetHandler's own handling runs, so success and failure
            // paths both clear it.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // If the reply is not a PayResp, has no pay item or has an empty URL, nothing happens
            // and this screen stays open.
            if (null != msg.obj && msg.obj instanceof PayResp) {
                PayResp mResp = (PayResp) msg.obj;
                PayItem mItem = mResp.getPayItem();
                if (mItem != null) {
                    String payUrl = mItem.getPayUrl();
                    if (!StringUtil.isEmpty(payUrl)) {
                        Intent mIntent = new Intent(mContext, PayActivity.class);
                        mIntent.putExtra("payUrl", payUrl);
                        startActivityForResult(mIntent, 0);
                        // Finishing here removes the method picker from the back stack, so leaving
                        // PayActivity does not return to it.
                        PayTypeActivity.this.finish();
                    }
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            if ("order".equals(flag)) {
                // Resets a static coupon label in MyOrderInfoActivity, and only when an order
                // payment fails.
                MyOrderInfoActivity.COUPONNAME = "请选择优惠劵";
            }
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();

        }
    };

}
