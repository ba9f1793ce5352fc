package com.syvafen.yshpb.ui.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.kinds.convenience.HealthOrderListActivity;
import com.syvafen.yshpb.ui.pc.shop.ShopActivity;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.ConvenienceApi;
import apiserver.Store;

/** Jobs 13, 14 and 23: health service, becoming a business and the routing by shop state, recommending the app. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    private static void login(String uid, String verify) {
        UserItem u = new UserItem();
        u.setUid(uid);
        u.setToken("e-token-" + uid);
        u.setUsername("用户" + uid);
        u.setGender("1");
        u.setVerify(verify);
        u.setLoginType("1");
        LoginUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), u, false);
    }

    private static Intent opened(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T start(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, opened(from, cls)).setup().get();
    }

    /** Taps "become a shop" as the given user and returns the screen the reply opens. */
    private static Intent shopEntry(String uid, Class<?> expected) {
        login(uid, "");
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        pc.findViewById(R.id.business_register_view).performClick();
        TestServer.await(() -> shadowOf(pc).peekNextStartedActivity() != null);
        return opened(pc, expected);
    }

    @Test
    public void healthServiceShownAndCancelled() {
        login("10", "");
        ConvenienceApi.markPaid(server, "10");
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        pc.findViewById(R.id.my_health_order_view).performClick();
        MyHealthOrderActivity health = start(pc, MyHealthOrderActivity.class);
        health.findViewById(R.id.health_order).performClick();
        opened(health, HealthOrderListActivity.class);
        health.findViewById(R.id.health_service).performClick();
        MyHealthServiceActivity service = start(health, MyHealthServiceActivity.class);
        View cancel = service.findViewById(R.id.health_service_cancel_btn);
        TestServer.await(() -> service.findViewById(R.id.health_service_main_layout).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) service.findViewById(R.id.health_service_date_textview)).getText().toString().contains(" 至 "));
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        TestServer.await(() -> "取消服务成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store) {
            assertEquals(null, server.store.find("health_registrations", "uid", "10"));
        }
    }

    @Test
    public void shopEntryRoutesByShopState() {
        assertEquals(null, shopEntry("1", BecomeBusinessActivity.class).getExtras());
        assertEquals("李记家常菜", ((com.syvafen.yshpb.logic.model.ShopItem) shopEntry("2", ShopActivity.class)
                .getSerializableExtra("shopItem")).getName());
        assertEquals(null, shopEntry("3", ReviewingActivity.class).getStringExtra("flag"));
        assertEquals("disable", shopEntry("5", ReviewingActivity.class).getStringExtra("flag"));
    }

    @Test
    public void becomeBusiness() {
        login("10", "");
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        pc.findViewById(R.id.business_register_view).performClick();
        TestServer.await(() -> shadowOf(pc).peekNextStartedActivity() != null);
        BecomeBusinessActivity apply = start(pc, BecomeBusinessActivity.class);
        ((EditText) apply.findViewById(R.id.shopname_edittext)).setText("小周修鞋");
        ((EditText) apply.findViewById(R.id.contact_edittext)).setText("小周");
        ((EditText) apply.findViewById(R.id.telphone_edittext)).setText("12345");
        ((EditText) apply.findViewById(R.id.address_edittext)).setText("连云港市海州区建设路3号");
        ((EditText) apply.findViewById(R.id.description_edittext)).setText("修鞋配钥匙");
        apply.findViewById(R.id.submit_button).performClick();
        assertEquals("请输入正确联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.telphone_edittext)).setText("13012340011");
        apply.findViewById(R.id.submit_button).performClick();
        TestServer.await(apply::isFinishing);
        start(apply, ReviewingActivity.class);
        JsonObject shop;
        synchronized (server.store) {
            shop = server.store.find("shops", "uid", "10");
        }
        assertEquals("小周修鞋", Store.text(shop, "fullname"));
        assertEquals("0", Store.text(shop, "verify"));
        shopEntry("10", ReviewingActivity.class);
    }

    @Test
    public void recommendByQrCodeAndSms() {
        login("1", "");
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        pc.findViewById(R.id.recommend_download_view).performClick();
        RecommendActivity recommend = start(pc, RecommendActivity.class);
        recommend.findViewById(R.id.ysh_recommend_erweima).performClick();
        ErWeiMaActivity qr = start(recommend, ErWeiMaActivity.class);
        qr.findViewById(R.id.common_title_right).performClick();
        opened(qr, WXEntryActivity.class);

        recommend.findViewById(R.id.ysh_recommend_sms).performClick();
        SmsActivity sms = start(recommend, SmsActivity.class);
        ((EditText) sms.findViewById(R.id.sms_edittext)).setText("13000000001，13000000002");
        sms.findViewById(R.id.sms_recommend_button).performClick();
        TestServer.await(() -> "短信已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store) {
            assertEquals(1, server.store.where("sms_outbox", r -> "13000000002".equals(Store.text(r, "phone"))
                    && "1".equals(Store.text(r, "uid"))).size());
        }
    }
}
