/*
 * Collects one publish entry and submits it under the category given by the intent's "cateId" and
 * "identify" extras. The address label's wording depends on the identifier. The date comes from a
 * calendar dialog limited to one year either side of now, and the address can be filled from
 * NearMapActivity's result. The confirm button checks login and each field in turn, then posts the
 * fields with the user's uid and token to "publish/publishInfo". On success, infoHandler finishes
 * the activity.
 */
package com.syvafen.yshpb.ui.publish;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.map.NearMapActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.DateTools;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.timepicker.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PublishInfoActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText nameEditText, contentEditText, addressEditText, peopleEditText, phoneEditText;
    private TextView dateTextView, addressTextView;
    private LinearLayout dateLayout,addressMapLayout;
    private Button confirmBt;
    private CalendarPickerView dialogView;
    private Dialog dialog;
    private View rightView;
    /**
     * Map point string from the last NearMapActivity result, sent back to it as "data" when the
     * map opens again. It is empty before any result and becomes null if a result lacks "point".
     */
    private String point="";
    /**
     * Blocks a second date dialog from rapid taps. It is cleared when the dialog opens and set
     * back by dateHandler one second after each tap.
     */
    private boolean isShowDateDialog = true;
    /**
     * Both calendars start at the time the activity object is built. initViews moves this one a
     * year forward and the next one a year back, and together they bound the dates the calendar
     * offers.
     */
    final Calendar nextYear = Calendar.getInstance();
    final Calendar lastYear = Calendar.getInstance();
    /**
     * Starts equal to mCurrentDate and then follows the last date picked, so the dialog reopens on
     * that date.
     */
    private Date mSelectedDate;
    /**
     * Captured once in initViews. Every picked date is checked against it.
     */
    private Date mCurrentDate;
    /**
     * Defaults to 0 when the "cateId" extra is absent, and is sent as "cat_id".
     */
    private int cateId;
    private String cateIdentify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        getBundle();
        initViews();
        bindListener();
        // Must run after initViews, which assigns addressTextView.
        showAddressInfo();
    }

    private void showAddressInfo(){
        // Only "lyfw" and "jypx" get their own label. Any other identifier, including a missing
        // one (null), falls to the default label.
        if ("lyfw".equals(cateIdentify)) {
            addressTextView.setText(R.string.publish_info_address_tour);
        } else if ("jypx".equals(cateIdentify)) {
            addressTextView.setText(R.string.publish_info_address_training);
        }else {
            addressTextView.setText(R.string.publish_info_address);
        }
    }
    private void getBundle() {
        cateId = getIntent().getIntExtra("cateId", 0);
        cateIdentify = getIntent().getStringExtra("identify");
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.publish_info_title),
                getString(R.string.publish_info_right), false, false);
        rightView = findViewById(R.id.common_title_right);
        nameEditText = (EditText) findViewById(R.id.publish_info_name_edittext);
        contentEditText = (EditText) findViewById(R.id.publish_info_content_edittext);
        dateLayout = (LinearLayout) findViewById(R.id.publish_info_date_layout);
        dateTextView = (TextView) findViewById(R.id.publish_info_date_textview);
        addressTextView = (TextView) findViewById(R.id.publish_info_address_textview);
        addressEditText = (EditText) findViewById(R.id.publish_info_address_edittext);
        addressMapLayout = (LinearLayout) findViewById(R.id.publish_info_address_map_layout);
        peopleEditText = (EditText) findViewById(R.id.publish_info_people_edittext);
        phoneEditText = (EditText) findViewById(R.id.publish_info_phone_edittext);
        confirmBt = (Button) findViewById(R.id.publish_info_confirm_bt);

        // initViews runs once per onCreate, so each calendar is shifted exactly one year.
        nextYear.add(Calendar.YEAR, 1);
        lastYear.add(Calendar.YEAR, -1);

        mCurrentDate = new Date();
        mSelectedDate = mCurrentDate;
    }

    @Override
    public void bindListener() {
        rightView.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        addressMapLayout.setOnClickListener(this);
        confirmBt.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_publish_info;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.common_title_right:
                intent = new Intent(this, PublishNotesActivity.class);
                startActivity(intent);
                break;
            case R.id.publish_info_date_layout:
                // A tap while the flag is false skips the dialog but still schedules a reset. For
                // example, a tap at 0 ms opens the dialog, and a tap at 500 ms does nothing; the
                // flag is set true again about 1000 ms after each tap.
                if (isShowDateDialog) {
                    showDateDialog();
                    isShowDateDialog = false;
                }
                // allow the date dialog to be opened again after a short delay
                dateHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case R.id.publish_info_address_map_layout:
                intent = new Intent(this,NearMapActivity.class);
                intent.putExtra("data",point);
                // Request code 0. onActivityResult checks only the result code, not this value.
                startActivityForResult(intent,0);
                break;
            case R.id.publish_info_confirm_bt:
                sendPublishRequest();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler dateHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // Any message, whatever its what, allows the dialog to open again.
            isShowDateDialog = true;
        };
    };
    /**
     * Checks run in a fixed order and stop at the first failure. A user who is not logged in is
     * sent to LoginActivity with no toast. Then empty name, content, date, address, people and
     * phone are checked, and finally a phone that Util.isPhone rejects. All texts are trimmed
     * first, so input made only of spaces counts as empty.
     */
    private void sendPublishRequest() {
        Intent intent;
        String name = nameEditText.getText().toString().trim();
        String content = contentEditText.getText().toString().trim();
        // Read from the label, which stays empty until a date is accepted and is cleared again
        // when a picked date is rejected.
        String date = dateTextView.getText().toString().trim();
        String address = addressEditText.getText().toString().trim();
        String people = peopleEditText.getText().toString().trim();
        String phone = phoneEditText.getText().toString().trim();
        if(!LoginUtil.isLogin(mContext)){
            intent = new Intent(mContext,LoginActivity.class);
            startActivity(intent);
        }else if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.publish_info_name_toast, Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.publish_info_content_toast, Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(date)) {
            Toast.makeText(this, R.string.publish_info_date_toast, Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, R.string.publish_info_address_toast, Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(people)) {
            Toast.makeText(this, R.string.publish_info_people_toast, Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.publish_info_phone_toast, Toast.LENGTH_SHORT).show();
        }else if (!Util.isPhone(phone)) {
            Toast.makeText(this, R.string.publish_info_phone_check_toast, Toast.LENGTH_SHORT).show();
        }else{
            String uid = "";
            String token = "";
            // If no user item is held, uid and token stay empty strings and the request is still
            // sent, since login was checked through LoginUtil instead.
            UserItem userItem = YshPBApplication.getInstance().loginUserItem;
            if (userItem != null) {
                uid = userItem.getUid();
                token = userItem.getToken();
            }
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("uid", uid);
            hashMap.put("title", name);
            hashMap.put("content", content);
            // The category id is sent as an int, while every other field is a string.
            hashMap.put("cat_id", cateId);
            hashMap.put("servers_time", date);
            hashMap.put("servers_place", address);
            hashMap.put("contacts", people);
            hashMap.put("contacts_number", phone);
            hashMap.put("token", token);

            ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
            HttpRequestUtil.sendHttpPostRequest(mContext, "publish/publishInfo", hashMap, CommonResp.class, infoHandler);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler infoHandler = new NetHandler(this) {
        public void handleMessage(android.os.Message msg) {
            // Closes the progress dialog for every reply, success or failure, before the
            // superclass handles it.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // The activity finishes only when the reply object is a CommonResp. Any other object
            // leaves the form open with no toast.
            if (msg.obj != null && msg.obj instanceof CommonResp) {
                Toast.makeText(mContext, R.string.publish_info_success_toast, Toast.LENGTH_SHORT).show();
                finish();
            }

        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        }
    };

    private void showDateDialog() {
        // A new calendar view and dialog are built on every open, and the dialog field is
        // overwritten each time.
        dialogView = (CalendarPickerView) getLayoutInflater().inflate(R.layout.timepicker_dialog, null, false);

        // Preselects the last picked date, or today before any pick.
        dialogView.init(lastYear.getTime(), nextYear.getTime()).withSelectedDate(mSelectedDate);

        dialog =  new AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.publish_info_date_hint))
                .setView(dialogView)
                .create();
        dialog.show();

        dialogView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateUnselected(Date date) {

            }

            @Override
            public void onDateSelected(Date date) {
                // The date is stored before the check, so even a rejected date is the one
                // preselected next time. Both dates are compared as "yyyy-MM-dd" strings. When
                // Util.isLegalDate returns true, the label is cleared and a toast shown; otherwise
                // the label shows the date.
                mSelectedDate = date;
                String selectDate = DateTools.parseDate2Str(mSelectedDate, "yyyy-MM-dd");
                String currentDate = DateTools.parseDate2Str(mCurrentDate, "yyyy-MM-dd");
                if (Util.isLegalDate(selectDate, currentDate)) {
                    Toast.makeText(mContext, R.string.publish_info_date_check_toast, Toast.LENGTH_SHORT).show();
                    dateTextView.setText("");
                }else {
                    dateTextView.setText(selectDate);
                }
                // The dialog closes after every selection, whether the date is accepted or
                // rejected.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1000 with data is used. A cancelled map returns a different code and
        // leaves both address and point unchanged. An empty address is shown as "未知位置", while
        // point is still updated.
        if (resultCode == 1000 && data != null) {
            String address = data.getStringExtra("address");
            point = data.getStringExtra("point");
            if (!TextUtils.isEmpty(address)) {
                addressEditText.setText(address);
            } else {
                addressEditText.setText("未知位置");
            }
        }
    }

}
