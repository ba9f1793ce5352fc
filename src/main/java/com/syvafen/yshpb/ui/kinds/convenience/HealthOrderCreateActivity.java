/*
 * Confirms a doctor appointment. The schedule slot, the resource, and the hospital, department and
 * doctor details arrive as intent extras, the patient is picked on a separate screen, and the
 * title's right-hand action posts the order. getBundle must run before initViews, which reads
 * mItem to build the time line, and initViews must run before bindListener, which attaches
 * listeners to the views it finds. The two radio groups keep isFirst and payment in fields that
 * both the submit validation and the request map read. A successful reply is filled in with the
 * names shown here and handed to the success screen.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.DoctorSchemeItem;
import com.syvafen.yshpb.logic.model.HealthOrderItem;
import com.syvafen.yshpb.logic.model.HealthResourceItem;
import com.syvafen.yshpb.logic.model.PatientsItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.HealthOrderCreateResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * DESCRIPTION:预约确认页
 */
public class HealthOrderCreateActivity extends BaseActivity {
    /**
     * mSelectView prompts for a patient and mInputView shows the chosen one; onActivityResult
     * makes one visible and hides the other.
     */
    private View mSelectView, mInputView, rightView;
    private DoctorSchemeItem mItem;
    private PatientsItem mPatientsItem;
    private TextView mHospitalView, mDepartmentView, mDoctorView, mDoctorTitleView, mTimeView;

    private TextView mNameView, mSexView, mIdCardView, mAddressView;
    private RadioGroup mIsFirstGroup, mPaymentGroup;
    private EditText mCardNumView, mMedicareCardView, mGuardianView, mRemarkView;

    /**
     * Copied from extras of the same names, including the "deparmentId" spelling, then sent in the
     * order map and copied onto the success item.
     */
    private String hospitalId, hospitalName, deparmentId, deparmentName, doctorId, doctorName, doctorTitle;

    private HealthResourceItem resourceItem;

    /**
     * Request code for the patient picker; onActivityResult only reacts to this code.
     */
    private final int request_code = 1000;

    /**
     * isFirst is 0 after the yes button and 1 after the no button; payment is 0 for cash and 1 for
     * card. Both start at 0, so no card numbers are required until a radio choice sets them to 1.
     */
    private int isFirst = 0, payment = 0;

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
    }

    private void getBundle() {
        mItem = (DoctorSchemeItem) getIntent().getSerializableExtra("item");
        hospitalId = getIntent().getStringExtra("hospitalId");
        hospitalName = getIntent().getStringExtra("hospitalName");
        deparmentId = getIntent().getStringExtra("deparmentId");
        deparmentName = getIntent().getStringExtra("deparmentName");
        doctorId = getIntent().getStringExtra("doctorId");
        doctorName = getIntent().getStringExtra("doctorName");
        resourceItem = (HealthResourceItem) getIntent().getSerializableExtra("resourceItem");
        doctorTitle = getIntent().getStringExtra("doctorTitle");
        // Missing extras are replaced by empty objects so initViews and the submit listener can
        // call their getters without null checks.
        if (mItem == null) {
            mItem = new DoctorSchemeItem();
        }
        if (resourceItem == null) {
            resourceItem = new HealthResourceItem();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initViews() {
        // Title with a right-hand submit action; rightView below is that action, which
        // bindListener wires to the order request.
        CommonTitleUtil.initCommonTitle(this, "就诊信息", "提交", false, false);
        rightView = findViewById(R.id.common_title_right);

        mHospitalView = (TextView) findViewById(R.id.health_order_hospital);
        mDepartmentView = (TextView) findViewById(R.id.health_order_department);
        mDoctorView = (TextView) findViewById(R.id.health_order_doctor);
        mDoctorTitleView = (TextView) findViewById(R.id.health_order_title);
        mTimeView = (TextView) findViewById(R.id.health_order_time);
        mSelectView = findViewById(R.id.health_order_patients_select_layout);
        mInputView = findViewById(R.id.health_order_input_layout);

        mNameView = (TextView) findViewById(R.id.health_order_patients);
        mSexView = (TextView) findViewById(R.id.health_order_sex);
        mIdCardView = (TextView) findViewById(R.id.health_order_id_card);
        mAddressView = (TextView) findViewById(R.id.health_order_address);
        mIsFirstGroup = (RadioGroup) findViewById(R.id.health_order_is_first);
        mCardNumView = (EditText) findViewById(R.id.health_order_card_number);
        mPaymentGroup = (RadioGroup) findViewById(R.id.health_order_payment);
        mMedicareCardView = (EditText) findViewById(R.id.health_order_medicare_card_number);
        mGuardianView = (EditText) findViewById(R.id.health_order_guardian);
        mRemarkView = (EditText) findViewById(R.id.health_order_remark);

        mHospitalView.setText(Util.checkNull(hospitalName));
        mDepartmentView.setText(Util.checkNull(deparmentName));
        mDoctorView.setText(Util.checkNull(doctorName));
        mDoctorTitleView.setText(Util.checkNull(doctorTitle));

        // Joins date, weekday name and day part with spaces; for example weekday "1" and day part
        // "0" give the date followed by 星期一 上午, and an unknown code leaves an empty segment
        // between the spaces.
        mTimeView.setText(mItem.getSchemeDate() + " " + getWeekDay(mItem.getSchemeWeekday()) + " " + getDayPart(mItem.getSchemeDaypart()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void bindListener() {
        mSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the hospital id is passed to the picker; the chosen patient comes back
                // through onActivityResult under "patientsItem".
                Intent intent = new Intent(mContext, HealthPatientsActivity.class);
                intent.putExtra("hospitalId", hospitalId);
                startActivityForResult(intent, request_code);
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: a patient must be chosen, a
                // card number is required when isFirst is 1, and a medicare card number is
                // required when payment is 1.
                if (mPatientsItem == null) {
                    showToast("请选择就诊人");
                }  else if (isFirst == 1 && TextUtils.isEmpty(mCardNumView.getText())) {
                    showToast("请输入就诊卡卡号");
                } else if (payment == 1 && TextUtils.isEmpty(mMedicareCardView.getText())) {
                    showToast("请输入医保卡卡号");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    // The phone stays empty when no user is logged in; the same value fills both
                    // PhoneNbr and PatientMobile.
                    String phone = "";
                    UserItem userItem = YshPBApplication.getInstance().loginUserItem;
                    if (userItem != null) {
                        phone = userItem.getTelphone();
                    }
                    map.put("PhoneNbr", phone);
                    map.put("NumId", resourceItem.getNumId());
                    map.put("ResTime", resourceItem.getResTime());
                    map.put("ResNumber", resourceItem.getResNumber());
                    map.put("PatientId", mPatientsItem.getPatientId());
                    map.put("PatientIdCard", mPatientsItem.getPatientIdCard());
                    map.put("PatientName", mPatientsItem.getPatientName());
                    // The birthday is derived from the ID number by getBirthday rather than
                    // entered by the user.
                    map.put("Brithday", getBirthday(mPatientsItem.getPatientIdCard()));
                    map.put("Sex", mPatientsItem.getSex());
                    map.put("Addr", mAddressView.getText().toString().trim());
                    map.put("DocId", doctorId);
                    map.put("DepId", deparmentId);
                    map.put("HospitalId", hospitalId);
                    map.put("OutcallDate", mItem.getSchemeDate());
                    map.put("OutcallDaypart", mItem.getSchemeDaypart());
                    map.put("FirstView", isFirst);
                    map.put("PatientMobile", phone);
                    map.put("Fee", mItem.getFee());
                    // The card number is sent even when isFirst is 0, in which case the field may
                    // be empty.
                    map.put("PatientMediCardNbr", mCardNumView.getText().toString().trim());
                    // Flag "1" goes with isFirst 1 and "2" with isFirst 0, so FirstView and
                    // PatientMediCardFlag always change together.
                    if (isFirst == 1) {
                        map.put("PatientMediCardFlag", "1");
                    } else {
                        map.put("PatientMediCardFlag", "2");
                    }
                    map.put("PayType", payment);
                    map.put("PayCardNbr", mMedicareCardView.getText().toString().trim());
                    map.put("Guardian", mGuardianView.getText().toString().trim());
                    map.put("Remark", mRemarkView.getText().toString().trim());
                    // The reply is parsed as HealthOrderCreateResp and delivered to handler, which
                    // reacts to both success and failure.
                    HttpRequestUtil.sendHttpPostRequest(mContext, "subscribe/order", map, HealthOrderCreateResp.class, handler);
                }
            }
        });
        mIsFirstGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The choice is decided by comparing the checked button's label with the string
                // resources, so the labels in the layout must match those resources exactly; any
                // other label leaves isFirst unchanged.
                int id = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) group.findViewById(id);
                String result = rb.getText().toString();
                if (getString(R.string.ysh_health_order_yes).equals(result)) {
                    isFirst = 0;
                } else if (getString(R.string.ysh_health_order_no).equals(result)) {
                    isFirst = 1;
                }
            }
        });
        mPaymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) group.findViewById(id);
                String result = rb.getText().toString();
                // Uses the same label matching as above: the cash label sets 0, the card label
                // sets 1, and anything else leaves payment as it was.
                if (getString(R.string.ysh_health_order_payment_cash).equals(result)) {
                    payment = 0;
                } else if (getString(R.string.ysh_health_order_payment_card).equals(result)) {
                    payment = 1;
                }
            }
        });
    }

    /**
     * Receives the order reply. The toast appears on every success, but the success screen opens
     * only when the reply carries an order item.
     */
    private Handler handler = new NetHandler(this) {
        @Override
        public void onSuccess(Message msg) {
            showToast("预约成功");
            if (msg.obj != null && msg.obj instanceof HealthOrderCreateResp) {
                HealthOrderCreateResp resp = (HealthOrderCreateResp) msg.obj;
                if (resp.getHealthOrderItem() != null) {
                    HealthOrderItem item = resp.getHealthOrderItem();
                    // The reply item is filled with the names this screen received and the time
                    // text shown here, so the success screen can display them.
                    item.setHospitalName(hospitalName);
                    item.setDepName(deparmentName);
                    item.setDocName(doctorName);
                    item.setDocTitle(doctorTitle);
                    if(!TextUtils.isEmpty(mTimeView.getText())){
                        item.setVisitTime(mTimeView.getText().toString());
                    }
                    Intent intent = new Intent(mContext, HealthOrderSuccessActivity.class);
                    intent.putExtra("item", item);
                    startActivity(intent);
                }
            }
        }

        // A failure only shows the error text; the screen stays open with its inputs intact.
        @Override
        public void onFailed(String code, String error, Message msg) {
            showToast(error);
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public int getActivityLayout() {
        return R.layout.ysh_health_order_create;
    }

    /**
     * Maps weekday codes "0" to "6" to weekday names, with "0" being Sunday; any other value,
     * including null, gives an empty string.
     */
    private String getWeekDay(String time) {
        String result = "";
        if ("0".equals(time)) {
            result = "星期日";
        } else if ("1".equals(time)) {
            result = "星期一";
        } else if ("2".equals(time)) {
            result = "星期二";
        } else if ("3".equals(time)) {
            result = "星期三";
        } else if ("4".equals(time)) {
            result = "星期四";
        } else if ("5".equals(time)) {
            result = "星期五";
        } else if ("6".equals(time)) {
            result = "星期六";
        }
        return result;
    }

    /**
     * Maps "0", "1" and "2" to morning, afternoon and evening labels; any other value gives an
     * empty string.
     */
    private String getDayPart(String time) {
        String result = "";
        if ("0".equals(time)) {
            result = "上午";
        } else if ("1".equals(time)) {
            result = "下午";
        } else if ("2".equals(time)) {
            result = "晚上";
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only when the request code matches and the data intent is non-null. A null
        // patient in the reply switches back to the selection prompt.
        if(requestCode == request_code && data != null){
            mPatientsItem = (PatientsItem) data.getSerializableExtra("patientsItem");
            if (mPatientsItem != null) {
                mSelectView.setVisibility(View.GONE);
                mInputView.setVisibility(View.VISIBLE);
                mNameView.setText(Util.checkNull(mPatientsItem.getPatientName()));
                String sex = "";
                // Sex code "0" shows 男 and "1" shows 女; any other value shows nothing.
                if ("0".equals(mPatientsItem.getSex())) {
                    sex = "男";
                } else if ("1".equals(mPatientsItem.getSex())) {
                    sex = "女";
                }
                mSexView.setText(sex);
                mIdCardView.setText(Util.checkNull(mPatientsItem.getPatientIdCard()));
                mAddressView.setText(Util.checkNull(mPatientsItem.getAddr()));
            } else {
                mSelectView.setVisibility(View.VISIBLE);
                mInputView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a yyyy-MM-dd string from fixed positions of the ID number. A 15-character number has
     * a two-digit year starting at index 6, so "110105850312123" gives "1985-03-12". Any other
     * length of 14 or more has a four-digit year there, so "110105198503121234" gives
     * "1985-03-12". Null, empty or shorter input returns an empty string.
     */
    private String getBirthday(String idCard) {
        String result = "";
        if (!TextUtils.isEmpty(idCard) && idCard.length() == 15) {
            String year = "19" + idCard.substring(6, 8);
            String month = idCard.substring(8, 10);
            String day = idCard.substring(10, 12);
            result = year + "-" + month + "-" + day;
        } else if (!TextUtils.isEmpty(idCard) && idCard.length() >= 14) {
            String year = idCard.substring(6, 10);
            String month = idCard.substring(10, 12);
            String day = idCard.substring(12, 14);
            result = year + "-" + month + "-" + day;
        }
        return result;
    }
}
