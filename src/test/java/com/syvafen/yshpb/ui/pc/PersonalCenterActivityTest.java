/*
 * Covers the personal centre's health orders and recommending the app. loggedIn logs a user in
 * through TestServer and builds the personal centre, start taps a view and builds the activity it
 * launched, and opened only checks which activity an intent targets without building it. The
 * health test marks user 10 as paid, walks to the service screen, cancels and checks that the
 * server's registration row is gone. The recommend test checks that the QR screen's share goes to
 * WXEntryActivity and that an SMS to two numbers records an outbox row.
 */
package com.syvafen.yshpb.ui.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.ui.kinds.convenience.HealthOrderListActivity;
import com.syvafen.yshpb.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.ConvenienceApi;
import apiserver.Store;

/** Jobs 13 and 23: the health service and appointments, recommending the app (QR code and share, SMS). */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    private static PersonalCenterActivity loggedIn(String uid) {
        // The display name is "用户" followed by the uid.
        TestServer.login(uid, "用户" + uid);
        return Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
    }

    private static Intent opened(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T start(Activity from, int tap, Class<T> cls) {
        from.findViewById(tap).performClick();
        return TestServer.next(from, cls);
    }

    @Test
    public void healthServiceShownAndCancelled() {
        PersonalCenterActivity pc = loggedIn("10");
        // Marks user 10 as paid on the server before any health screen is opened.
        ConvenienceApi.markPaid(server, "10");
        MyHealthOrderActivity health = start(pc, R.id.my_health_order_view, MyHealthOrderActivity.class);
        health.findViewById(R.id.health_order).performClick();
        opened(health, HealthOrderListActivity.class);
        MyHealthServiceActivity service = start(health, R.id.health_service, MyHealthServiceActivity.class);
        View cancel = service.findViewById(R.id.health_service_cancel_btn);
        // Waits until the service screen's main layout is visible; the date text must then hold a
        // range joined by " 至 " and the cancel button must show.
        TestServer.await(() -> service.findViewById(R.id.health_service_main_layout).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) service.findViewById(R.id.health_service_date_textview)).getText().toString().contains(" 至 "));
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // Cancelling must bring the success toast and remove the user's health_registrations row
        // from the store.
        TestServer.await(() -> "取消服务成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store) {
            assertNull(server.store.find("health_registrations", "uid", "10"));
        }
    }

    @Test
    public void recommendByQrCodeAndSms() {
        RecommendActivity recommend = start(loggedIn("1"), R.id.recommend_download_view, RecommendActivity.class);
        ErWeiMaActivity qr = start(recommend, R.id.ysh_recommend_erweima, ErWeiMaActivity.class);
        qr.findViewById(R.id.common_title_right).performClick();
        opened(qr, WXEntryActivity.class);

        SmsActivity sms = start(recommend, R.id.ysh_recommend_sms, SmsActivity.class);
        ((EditText) sms.findViewById(R.id.sms_edittext)).setText("13000000001，13000000002");
        sms.findViewById(R.id.sms_recommend_button).performClick();
        TestServer.await(() -> "短信已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store) {
            // Exactly one outbox row may exist for the second number sent by uid 1, which requires
            // the full-width comma to split the input.
            assertEquals(1, server.store.where("sms_outbox", r -> "13000000002".equals(Store.text(r, "phone"))
                    && "1".equals(Store.text(r, "uid"))).size());
        }
    }
}
