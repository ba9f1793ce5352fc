/*
 * Drives the health-consultant screens against the test server. Login is faked by saving a user
 * through LoginUtil. Screens are reached either by tapping list rows whose rendered text matches,
 * or by building them from an intent made in the test. The booking test goes through area,
 * hospital, department, doctor and slot, and is sent to the service fee until
 * ConvenienceApi.markPaid changes that user's paid state. After that it picks a number and a
 * patient and enters a card number. The other tests add and delete a patient, check the fee page
 * before and after payment plus a phone-bill payment stored as pending, and cancel and rebook an
 * appointment.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import static com.syvafen.yshpb.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.DoctorItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.kinds.PayTypeActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.LoginUtil;
import com.vallanor.ui.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;
import apiserver.ConvenienceApi;

/** Jobs 7-10: booking a hospital appointment, the patients, paying the service, my appointments. */
@RunWith(RobolectricTestRunner.class)
public class HealthConsultantActivityTest {

    /**
     * Set before each test from TestServer.start(), so that tests can query and change the store
     * directly.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    /** 健康顾问 in the convenience list. */
    private static HealthConsultantActivity openHealth() {
        KindsConvenienceActivity conv = Robolectric.buildActivity(KindsConvenienceActivity.class).setup().get();
        AdapterView<?> list = conv.findViewById(R.id.kinds_convenience_listview);
        // More than ten rows show that the convenience list has loaded before the health row is
        // searched for.
        TestServer.await(() -> list.getCount() > 10);
        return TestServer.launch(tap(conv, R.id.kinds_convenience_listview, "健康顾问"), HealthConsultantActivity.class);
    }

    /** Waits until the list shows a row with the text, taps it and returns the intent it started. */
    private static Intent tap(Activity a, int listId, String name) {
        AdapterView<?> list = a.findViewById(listId);
        // A one-element array lets the lambda passed to await record the matching index, since a
        // plain local would have to be effectively final.
        int[] at = {-1};
        TestServer.await(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                // Each row view is rendered fresh and its visible text is flattened, so a match
                // works however the row spreads its labels.
                if (text(list.getAdapter().getView(i, null, (ViewGroup) list)).contains(name)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        list.performItemClick(null, at[0], at[0]);
        return shadowOf(a).getNextStartedActivity();
    }


    private static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> cls) {
        // Peeking waits without taking the intent away, and getNextStartedActivity then takes it,
        // so the same intent is not read twice.
        TestServer.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started class is checked before the screen is built. The controller is returned so
        // that callers can pause and resume the screen later.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static String text(View v) {
        if (v instanceof TextView) {
            // A text view that is not visible counts as empty, so a hidden label cannot satisfy a
            // contains check.
            return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
        }
        StringBuilder b = new StringBuilder();
        // Views that are neither text nor groups yield "", and child texts are joined with spaces.
        // For example, a row with labels A and B reads "A B ", which is why checks use contains.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
        }
        return b.toString();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static void login(String uid, String phone) {
        UserItem user = new UserItem();
        user.setUid(uid);
        // The token is built from the uid, so each fake user gets a distinct one.
        user.setToken("e-token-" + uid);
        user.setTelphone(phone);
        user.setLoginType("0");
        LoginUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), user, false);
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The doctor's page as the doctor list opens it. */
    private static DoctorInfoActivity doctorPage(String docId) {
        // Only the doctor id is set on the item. The hospital and department ids and names go in
        // as extras under the keys as they stand.
        DoctorItem doctor = new DoctorItem();
        doctor.setDocId(docId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorInfoActivity.class)
                .putExtra("item", doctor).putExtra("hospitalId", "1").putExtra("hospitalName", "连云港市第一人民医院")
                .putExtra("deparmentId", "1").putExtra("deparmentName", "心血管内科");
        DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class, intent).setup().get();
        AdapterView<?> slots = info.findViewById(R.id.doctor_info_grid_view);
        // The wait ensures that callers can tap a time slot at once.
        TestServer.await(() -> slots.getCount() > 0);
        return info;
    }

    @Test
    public void bookingAnAppointmentAfterPayingTheService() {
        login("1", "13812345678");
        HealthConsultantActivity health = openHealth();
        health.findViewById(R.id.health_order).performClick();
        HospitalAreaActivity area = next(health, HospitalAreaActivity.class);
        AdapterView<?> cities = area.findViewById(R.id.hospital_area_grid);
        // Four cities load. Tapping the first sets the city label, and the right title button then
        // moves on to the hospitals.
        TestServer.await(() -> cities.getCount() == 4);
        cities.performItemClick(null, 0, 0);
        assertEquals("连云港市", text(area, R.id.hospital_area_city));
        area.findViewById(R.id.common_title_right).performClick();
        HospitalActivity hospitals = next(area, HospitalActivity.class);
        DepartmentsActivity departments = TestServer.launch(tap(hospitals, R.id.hospital_listview, "连云港市第一人民医院"), DepartmentsActivity.class);
        DoctorActivity doctors = TestServer.launch(tap(departments, R.id.hospital_listview, "心血管内科"), DoctorActivity.class);
        DoctorInfoActivity info = TestServer.launch(tap(doctors, R.id.hospital_listview, "张建国"), DoctorInfoActivity.class);
        AdapterView<?> slots = info.findViewById(R.id.doctor_info_grid_view);
        // The page counts as ready only when the four slots and the doctor's name are both shown.
        // Slot 3 is fully booked, so slot 0 is used below.
        TestServer.await(() -> slots.getCount() == 4 && text(info, R.id.doctor_info_name).equals("张建国"));
        assertTrue(text(slots.getAdapter().getView(3, null, (ViewGroup) slots)).contains("约满"));

        // not paid: the slot leads to the service fee; paid (the test's own call), to the numbers
        slots.performItemClick(null, 0, 0);
        // Before payment, the slot opens the payment screen, whose intent type is
        // health_type_other.
        assertEquals("health_type_other", next(info, HealthPaymentActivity.class).getIntent().getStringExtra("type"));
        ConvenienceApi.markPaid(server, "1");
        // Time is passed before the second tap, so that the screen can pick up the paid state.
        TestServer.pass(3000);
        slots.performItemClick(null, 0, 0);
        HealthResourceActivity numbers = next(info, HealthResourceActivity.class);
        // tap() chooses the first number row whose text contains 第. Its time label must end with
        // the morning marker.
        HealthOrderCreateActivity create = TestServer.launch(tap(numbers, R.id.hospital_listview, "第"), HealthOrderCreateActivity.class);
        assertTrue(text(create, R.id.health_order_time).endsWith(" 上午"));

        create.findViewById(R.id.common_title_right).performClick();
        // A send with no patient chosen stays on the form with a toast. The missing fields are
        // reported in turn: the patient first, then the card number.
        assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.health_order_patients_select_layout).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        HealthPatientsActivity patients = TestServer.launch(pick, HealthPatientsActivity.class);
        tap(patients, R.id.hospital_listview, "王明");
        // The patient list's result is fed back by hand, and the form fills the sex from it.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(patients).getResultIntent());
        assertEquals("男", text(create, R.id.health_order_sex));
        // The "no" choice for first visit ends up in the stored order as FirstView "1".
        create.findViewById(R.id.health_order_is_first_no).performClick();
        create.findViewById(R.id.common_title_right).performClick();
        assertEquals("请输入就诊卡卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.health_order_card_number)).setText("J0012345");
        create.findViewById(R.id.common_title_right).performClick();

        HealthOrderSuccessActivity done = next(create, HealthOrderSuccessActivity.class);
        assertEquals("张建国", text(done, R.id.health_order_success_doctor));
        assertEquals("13812345678", text(done, R.id.health_order_success_phone));
        // The order is found by its card number. A fresh booking here is stored with order_state
        // "4".
        JsonObject order = server.store.where("health_orders", r -> "J0012345".equals(r.get("PatientMediCardNbr").getAsString())).get(0);
        assertEquals("4", order.get("order_state").getAsString());
        assertEquals("1", order.get("FirstView").getAsString());
    }

    @Test
    public void patientsAreAddedAndDeleted() {
        login("4", "13612345678");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthOrderCreateActivity.class).putExtra("hospitalId", "1");
        HealthOrderCreateActivity create = Robolectric.buildActivity(HealthOrderCreateActivity.class, intent).setup().get();
        create.findViewById(R.id.health_order_patients_select_layout).performClick();
        // The controller is kept so that the patients screen can be paused and resumed later,
        // which reloads its list after the add screen closes.
        ActivityController<HealthPatientsActivity> screen = nextScreen(create, HealthPatientsActivity.class);
        HealthPatientsActivity patients = screen.get();
        patients.findViewById(R.id.common_title_right).performClick();
        HealthPatientsAddActivity add = next(patients, HealthPatientsAddActivity.class);
        ((EditText) add.findViewById(R.id.health_patients_add_name)).setText("赵小敏");
        ((EditText) add.findViewById(R.id.health_patients_add_id_card)).setText("320706199001012224");
        ((EditText) add.findViewById(R.id.health_patients_add_address)).setText("海州区朝阳中路1号");
        add.findViewById(R.id.health_patients_add_woman).performClick();
        add.findViewById(R.id.common_title_right).performClick();
        // The form rejects the first id number, and changing only its last digit makes the same
        // form accept it.
        assertEquals("输入的身份证号有误", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.health_patients_add_id_card)).setText("320706199001012225");
        add.findViewById(R.id.common_title_right).performClick();
        TestServer.await(add::isFinishing);

        screen.pause().resume();
        AdapterView<?> list = patients.findViewById(R.id.hospital_listview);
        TestServer.await(() -> list.getCount() == 1);
        assertTrue(text(list.getAdapter().getView(0, null, (ViewGroup) list)).contains("赵小敏 女"));
        // The long-click listener is called directly. Confirming the dialog removes the patient
        // both from the list and from the store.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        TestServer.await(() -> list.getCount() == 0);
        assertTrue(server.store.where("patients", r -> "13612345678".equals(r.get("PhoneNbr").getAsString())).isEmpty());
    }

    @Test
    public void serviceFeeIsAskedForAndStaysUnpaidUntilPaid() throws Exception {
        login("3", "13712345678");
        DoctorInfoActivity info = doctorPage("1");
        ((AdapterView<?>) info.findViewById(R.id.doctor_info_grid_view)).performItemClick(null, 0, 0);
        ActivityController<HealthPaymentActivity> payScreen = nextScreen(info, HealthPaymentActivity.class);
        HealthPaymentActivity pay = payScreen.get();
        // The charge-way label shows the logged-in user's phone number.
        assertTrue(text(pay, R.id.health_payment_charge_way_textview).contains("13712345678"));
        pay.findViewById(R.id.health_payment_hundred_per_year_btn).performClick();
        pay.findViewById(R.id.health_payment_pay_textview).performClick();
        PayTypeActivity type = next(pay, PayTypeActivity.class);
        type.findViewById(R.id.ysh_pay_alipay).performClick();
        String payUrl = next(type, PayActivity.class).getIntent().getStringExtra("payUrl");
        // The page at the pay URL shows the 100元 fee as unpaid until markPaid is called for that
        // user.
        assertTrue(page(payUrl).contains("100元") && page(payUrl).contains("未支付"));
        ConvenienceApi.markPaid(server, "3");
        assertTrue(page(payUrl).contains("已支付"));
        // Pausing and resuming the payment screen makes it look at the paid state again, and it
        // closes once the fee is paid.
        payScreen.pause().resume();
        TestServer.await(pay::isFinishing);

        // a telecom number pays through the phone bill; the fee stays unpaid until the carrier collects it
        login("7", "13312345678");
        DoctorInfoActivity info7 = doctorPage("1");
        ((AdapterView<?>) info7.findViewById(R.id.doctor_info_grid_view)).performItemClick(null, 0, 0);
        HealthPaymentActivity ctcc = next(info7, HealthPaymentActivity.class);
        assertTrue(text(ctcc, R.id.health_payment_charge_way_textview).contains("天翼13312345678"));
        ctcc.findViewById(R.id.health_payment_pay_textview).performClick();
        // This path opens no pay page. It reports success by toast and stores a fee row with
        // channel "cn" and status "0".
        TestServer.await(() -> "缴费成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject fee = server.store.find("health_pays", "uid", "7");
        assertEquals("cn", fee.get("channel").getAsString());
        assertEquals("0", fee.get("status").getAsString());
    }

    @Test
    public void myAppointmentsCancelAndBookAgain() {
        // While logged out, the my-orders button opens the login screen instead.
        HealthConsultantActivity health = openHealth();
        health.findViewById(R.id.health_my_order).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(health).getNextStartedActivity().getComponent().getClassName());

        login("1", "13812345678");
        health.findViewById(R.id.health_my_order).performClick();
        HealthOrderListActivity orders = next(health, HealthOrderListActivity.class);
        HealthOrderDetailActivity detail = TestServer.launch(tap(orders, R.id.order_health_listview, "儿科"), HealthOrderDetailActivity.class);
        assertEquals("处理中", text(detail, R.id.health_order_detail_state_textview));
        assertEquals("陈静", text(detail, R.id.health_order_detail_expert_textview));
        detail.findViewById(R.id.health_order_detail_cancel_btn).performClick();
        // Cancelling hides the cancel button and sets order 2 to state "3" in the store.
        TestServer.await(() -> "取消预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.health_order_detail_cancel_btn).getVisibility());
        assertEquals("3", server.store.find("health_orders", "order_id", "2").get("order_state").getAsString());

        detail.findViewById(R.id.health_order_detail_again_btn).performClick();
        // Booking again opens the same doctor's page, with the hospital filled in from the order.
        DoctorInfoActivity again = next(detail, DoctorInfoActivity.class);
        TestServer.await(() -> "陈静".equals(text(again, R.id.doctor_info_name)));
        assertEquals("连云港市第一人民医院", text(again, R.id.doctor_info_hospital));
    }
}
