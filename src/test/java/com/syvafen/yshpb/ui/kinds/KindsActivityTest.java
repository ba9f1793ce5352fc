/*
 * Tests the home tab and provides the static helpers the other tests of this area start from.
 * These build the home screen, find and tap tiles and rows, consume started intents, log in a
 * seeded user and read the test server's store. List helpers count and index only data rows,
 * skipping header and footer views, so callers never deal with those offsets. Store reads hold the
 * store's lock and return counts or deep copies. The tests cover the home parts, area choice,
 * history, hotline, marquee masking, the other-services tile and the shake coupon.
 */
package com.syvafen.yshpb.ui.kinds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.function.Predicate;

import apiserver.ApiServer;

/** The home tab. Its static methods are the steps the area's other tests start with from this tab. */
@RunWith(RobolectricTestRunner.class)
public class KindsActivityTest {

    /** The app asks for areas and price rules when it starts, before @Before: the server must run then. */
    @BeforeClass
    public static void startEarly() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        TestServer.start();
    }

    public static KindsActivity home() {
        return Robolectric.buildActivity(KindsActivity.class).setup().get();
    }

    /** The view tagged with the KindItem of that name (a category tile or a history entry). */
    public static View kindView(View root, String name) {
        // A depth-first search in pre-order: the root itself is checked first, then each child
        // subtree in turn. The first match found is returned, and null means there is none
        // anywhere.
        if (root.getTag() instanceof KindItem && name.equals(((KindItem) root.getTag()).getName())) {
            return root;
        }
        // The loop condition also stops at once for a view that is not a ViewGroup, so leaves have
        // no children searched.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = kindView(((ViewGroup) root).getChildAt(i), name);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    public static void tile(KindsActivity home, String name) {
        ListView l = list(home, R.id.kinds_list_view);
        // Tiles appear only after the list is filled, so the search repeats until the tile exists,
        // then taps it.
        TestServer.await(() -> kindView(l, name) != null);
        kindView(l, name).performClick();
    }

    /** Taps a hot kind of a new home tab (2 订蛋糕, 3 订酒, 6 家电售后, 7 摇一摇); what it starts. */
    public static Intent hotKind(int position) {
        KindsActivity home = home();
        GridView hot = home.findViewById(R.id.kinds_hot_kind_grid_view);
        // All eight hot kinds must be in place before the tap, so the position points at a loaded
        // item.
        TestServer.await(() -> hot.getCount() == 8);
        hot.performItemClick(null, position, position);
        return started(home);
    }

    /** The next screen the activity started, once started (some start on a reply). */
    public static Intent started(Activity from) {
        // peek leaves the intent queued while polling; getNextStartedActivity then removes it, so
        // each call consumes one started screen.
        TestServer.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    public static ListView list(Activity a, int id) {
        // The id names a pull-to-refresh wrapper, and the rows live in its inner list.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    public static int rows(ListView l) {
        // Counts data rows only: an adapter with 5 items, 1 header and 1 footer gives 3, and a
        // list with no adapter yet gives 0.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    public static Object row(ListView l, int i) {
        // Index i counts data rows, so with one header, row(l, 0) reads adapter position 1.
        return l.getAdapter().getItem(l.getHeaderViewsCount() + i);
    }

    public static void click(ListView l, int i) {
        // The position is shifted past the headers as in row(...), while the id passed is the data
        // index i.
        l.performItemClick(null, l.getHeaderViewsCount() + i, i);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void confirmDialog(int button) {
        // Taps a button in the most recently shown dialog, such as its confirm button.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** A seeded user, logged in as the app keeps a login. */
    public static void login(String uid) {
        UserItem u = new UserItem();
        u.setUid(uid);
        // The token is derived from the uid; for example, uid 3 gives e-token-3.
        u.setToken("e-token-" + uid);
        u.setLoginType("1");
        LoginUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), u, false);
    }

    public static int count(String table, Predicate<JsonObject> test) {
        ApiServer s = TestServer.start();
        // The lock is the store object itself, the same one tests take when they add or remove
        // rows.
        synchronized (s.store) {
            return s.store.where(table, test).size();
        }
    }

    public static JsonObject order(String orderId) {
        ApiServer s = TestServer.start();
        synchronized (s.store) {
            // deepCopy detaches the returned object from the store, so it can be read after the
            // lock is released.
            return s.store.get("orders", "order_id", orderId).deepCopy();
        }
    }

    @Test
    public void homeShowsItsPartsAndAreaHistoryAndHotlineWork() {
        // The area list is waited for before the screen is built, so the area popup below has
        // entries to choose from.
        TestServer.await(() -> !YshPBApplication.getInstance().getAreaList().isEmpty());
        ActivityController<KindsActivity> c = Robolectric.buildActivity(KindsActivity.class).setup();
        KindsActivity a = c.get();
        ListView list = list(a, R.id.kinds_list_view);
        GridView hot = a.findViewById(R.id.kinds_hot_kind_grid_view);
        TextView wash = a.findViewById(R.id.kinds_wash_car_textview);
        TextView marquee = a.findViewById(R.id.kinds_list_marqueeview);
        View ads = a.findViewById(R.id.kinds_ad_layout);
        View washStrip = a.findViewById(R.id.kinds_shake_layout); // the strips show once their campaign has loaded
        View promoStrip = a.findViewById(R.id.kinds_activity_layout);
        // Each part fills from its own reply, so the wait covers all of them at once; rows(list) >
        // 1 needs at least two top shops.
        TestServer.await(() -> hot.getCount() == 8 && rows(list) > 1 && washStrip.getVisibility() == View.VISIBLE
                && promoStrip.getVisibility() == View.VISIBLE && marquee.getVisibility() == View.VISIBLE && ads.getVisibility() == View.VISIBLE);
        assertEquals("摇一摇", ((KindItem) hot.getAdapter().getItem(7)).getCatName());
        assertTrue(wash.getText().toString().startsWith("洗车券免费领"));
        assertTrue(marquee.getText().toString().contains("用户138****0001预定订鲜花订单成功"));
        assertEquals("连云港好帮手家政服务中心", ((ShopItem) row(list, 0)).getName());

        // area choice: 连云区's own top shops
        a.findViewById(R.id.kinds_area_btn).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(R.id.my_popwindow_listview)).performItemClick(null, 2, 2);
        // The list reloads for the chosen district, so the wait ends when its first row becomes
        // that district's shop.
        TestServer.await(() -> "连云区家电快修".equals(((ShopItem) row(list, 0)).getName()));
        assertEquals("连云区", text(a, R.id.kinds_area_btn));

        // a sub-category opened from the 预订服务 tile is kept in the history row, which opens it again
        tile(a, "预订服务");
        ((GridView) a.findViewById(R.id.kinds_add_grid_view)).performItemClick(null, 3, 3);
        assertEquals(ManyShopActivity.class.getName(), started(a).getComponent().getClassName());
        // The activity goes through pause and resume, as when the user comes back from the shop
        // list, before the history row is searched.
        c.pause().resume();
        kindView(a.findViewById(R.id.kinds_history_view), "订酒").performClick();
        Intent again = started(a);
        assertEquals(ManyShopActivity.class.getName(), again.getComponent().getClassName());
        // The history entry reopens the same category id as the first visit.
        assertEquals("204", again.getStringExtra("cateId"));

        a.findViewById(R.id.kinds_call_layout).performClick();
        confirmDialog(R.id.common_dialog_confirm);
        assertEquals("tel:114", started(a).getData().toString());
    }

    @Test
    public void marqueeMasksTheMiddleOfEachPhone() {
        ApiServer s = TestServer.start();
        // Two extra orders are added, with an 11-digit phone and a 5-digit one, so masking is
        // checked on both lengths.
        JsonObject repeated = new JsonObject(), shortPhone = new JsonObject();
        repeated.addProperty("order_phone", "13913912345");
        shortPhone.addProperty("order_phone", "12345");
        for (JsonObject o : new JsonObject[] {repeated, shortPhone}) {
            o.addProperty("order_type", "订鲜花");
            o.addProperty("order_date", "1999999999");
        }
        synchronized (s.store) {
            s.store.table("orders").add(repeated);
            s.store.table("orders").add(shortPhone);
        }
        try {
            TextView marquee = home().findViewById(R.id.kinds_list_marqueeview);
            TestServer.await(() -> marquee.getVisibility() == View.VISIBLE);
            // The first three and last four digits stay: 13913912345 becomes 139****2345.
            assertTrue(marquee.getText().toString().contains("用户139****2345预定订鲜花订单成功"));
            // The 5-digit phone keeps no digits at all: 12345 is shown as the four stars alone.
            assertTrue(marquee.getText().toString().contains("用户****预定订鲜花订单成功"));
        } finally {
            // The added orders are removed even if an assertion fails, so later tests see the
            // seeded orders table.
            synchronized (s.store) {
                s.store.table("orders").remove(repeated);
                s.store.table("orders").remove(shortPhone);
            }
        }
    }

    @Test
    public void otherServicesTileOpensItsKindsAndHiring() {
        KindsActivity a = home();
        tile(a, "其它服务");
        OtherKindsActivity other = TestServer.next(a, OtherKindsActivity.class);
        assertEquals("其它服务", text(other, R.id.common_title_center_textview));
        GridView kinds = other.findViewById(R.id.other_kinds_grid_view);
        kinds.performItemClick(null, 1, 1);
        // Grid position 1 starts a screen named by its extra, read back from the started intent.
        assertEquals("找开锁", started(other).getStringExtra("name"));
        kinds.performItemClick(null, 2, 2);
        HireActivity hire = TestServer.next(other, HireActivity.class);
        ListView jobs = hire.findViewById(R.id.hire_list_view);
        // The six jobs are counted at once, without a wait, right after the hiring screen is
        // built.
        assertEquals(6, jobs.getAdapter().getCount());
        jobs.performItemClick(null, 0, 0);
        TestServer.next(hire, HireDetailActivity.class);
    }

    @Test
    public void shakeHotKindWinsACouponThatIsKept() {
        login("4");
        Intent toShake = hotKind(7);
        // The shake screen is told 3 shakes remain, and the one shake below brings it to 2.
        assertEquals(3, toShake.getIntExtra("num", 0));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered before the shake screen is built, so the screen finds it
        // when it starts.
        shadowOf(sensors).addSensor(accelerometer);
        ShakeActivity s = Robolectric.buildActivity(ShakeActivity.class, toShake).setup().get();
        // two readings far apart, more than the 70 ms the screen waits between readings
        sensors = (SensorManager) s.getSystemService(Context.SENSOR_SERVICE);
        // The manager is fetched again from the shake screen's own context so events reach its
        // listeners; this first all-zero reading is the baseline.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 0}).build());
        long t = System.currentTimeMillis();
        TestServer.await(() -> System.currentTimeMillis() - t > 100);
        // A jump from 0 to 50 on each axis, after the pause, is the shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {50, 50, 50}).build());
        View award = s.findViewById(R.id.shake_award_layout);
        TestServer.await(() -> award.getVisibility() == View.VISIBLE);
        assertTrue(text(s, R.id.shake_num_left).contains("2"));
        // The award text contains 5, the same value as the coupon id checked in the store after
        // confirming.
        assertTrue(text(s, R.id.shake_award_ticket).contains("5"));
        s.findViewById(R.id.shake_award_confirm).performClick();
        TestServer.await(() -> award.getVisibility() == View.GONE);
        // After confirming, exactly one coupon row must exist for user 4.
        assertEquals(1, count("user_coupons", r -> "4".equals(r.get("uid").getAsString()) && "5".equals(r.get("cpnsid").getAsString())));
    }
}
