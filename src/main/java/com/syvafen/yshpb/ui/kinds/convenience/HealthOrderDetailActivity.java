/*
 * Shows the details of one appointment order passed in as an extra, and offers two actions:
 * booking again with the same doctor, or cancelling the order. onCreate reads the extra, finds the
 * views and wires both buttons to onClick. It only then fills the views in showInfo, which needs
 * both the item and the views. Cancelling posts a request whose reply goes to cancelHandler, which
 * hides the cancel button on success.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.DoctorItem;
import com.syvafen.yshpb.logic.model.HealthOrderItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * DESCRIPTION:订单详情
 */
public class HealthOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView hospitalTextView;
    private TextView departmentTextView;
    private TextView expertTextView;
    private TextView seeDoctorDateTextView;
    private TextView serialNumTextView;
    private TextView orderDateTextView;
    private TextView stateTextView;
    private TextView nameTextView;
    private TextView idCardTextView;
    private TextView phoneTextView;
    private Button mOrderAgainButton;
    private Button mOrderCancelButton;
    /**
     * Read from the "healthOrderItem" extra. When it is null, the views stay unfilled and both
     * buttons do nothing.
     */
    private HealthOrderItem healthOrderItem;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        getBundle();
        initViews();
        bindListener();
        showInfo();
    }

    /**
     * Fills each field from healthOrderItem. The phone comes from the logged-in user rather than
     * from the order, and it is empty when nobody is logged in.
     */
    private void showInfo() {
        if (healthOrderItem != null) {
            hospitalTextView.setText(Util.checkNull(healthOrderItem.getHospitalName()));
            departmentTextView.setText(Util.checkNull(healthOrderItem.getDepName()));
            expertTextView.setText(Util.checkNull(healthOrderItem.getDocName()));
            seeDoctorDateTextView.setText(Util.checkNull(healthOrderItem.getVisitTime()));
            serialNumTextView.setText(Util.checkNull(healthOrderItem.getOrderNumber()));
            orderDateTextView.setText(Util.checkNull(healthOrderItem.getVisitTime()));
            String state = healthOrderItem.getOrderState();
            stateTextView.setText(getStateStr(state));
            // Cancelling is offered only for state "4", the in-progress state in getStateStr.
            if("4".equals(state))
                mOrderCancelButton.setVisibility(View.VISIBLE);
            else
                mOrderCancelButton.setVisibility(View.GONE);
            nameTextView.setText(Util.checkNull(healthOrderItem.getPatientName()));
            idCardTextView.setText(Util.checkNull(healthOrderItem.getPatientIdCard()));
            String phone = "";
            UserItem userItem = YshPBApplication.getInstance().loginUserItem;
            if(null != userItem)
                phone = userItem.getTelphone();
            phoneTextView.setText(Util.checkNull(phone));
        }
    }

    /**
     * Maps order state codes "0" to "5" to their labels; an unknown code or null gives an empty
     * string.
     */
    private String getStateStr(String val){
        String result = "";
        if("0".equals(val)){
            result = "成功";
        } else if("1".equals(val)){
            result = "锁定";
        } else if("2".equals(val)){
            result = "失败";
        } else if("3".equals(val)){
            result = "退号";
        } else if("4".equals(val)){
            result = "处理中";
        } else if("5".equals(val)){
            result = "停诊";
        }
        return result;
    }

    private void getBundle() {
        healthOrderItem = (HealthOrderItem)getIntent().getSerializableExtra("healthOrderItem");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "订单详情", null, false, true);
        hospitalTextView = (TextView) findViewById(R.id.health_order_detail_hospital_textview);
        departmentTextView = (TextView) findViewById(R.id.health_order_detail_department_textview);
        expertTextView = (TextView) findViewById(R.id.health_order_detail_expert_textview);
        seeDoctorDateTextView = (TextView) findViewById(R.id.health_order_detail_see_doctor_date_textview);
        serialNumTextView = (TextView) findViewById(R.id.health_order_detail_serial_number_textview);
        orderDateTextView = (TextView) findViewById(R.id.health_order_detail_order_date_textview);
        stateTextView = (TextView) findViewById(R.id.health_order_detail_state_textview);
        nameTextView = (TextView) findViewById(R.id.health_order_detail_name_textview);
        idCardTextView = (TextView) findViewById(R.id.health_order_detail_identity_card_textview);
        phoneTextView = (TextView) findViewById(R.id.health_order_detail_phone_textview);
        mOrderAgainButton = (Button) findViewById(R.id.health_order_detail_again_btn);
        mOrderCancelButton = (Button) findViewById(R.id.health_order_detail_cancel_btn);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void bindListener() {
        mOrderAgainButton.setOnClickListener(this);
        mOrderCancelButton.setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getActivityLayout() {
        return R.layout.ysh_order_health_detail_activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.health_order_detail_again_btn:
                // Rebooks by opening DoctorInfoActivity with a DoctorItem that carries only the
                // doctor's id and name. Hospital and department extras go under the same keys
                // HealthOrderCreateActivity reads, including "deparmentId".
                if(healthOrderItem != null) {
                    Intent intent = new Intent(mContext, DoctorInfoActivity.class);
                    DoctorItem doctorItem = new DoctorItem();
                    doctorItem.setDocId(healthOrderItem.getDocId());
                    doctorItem.setDocName(healthOrderItem.getDocName());
                    intent.putExtra("item", doctorItem);
                    intent.putExtra("hospitalId", healthOrderItem.getHospitalId());
                    intent.putExtra("hospitalName", healthOrderItem.getHospitalName());
                    intent.putExtra("deparmentId", healthOrderItem.getDepId());
                    intent.putExtra("deparmentName", healthOrderItem.getDepName());
                    startActivity(intent);
                }
                break;
            case R.id.health_order_detail_cancel_btn:
                if(healthOrderItem != null) {
                    Map<String, Object> map = new HashMap<>();
                    // Resever is always 0 and Remark is always empty, so only the order id
                    // distinguishes one cancel request from another.
                    map.put("OrderId", healthOrderItem.getOrderId());
                    map.put("Resever", 0);
                    map.put("Remark", "");
                    HttpRequestUtil.sendHttpPostRequest(mContext, "subscribe/cancerorder", map, CommonResp.class, cancelHandler);
                }
                break;
        }
    }

    /**
     * handleMessage adds nothing to the NetHandler behaviour; the outcome is handled in onSuccess
     * and onFailed.
     */
    private NetHandler cancelHandler = new NetHandler(this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // On success only the cancel button is hidden; the state text keeps the label showInfo
            // set.
            if(msg.obj != null && msg.obj instanceof CommonResp){
                Toast.makeText(mContext, "取消预约成功", Toast.LENGTH_SHORT).show();
                mOrderCancelButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailed(String code, String error, Message msg) {
            // The error text from the failed request is shown unchanged.
            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
        }
    };
}
