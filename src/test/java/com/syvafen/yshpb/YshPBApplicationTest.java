package com.syvafen.yshpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.help.HelpActivity;
import com.syvafen.yshpb.ui.kinds.convenience.TrainTicketActivity;
import com.syvafen.yshpb.ui.pc.BindTelphoneActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class YshPBApplicationTest {

    /** The application's warm-up requests leave before @Before: the server must already run. */
    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void startCachesAreasCategoriesMealAttributesAndPriceControl() {
        YshPBApplication app = YshPBApplication.getInstance();
        TestServer.await(() -> app.getPriceControlItem() != null && app.getAreaList().size() > 1
                && !pref(app, "sp_key_meal_data").isEmpty() && !pref(app, "sp_key_order_meal_attr_data").isEmpty());
        assertEquals("127.0.0.1:18631", app.getRequestUrl());
        assertEquals("连云港", app.getAreaList().get(0).getName());
        assertEquals("海州区", app.getAreaList().get(1).getName());
        assertTrue(pref(app, "sp_key_area_data").contains("灌南县"));
        // first run: the categories come from home_kinds.json; 订餐's sub-categories are kept
        assertEquals(9, app.getKindsList().size());
        assertEquals("中餐", app.getSubDCList().get(0).getName());
        assertTrue(pref(app, "sp_key_order_meal_attr_data").contains("包间"));
        assertTrue(pref(app, "sp_key_meal_data").contains("西餐"));
        assertEquals("100", app.getPriceControlItem().getFlowerPrice());
        TestServer.await(() -> pref(app, "sp_key_assets_data").contains("土特产"));
    }

    @Test
    public void localProduceOpensPageForLoggedInUser() throws Exception {
        Activity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        LoginUtil.saveLoginInfo(screen, user("1", "13812345678", "1"), false);
        YshPBApplication.getInstance().jumpToTutechan(screen);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrainTicketActivity.class.getName(), page.getComponent().getClassName());
        TrainTicketActivity web = Robolectric.buildActivity(TrainTicketActivity.class, page).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.train_ticket_webview)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18631/html5/localproduct/phone?uid=1", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("连云港紫菜"));
        }
    }

    @Test
    public void localProduceAsksForLoginThenPhoneBinding() {
        Activity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        YshPBApplication.getInstance().jumpToTutechan(screen);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // a QQ account without a phone number
        LoginUtil.saveLoginInfo(screen, user("6", "", "2"), false);
        YshPBApplication.getInstance().jumpToTutechan(screen);
        assertEquals(BindTelphoneActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(screen.getString(R.string.ysh_bind_message), ShadowToast.getTextOfLatestToast());
    }

    private static UserItem user(String uid, String phone, String loginType) {
        UserItem u = new UserItem();
        u.setUid(uid);
        u.setToken("e-token-" + uid);
        u.setTelphone(phone);
        u.setLoginType(loginType);
        return u;
    }

    private static String pref(YshPBApplication app, String key) {
        return SharedPreferencesUtil.getSharedPreferences(app, key, "");
    }
}
