/*
 * Edits an existing shop. It reuses the merchant form layout, prefills it from the "shopItem"
 * intent extra and posts the edited values with the shop's id to "business/editShop". onCreate
 * runs initViews, bindListener and then initData, which needs the fields already found. onClick
 * validates the trimmed input and sends it with the logged-in user's uid and token. On success the
 * handler opens ReviewingActivity with the received shopItem, finishes this screen and sets
 * ShopActivity.isUpdateShopInfo; on failure it shows the server's error text.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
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
import com.syvafen.yshpb.ui.pc.shop.ShopActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑我的店铺<br>
 */
public class EditShopActivity extends BaseActivity implements View.OnClickListener {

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

    private ShopItem shopItem = null;

    /**
     * Id of the shop being edited, sent as "shopid"; it stays 0 when no "shopItem" extra was
     * passed.
     */
    private int shopid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
        bindListener();
        // initData must follow initViews, because it writes into the EditTexts that initViews
        // looks up.
        initData();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "编辑我的店铺", null, false,
                true);
        shopNameEditText = (EditText) findViewById(R.id.shopname_edittext);
        contactEditText = (EditText) findViewById(R.id.contact_edittext);
        telphoneEditText = (EditText) findViewById(R.id.telphone_edittext);
        addressEditText = (EditText) findViewById(R.id.address_edittext);
        descriptionEditText = (EditText) findViewById(R.id.description_edittext);
        submitButton = (Button) findViewById(R.id.submit_button);
    }

    @Override
    public void bindListener() {
        submitButton.setOnClickListener(this);
    }

    private void initData() {

        shopItem = (ShopItem) getIntent().getSerializableExtra("shopItem");
        if (shopItem != null) {
            shopid = shopItem.getShopId();
            shopNameEditText.setText(shopItem.getName());
            contactEditText.setText(shopItem.getRelativer());
            telphoneEditText.setText(shopItem.getPhone());
            addressEditText.setText(shopItem.getAddress());
            // The content is rendered from HTML, so the field shows formatted text. On submit the
            // description is read back as the field's plain text, not the original markup.
            descriptionEditText.setText(Html.fromHtml(shopItem.getContent()));
           
        }
    }

    @Override
    public int getActivityLayout() {
        // Same layout as the merchant application screen, so both rely on the same view ids.
        return R.layout.ysh_business_auth_view;
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            String shopName = shopNameEditText.getText().toString().trim();
            String contact = contactEditText.getText().toString().trim();
            String telphone = telphoneEditText.getText().toString().trim();
            String address = addressEditText.getText().toString().trim();
            String description = descriptionEditText.getText().toString()
                    .trim();
            // The first failing check shows its toast and stops; the phone format is tested only
            // after every field is non-empty.
            if (StringUtil.isEmpty(shopName)) {
                showToast(getString(R.string.ysh_shop_name_empty));
            } else if (StringUtil.isEmpty(contact)) {
                showToast(getString(R.string.ysh_constant_empty));
            } else if (StringUtil.isEmpty(telphone)) {
                showToast(getString(R.string.ysh_constant_telphone_empty));
            } else if (StringUtil.isEmpty(address)) {
                showToast(getString(R.string.ysh_address_empty));
            } else if (StringUtil.isEmpty(description)) {
                showToast(getString(R.string.ysh_bis_info_empty));
            } else if (!Util.isPhone(telphone)) {
                showToast(getString(R.string.publish_info_phone_check_toast));
            } else {
                ProgressUtil.showProgressDialog(this,
                        getString(R.string.ysh_submit_edit_info));
                String uid = "";
                String token = "";
                // Without a logged-in user, uid and token go out as empty strings.
                UserItem userItem = YshPBApplication.getInstance().loginUserItem;
                if (userItem != null) {
                    uid = userItem.getUid();
                    token = userItem.getToken();
                }
                Map<String, Object> reqMap = new HashMap<String, Object>();
                reqMap.put("uid", uid);
                reqMap.put("token", token);
                // Put into the Object map as an int, while every other value here is a string.
                reqMap.put("shopid", shopid);
                reqMap.put("fullname", shopName);
                reqMap.put("contacts", contact);
                reqMap.put("telphone", telphone);
                reqMap.put("address", address);
                reqMap.put("description", description);

                // CommonResp.class is passed as the response type and handler receives the result.
                HttpRequestUtil.sendHttpPostRequest(this,
                        "business/editShop", reqMap,
                        CommonResp.class, handler);
            }
        }
    }

    /**
     * 消息响应机制 <br>
     */
    private NetHandler handler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the progress dialog on every message, before the superclass handling.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            Intent intent = new Intent(EditShopActivity.this,
                    ReviewingActivity.class);
            // The extra carries the shopItem as received, not the edited values.
            intent.putExtra("shopItem", shopItem);
            startActivity(intent);
            EditShopActivity.this.finish();
            // Static flag on ShopActivity, set to true after a successful edit.
            ShopActivity.isUpdateShopInfo = true;
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // The screen stays open with the entered values, so they can be corrected and
            // resubmitted.
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        }

    };

}
