/*
 * Drives the launch screen under Robolectric against the test API server that is started before
 * each test. The first test follows a fresh start through the splash, the three-page guide and the
 * main screen's kinds tab, then checks that a second launch goes straight to the main screen. The
 * second test checks that Back during the splash finishes the screen without starting another. The
 * third covers the push service, push binding, registering the device token with the server, and a
 * start that leaves push stopped. Later steps in a test rely on state left by earlier ones: shared
 * preferences and the static fields of PushManager and BaiduPushUtil.
 */
package com.syvafen.yshpb.ui.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.service.baidupush.BaiduPushUtil;
import com.syvafen.yshpb.service.baidupush.KeepBaiduPushService;
import com.syvafen.yshpb.ui.YshPBMainActivity;
import com.syvafen.yshpb.ui.kinds.KindsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test begins with a running server.
        TestServer.start();
    }

    @Test
    public void firstLaunchGoesThroughGuideToMainThenNextLaunchStraightToMain() {
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // Lets the 3000 of splash time pass before the asserts, so the delayed hand-off has run
        // and the activity must already be finishing.
        TestServer.pass(3000);
        assertTrue(load.isFinishing());
        Intent next = shadowOf(load).getNextStartedActivity();
        // With no earlier launch in this test, the splash goes to the guide rather than the main
        // screen.
        assertEquals(GuideViewActivity.class.getName(), next.getComponent().getClassName());

        GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view_pager);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.viewGroup);
        // The pager and the indicator row must agree: three pages and three dots.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Moving to the last page (index 2) must give dot 2 the focused drawable and set dot 0
        // back to the default one.
        pager.setCurrentItem(2);
        assertEquals(R.drawable.guide_view_indicator_focused, dotRes(dots, 2));
        assertEquals(R.drawable.guide_view_indicator_default, dotRes(dots, 0));
        guide.findViewById(R.id.guide_view_start_button).performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(YshPBMainActivity.class.getName(), main.getComponent().getClassName());
        YshPBMainActivity mainScreen = Robolectric.buildActivity(YshPBMainActivity.class, main).setup().get();
        // The main screen hosts its tabs through a LocalActivityManager; the kinds tab must be the
        // one open, with its button selected.
        assertTrue(mainScreen.getLocalActivityManager().getCurrentActivity() instanceof KindsActivity);
        assertTrue(mainScreen.findViewById(R.id.tab_kinds_btn).isSelected());

        // This is a second launch in the same test, after the first pass through the guide, so the
        // splash must now skip the guide.
        LoadActivity again = Robolectric.buildActivity(LoadActivity.class).setup().get();
        TestServer.pass(3000);
        assertEquals(YshPBMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringSplashLeavesWithoutOpeningNextScreen() {
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // Both the down and the up event are sent, as in a real key press, before the splash time
        // runs out.
        load.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        load.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestServer.pass(3000);
        assertTrue(load.isFinishing());
        // Null means nothing was started after Back, even though the splash time has since passed.
        assertNull(shadowOf(load).getNextStartedActivity());
    }

    @Test
    public void pushBindsThenTheNextStartSendsTheDeviceTokenAndPushOffBindsNone() {
        Application app = RuntimeEnvironment.getApplication();
        // The keep-alive push service has already been started before any activity is built here.
        assertEquals(KeepBaiduPushService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Robolectric.buildActivity(LoadActivity.class).setup();
        // PushManager's static fields record what the launch asked for: push working with location
        // on, and the configured API key.
        assertTrue(PushManager.working && PushManager.lbsEnabled);
        assertEquals("YOUR_BAIDU_PUSH_API_KEY", PushManager.apiKey);
        // After pass(0) the bind result is in: the token stored under the log_text preference must
        // be non-empty and equal BaiduPushUtil.userId.
        TestServer.pass(0);
        String token = prefs.getString("log_text", "");
        assertFalse(token.isEmpty());
        assertEquals(token, BaiduPushUtil.userId);

        Robolectric.buildActivity(LoadActivity.class).setup();
        // The store is read under its own lock, and await polls until the server holds a devices
        // row whose devicetoken is this token.
        Store st = TestServer.start().store;
        TestServer.await(() -> {
            synchronized (st) {
                return st.find("devices", "devicetoken", token) != null;
            }
        });

        // With log_text removed and share_my_location set to "1" in setting_prefence, the next
        // launch must leave push not working and not bound, and must write no token.
        prefs.edit().remove("log_text").commit();
        app.getSharedPreferences("setting_prefence", 0).edit().putString("share_my_location", "1").commit();
        Robolectric.buildActivity(LoadActivity.class).setup();
        TestServer.pass(0);
        assertFalse(PushManager.working);
        assertFalse(PushManager.bound);
        assertEquals("", prefs.getString("log_text", ""));
    }

    private static int dotRes(ViewGroup dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }
}
