/*
 * Collects a shop name, contact person, phone, address and description for a merchant application
 * and posts them to "business/publish". onCreate sets the layout. initViews then finds the fields
 * and, when the launching intent carries a "shopItem", prefills each field whose value is
 * non-empty, and bindListener wires the submit button. onClick validates the trimmed inputs and
 * sends them with the logged-in user's uid and token. The handler closes the progress dialog, then
 * either opens ReviewingActivity and finishes this screen or shows the server's error text.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.ShopItem;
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
 * 商家认证Activity页面
 */
public class BecomeBusinessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 店铺名称 <br>
     * 联系人 <br>
     * 联系电话 <br>
     * 联系地址 <br>
     * 商户介绍 <br>
     * 提交按钮 <br>
     */
    private EditText shopNameEditText = null;
    private EditText contactEditText = null;
    private EditText telphoneEditText = null;
    private EditText addressEditText = null;
    private EditText descriptionEditText = null;
    private Button submitButton = null;

    /**
     * Optional prefill source read from the "shopItem" intent extra; it stays null when the screen
     * is opened without one and is only used to fill the fields.
     */
    private ShopItem shopItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, because the findViewById calls would
        // otherwise return null and bindListener would then throw on submitButton.
        setContentView(getActivityLayout());
        initViews();
        bindListener();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_become_bis),
                null, false,
                true);
        shopNameEditText = (EditText) findViewById(R.id.shopname_edittext);
        contactEditText = (EditText) findViewById(R.id.contact_edittext);
        telphoneEditText = (EditText) findViewById(R.id.telphone_edittext);
        addressEditText = (EditText) findViewById(R.id.address_edittext);
        descriptionEditText = (EditText) findViewById(R.id.description_edittext);
        submitButton = (Button) findViewById(R.id.submit_button);

        shopItem = (ShopItem) getIntent().getSerializableExtra("shopItem");
        if (shopItem != null) {
            String name = shopItem.getName();
            // Each field is only written when the stored value is non-empty, so a blank value
            // leaves whatever the layout already shows.
            if (!StringUtil.isEmpty(name)) {
                shopNameEditText.setText(name);
            }
            String contact = shopItem.getRelativer();
            if (!StringUtil.isEmpty(contact)) {
                contactEditText.setText(contact);
            }
            String telphone = shopItem.getPhone();
            if (!StringUtil.isEmpty(telphone)) {
                telphoneEditText.setText(telphone);
            }
            String address = shopItem.getAddress();
            if (!StringUtil.isEmpty(address)) {
                addressEditText.setText(address);
            }
            String description = shopItem.getContent();
            if (!StringUtil.isEmpty(description)) {
                descriptionEditText.setText(description);
            }
        }
    }

    @Override
    public void bindListener() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_business_auth_view;
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            String shopName = shopNameEditText.getText().toString().trim();
            String contact = contactEditText.getText().toString().trim();
            String telphone = telphoneEditText.getText().toString().trim();
            String address = addressEditText.getText().toString().trim();
            String description = descriptionEditText.getText().toString().trim();
            // Checks run in order and stop at the first failure, so only one toast appears. The
            // phone format test comes last, so an empty phone gets the "enter phone" message
            // rather than the format one.
            if (StringUtil.isEmpty(shopName)) {
                showToast("请输入商户名");
            } else if (StringUtil.isEmpty(contact)) {
                showToast("请输入联系人");
            } else if (StringUtil.isEmpty(telphone)) {
                showToast("请输入联系电话");
            } else if (StringUtil.isEmpty(address)) {
                showToast("请输入联系地址");
            } else if (StringUtil.isEmpty(description)) {
                showToast("请输入商户介绍");
            } else if (!Util.isPhone(telphone)) {
                showToast("请输入正确联系电话");
            } else {
                // The dialog is shown before the request goes out and is dismissed in the
                // handler's handleMessage.
                ProgressUtil.showProgressDialog(this, "正在提交数据...");
                String uid = "";
                String token = "";
                // With no logged-in user, uid and token stay empty strings and the request is
                // still sent.
                UserItem userItem = YshPBApplication.getInstance().loginUserItem;
                if (userItem != null) {
                    uid = userItem.getUid();
                    token = userItem.getToken();
                }
                Map<String, Object> reqMap = new HashMap<String, Object>();
                reqMap.put("uid", uid);
                reqMap.put("token", token);
                reqMap.put("fullname", shopName);
                reqMap.put("contacts", contact);
                reqMap.put("telphone", telphone);
                reqMap.put("address", address);
                reqMap.put("description", description);

                // CommonResp.class is passed as the response type and handler receives the result;
                // the map holds the trimmed field text, not the prefill values.
                HttpRequestUtil.sendHttpPostRequest(this, "business/publish", reqMap, CommonResp.class, handler);
            }
        }
    }

    /**
     * 消息响应机制 <br>
     */
    private NetHandler handler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog for every message this handler receives, before the superclass
            // handling, so neither outcome leaves it on screen.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // ReviewingActivity is started before finish, so the user lands on it instead of
            // returning to this form.
            Intent intent = new Intent(BecomeBusinessActivity.this, ReviewingActivity.class);
            startActivity(intent);
            BecomeBusinessActivity.this.finish();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        }
    };

}
