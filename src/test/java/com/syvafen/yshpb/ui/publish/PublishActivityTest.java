/*
 * Tests the publish tab and the need form against a local API server. The tab lists kinds, each
 * with a grid of sub-kinds, and tapCell clicks one grid cell to read which screen it asks to
 * start. The main test fills in the need form. The form refuses to submit while logged out, its
 * date dialog rejects a past day, and its address comes back from the map screen as a result. The
 * stored need is then read back. pickDay, picker and clickText find and click a day in the date
 * dialog by walking the view tree.
 */
package com.syvafen.yshpb.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.kinds.cityinfo.CityInfoPublishActivity;
import com.syvafen.yshpb.ui.map.NearMapActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.widget.timepicker.CalendarPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import apiserver.ApiServer;
import apiserver.Store;

/** Jobs 3 (from the publish tab), 4 and 5: the publish tab, publishing a need, the publishing notes. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    /** Taps cell `cell` of the sub-kind grid in row `row` of the publish tab and starts the screen it opens. */
    private static Intent tapCell(PublishActivity tab, int row, int cell) {
        ListView list = tab.findViewById(R.id.publish_listview);
        // The row view comes straight from the adapter, so the grid click reaches the listener the
        // adapter set up for that row.
        View rowView = list.getAdapter().getView(row, null, list);
        ((GridView) rowView.findViewById(R.id.publish_list_item_gridview)).performItemClick(null, cell, 0);
        // Returns the intent the tab asked to start. The tests then build that screen themselves
        // from it.
        return shadowOf(tab).getNextStartedActivity();
    }

    /** Clicks day `day` in month `month` (0 = a year ago) of the date dialog's calendar. */
    private static void pickDay(int month, int day) {
        CalendarPickerView picker = picker(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Month 0 is a year ago, so 12 is the current month, 11 the previous one and 13 the next;
        // the test picks 11 and 13.
        View monthView = picker.getAdapter().getView(month, null, picker);
        // The day must be found and clicked, or the test fails here.
        assertTrue(clickText(monthView, String.valueOf(day)));
    }

    private static CalendarPickerView picker(View v) {
        // Depth-first search that returns the first CalendarPickerView it meets, or null if the
        // tree has none.
        if (v instanceof CalendarPickerView) {
            return (CalendarPickerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CalendarPickerView p = picker(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    private static boolean clickText(View v, String text) {
        // Only a clickable TextView whose whole text equals the day counts, so "1" does not match
        // "11" or "15". The search stops at the first successful click.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void publishTabRoutesAndPublishesANeed() {
        PublishActivity tab = Robolectric.buildActivity(PublishActivity.class).setup().get();
        ListView list = tab.findViewById(R.id.publish_listview);
        // The kinds load from the server, so the test waits until the adapter holds six rows.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6); // 预订、便民、品牌 left out
        // Row 3, cell 3 routes to the city-info publish screen instead of the need form.
        assertEquals(CityInfoPublishActivity.class.getName(), tapCell(tab, 3, 3).getComponent().getClassName()); // 二手交易 / 生活百事

        Intent next = tapCell(tab, 2, 0); // 旅游服务 / 本地服务
        PublishInfoActivity info = Robolectric.buildActivity(PublishInfoActivity.class, next).setup().get();
        // For row 2, cell 0, the address label of the form reads 出发地点.
        assertEquals("出发地点", ((TextView) info.findViewById(R.id.publish_info_address_textview)).getText().toString());
        info.findViewById(R.id.publish_info_confirm_bt).performClick();
        // Confirming while logged out starts the login screen, which is why the login is saved
        // only afterwards.
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        UserItem u = new UserItem();
        u.setUid("3");
        u.setToken("e-token-3");
        u.setUsername("王强");
        // The login is saved directly while the form is open, and the next confirm relies on it.
        LoginUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), u, false);
        ((EditText) info.findViewById(R.id.publish_info_name_edittext)).setText("周末一日游 找导游");
        ((EditText) info.findViewById(R.id.publish_info_content_edittext)).setText("两大一小，花果山一日游。");
        TextView date = info.findViewById(R.id.publish_info_date_textview);
        info.findViewById(R.id.publish_info_date_layout).performClick();
        pickDay(11, 1); // last month: refused
        // A day in the past is refused with a toast and leaves the date text empty.
        assertEquals("服务时间不能早于今天", ShadowToast.getTextOfLatestToast());
        assertEquals("", date.getText().toString());
        TestServer.pass(1000);
        info.findViewById(R.id.publish_info_date_layout).performClick();
        pickDay(13, 15);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        // The expected text is the 15th of next month in yyyy-MM-dd, matching month 13, day 15 of
        // the pick.
        String expected = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        assertEquals(expected, date.getText().toString());

        info.findViewById(R.id.publish_info_address_map_layout).performClick();
        // The map is started for a result. The test builds it, waits for an address, confirms, and
        // hands the map's result back to the form by hand.
        Intent mapIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        NearMapActivity map = Robolectric.buildActivity(NearMapActivity.class, mapIntent).setup().get();
        TextView shown = map.findViewById(R.id.location_address_tv);
        // Waits until the address is filled in and no longer starts with 获取定位.
        TestServer.await(() -> shown.length() > 0 && !shown.getText().toString().startsWith("获取定位"));
        map.findViewById(R.id.common_title_right).performClick();
        shadowOf(info).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        String address = ((EditText) info.findViewById(R.id.publish_info_address_edittext)).getText().toString();
        assertEquals(shown.getText().toString(), address);

        ((EditText) info.findViewById(R.id.publish_info_people_edittext)).setText("王先生");
        ((EditText) info.findViewById(R.id.publish_info_phone_edittext)).setText("13712345678");
        info.findViewById(R.id.publish_info_confirm_bt).performClick();
        TestServer.await(info::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            JsonObject row = server.store.find("needs", "title", "周末一日游 找导游");
            assertEquals("3", Store.text(row, "uid"));
            // The stored need must carry uid 3, cat_id 510, the picked date and the address from
            // the map.
            assertEquals("510", Store.text(row, "cat_id"));
            assertEquals(expected, Store.text(row, "servers_time"));
            assertEquals(address, Store.text(row, "servers_place"));
        }
    }

    @Test
    public void readTheNotes() {
        // The form is opened directly with cateId 101 and identify jzfw instead of through the
        // tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishInfoActivity.class).putExtra("cateId", 101).putExtra("identify", "jzfw");
        PublishInfoActivity info = Robolectric.buildActivity(PublishInfoActivity.class, intent).setup().get();
        info.findViewById(R.id.common_title_right).performClick();
        // The form's right title button starts the notes screen.
        PublishNotesActivity notes = Robolectric.buildActivity(PublishNotesActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        TextView text = notes.findViewById(R.id.publish_notes_textview);
        TestServer.await(() -> text.length() > 0);
        assertTrue(text.getText().toString().startsWith("发布须知："));
        // The notes must start with 发布须知： and must not contain any raw <p> tags.
        assertTrue(!text.getText().toString().contains("<p>"));
        notes.findViewById(R.id.common_title_right).performClick();
        // The notes screen's right title button closes it.
        assertTrue(notes.isFinishing());
    }
}
