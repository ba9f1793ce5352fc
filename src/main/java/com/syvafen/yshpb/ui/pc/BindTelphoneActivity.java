/*
 * Binds a phone number to the logged-in account in two steps: a code is requested from "msg/send"
 * with send type "bindphone", then the number and code are posted to "user/bindPhone". Each click
 * reads both fields, then branches by button. Requesting a code disables the code button and
 * starts a countdown, which codeHandler undoes through cancelCodeControl on failure, timeout,
 * network or other errors. A successful bind saves the number to "userinfo_preference" and to the
 * in-memory login user, stops the countdown and closes the screen.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：绑定手机号 <br>
 */
public class BindTelphoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText telphoneEditText = null;
    private EditText codeEditText = null;
    private Button codeButton = null;
    private Button submitButton = null;

    /**
     * Set from the phone field on every click and read by bindHandler on success, which saves it;
     * empty until the first click.
     */
    private String telphone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
        bindListener();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_bind_telphone), null, false, true);
        telphoneEditText = (EditText) findViewById(R.id.telphone_edittext);
        codeEditText = (EditText) findViewById(R.id.code_edittext);
        codeButton = (Button) findViewById(R.id.code_button);
        submitButton = (Button) findViewById(R.id.submit_button);
    }

    @Override
    public void bindListener() {
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_bind_telphone_activity;
    }

    @Override
    public void onClick(View v) {
        telphone = telphoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        if (v == codeButton) {// 获取验证码
            if (StringUtil.isEmpty(telphone)) {
                showToast(getString(R.string.ysh_telphone_empty));
            } else if (!Util.isPhone(telphone)) {
                showToast(getString(R.string.publish_info_phone_check_toast));
            } else {
                // The button is disabled and the countdown started before the request goes out,
                // which blocks repeated requests while one is pending; codeHandler re-enables it
                // on any error.
                codeButton.setEnabled(false);
                codeControl(); // 发送验证码倒计时控制
                showToast(getString(R.string.ysh_send_sms));
                Map<String, Object> reqMap = new HashMap<String, Object>();
                reqMap.put("phone", telphone);
                reqMap.put("sendtype", "bindphone");
                HttpRequestUtil.sendHttpPostRequest(this, "msg/send", reqMap, CommonResp.class, codeHandler);
            }
        }

        // A separate if rather than else-if; a single click can match at most one of the two
        // buttons.
        if (v == submitButton) {// 绑定
            if (StringUtil.isEmpty(telphone)) {
                showToast(getString(R.string.ysh_telphone_empty));
            } else if (!Util.isPhone(telphone)) {
                showToast(getString(R.string.publish_info_phone_check_toast));
            } else if (StringUtil.isEmpty(code)) {
                showToast(getString(R.string.ysh_code_empty));
            } else {
                // With no logged-in user, uid and token are sent as empty strings.
                String uid = "";
                String token = "";
                UserItem userItem = YshPBApplication.getInstance().loginUserItem;
                if (userItem != null) {
                    uid = userItem.getUid();
                    token = userItem.getToken();
                }
                // Only the bind request shows a progress dialog. bindHandler dismisses it in
                // handleMessage, while codeHandler has none to close.
                ProgressUtil.showProgressDialog(this, getString(R.string.ysh_bind_mobile));
                Map<String, Object> reqMap = new HashMap<String, Object>();
                reqMap.put("uid", uid);
                reqMap.put("token", token);
                reqMap.put("phone", telphone);
                reqMap.put("code", code);
                HttpRequestUtil.sendHttpPostRequest(this, "user/bindPhone", reqMap, CommonResp.class, bindHandler);
            }
        }
    }

    /**
     * 控制发送验证码倒计时60s <br>
     */
    private void codeControl() {
        timer.start();
    }

    /**
     * 取消验证码发送倒计时 <br>
     */
    private void cancelCodeControl() {
        // Stops the countdown and restores the button to its first state, the same state onFinish
        // sets when the countdown runs out.
        timer.cancel();
        codeButton.setEnabled(true);
        codeButton.setText(getString(R.string.ysh_get_validate_number));
    }

    /**
     * 发送验证码计时器 <br>
     */
    private CountDownTimer timer = new CountDownTimer(61 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            codeButton.setText(getString(R.string.ysh_get_validate_number_again) + "("
                                               + ((millisUntilFinished / 1000)
                                                                - 1) + ")");
        }

        @Override
        public void onFinish() {
            codeButton.setEnabled(true);
            codeButton.setText(getString(R.string.ysh_get_validate_number));
        }

    };

    /**
     * 消息响应机制 <br>
     */
    private NetHandler bindHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // commit writes the preference synchronously. The number is then also set on the
            // application's loginUserItem.
            SharedPreferences preferences = getSharedPreferences("userinfo_preference", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("telphone", telphone);
            editor.commit();
            UserItem userItem = YshPBApplication.getInstance().loginUserItem;
            userItem.setTelphone(telphone);
            YshPBApplication.getInstance().loginUserItem = userItem;
            // The countdown is cancelled before finishing, so its ticks no longer update this
            // screen's button.
            timer.cancel();
            BindTelphoneActivity.this.finish();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 消息响应机制 <br>
     */
    private NetHandler codeHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // A successful send only shows a toast; the countdown keeps running and the button
            // stays disabled until it ends.
            showToast(getString(R.string.ysh_codetophone));
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            // Cancelling the countdown re-enables the button, so another code can be requested at
            // once.
            cancelCodeControl(); // 取消发送验证码倒计时
        }

        @Override
        public void netTimeout() { // 网络超时则取消验证码发送倒计时
            cancelCodeControl(); // 取消发送验证码倒计时
        }

        @Override
        public void networkErr() {
            cancelCodeControl(); // 取消发送验证码倒计时
        }

        @Override
        public void otherErr() {
            cancelCodeControl(); // 取消发送验证码倒计时
        }
    };
}
