/*
 * Exercises the city-info screens, opened through the second-hand hub's grid. One test browses
 * with paging, then uses the category and child picker and the area picker, which open as popup
 * windows. Another reads an entry and checks its read counter. A third publishes through the form.
 * Each test keeps the server from setUp and reads or edits its store under the store's lock. The
 * publish test deletes the row it created, so that the browse test's counts stay as expected.
 */
package com.syvafen.yshpb.ui.kinds.cityinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.ui.kinds.second.SecondActivity;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;

/** Jobs 1-3 (city info): browse by category, child and area; read an entry; publish one. */
@RunWith(RobolectricTestRunner.class)
public class CityInfoMainActivityTest {

    /**
     * Set before each test from TestServer.start(), so that the tests can read the rows the
     * screens wrote.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    /** Opens 生活百事 through its cell in the second-hand hub. */
    private static CityInfoMainActivity open() {
        SecondActivity hub = Robolectric.buildActivity(SecondActivity.class).setup().get();
        GridView grid = hub.findViewById(R.id.sub_kinds_grid_view);
        TestServer.await(() -> grid.getCount() > 0);
        // The cell is found by its kind name, not by position. If no cell matches, nothing is
        // started and getNextStartedActivity returns null.
        for (int i = 0; i < grid.getCount(); i++) {
            if ("生活百事".equals(((KindItem) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(null, i, 0);
            }
        }
        Intent next = shadowOf(hub).getNextStartedActivity();
        // The city-info screen is built from the intent the hub recorded, so any extras the hub
        // set reach it.
        return Robolectric.buildActivity(CityInfoMainActivity.class, next).setup().get();
    }

    /** The entry titles the list shows, below its pull-to-refresh header. */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // Starting at getHeaderViewsCount skips the pull-to-refresh header. Each row view is built
        // fresh so that its content text can be read.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.life_list_content_textview)).getText().toString());
        }
        return out;
    }

    private static ListView popupList(int id) {
        // Every picker opens as a popup window, which Robolectric tracks on the application, and
        // only the latest window is searched.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void browseByCategoryChildAndAreaAfterPaging() throws IOException {
        CityInfoMainActivity a = open();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.city_info_listview)).getRefreshableView();
        // The first page holds ten entries, and pulling up must add more than ten in total.
        TestServer.await(() -> titles(list).size() == 10);
        TestServer.pullUp((PullToRefreshListView) a.findViewById(R.id.city_info_listview));
        TestServer.await(() -> titles(list).size() > 10);

        a.findViewById(R.id.city_info_category_layout).performClick();
        // a category and its children can be handed between screens
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(popupList(R.id.life_category_listview).getAdapter().getItem(1));
        // Item 1 is a category with children, so choosing it fills the child list. Child 1 then
        // narrows the list to one entry and renames the category label.
        popupList(R.id.life_category_listview).performItemClick(null, 1, 0); // 房屋信息
        popupList(R.id.life_category_child_listview).performItemClick(null, 1, 0); // 房屋求租
        TestServer.await(() -> titles(list).size() == 1);
        assertEquals("求租连云区墟沟附近一室一厅 预算800元", titles(list).get(0));
        assertEquals("房屋求租", ((TextView) a.findViewById(R.id.city_info_category_name_textview)).getText().toString());

        // a category without children reloads at once, without the child picked before
        a.findViewById(R.id.city_info_category_layout).performClick();
        // Choosing a category without children reloads right away, so the list changes with no
        // second pick and shows two entries.
        popupList(R.id.life_category_listview).performItemClick(null, 4, 0); // 寻人寻物
        TestServer.await(() -> titles(list).size() == 2);

        a.findViewById(R.id.city_info_address_layout).performClick();
        // The area filter works together with the current category, narrowing the two entries to
        // one.
        popupList(R.id.life_address_listview).performItemClick(null, 2, 0); // 连云区
        TestServer.await(() -> titles(list).size() == 1);
        assertEquals("拾到钱包一个 连云区海滨公园", titles(list).get(0));
        assertEquals("连云区", ((TextView) a.findViewById(R.id.city_info_area_name_textview)).getText().toString());
    }

    @Test
    public void readAnEntry() {
        CityInfoMainActivity a = open();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.city_info_listview)).getRefreshableView();
        TestServer.await(() -> titles(list).size() == 10);
        String wallet = "拾到钱包一个 连云区海滨公园";
        String before;
        // The read count is taken under the store lock before the entry is opened. The detail page
        // must show it plus one, so opening counts as a read.
        synchronized (server.store) {
            before = Store.text(server.store.find("life_entries", "title", wallet), "readCount");
        }
        // The entry's index among the titles is offset by the header count, so that the click
        // lands on the right row.
        list.performItemClick(null, titles(list).indexOf(wallet) + list.getHeaderViewsCount(), 0);
        CityInfoActivity info = Robolectric.buildActivity(CityInfoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        TextView title = info.findViewById(R.id.life_info_title_textview);
        TestServer.await(() -> title.length() > 0);
        assertEquals(wallet, title.getText().toString());
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), ((TextView) info.findViewById(R.id.life_info_read_count_textview)).getText().toString());
        assertEquals("连云区", ((TextView) info.findViewById(R.id.life_info_address_textview)).getText().toString());
        String content = ((TextView) info.findViewById(R.id.life_info_content_textview)).getText().toString();
        // The content must be shown with its HTML line breaks rendered, not as raw tags.
        assertTrue(content.contains("身份证") && !content.contains("<br/>"));
    }

    @Test
    public void publishAnEntry() {
        CityInfoMainActivity a = open();
        // the form reads the categories and areas that the list screen stores
        TestServer.await(() -> !SharedPreferencesUtil.getSharedPreferences(a, "sp_key_life_category_data", "").isEmpty()
                && !SharedPreferencesUtil.getSharedPreferences(a, "sp_key_life_area_data", "").isEmpty());
        // The title's right button opens the publish form, which is built from the recorded
        // intent.
        a.findViewById(R.id.common_title_right).performClick();
        CityInfoPublishActivity p = Robolectric.buildActivity(CityInfoPublishActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        TestServer.pass(0);

        p.findViewById(R.id.life_publish_category_textview).performClick();
        popupList(R.id.my_popwindow_listview).performItemClick(null, 0, 0); // 招聘求职, child 全职招聘 preset
        // Picking a category sets its first child as the child label at once.
        assertEquals("全职招聘", ((TextView) p.findViewById(R.id.life_publish_category_child_textview)).getText().toString());
        p.findViewById(R.id.life_publish_address_textview).performClick();
        popupList(R.id.my_popwindow_listview).performItemClick(null, 1, 0); // 连云区 (全部 dropped)
        ((EditText) p.findViewById(R.id.life_publish_title_edittext)).setText("连云区\"海鲜饭店\"招聘厨师一名 包吃住");
        ((EditText) p.findViewById(R.id.life_publish_content_edittext)).setText("招聘厨师一名，包吃住。");
        ((EditText) p.findViewById(R.id.life_publish_phone_edittext)).setText("13812345678");
        ((EditText) p.findViewById(R.id.life_publish_day_times_edittext)).setText("30");
        // a category without children drops the child picked before, and is published without one
        p.findViewById(R.id.life_publish_category_textview).performClick();
        popupList(R.id.my_popwindow_listview).performItemClick(null, 4, 0); // 寻人寻物
        // The right title button sends the form. Its finishing shows the send is done, so the
        // stored row can be checked afterwards.
        p.findViewById(R.id.common_title_right).performClick();
        TestServer.await(p::isFinishing);
        synchronized (server.store) {
            JsonObject row = server.store.find("life_entries", "title", "连云区\"海鲜饭店\"招聘厨师一名 包吃住"); // the quotes arrive as typed
            assertEquals("寻人寻物", Store.text(row, "cateName"));
            assertEquals("", Store.text(row, "childName"));
            assertEquals("连云区", Store.text(row, "areaName"));
            assertEquals("13812345678", Store.text(row, "contactInfo"));
            server.store.table("life_entries").remove(row); // the browse test counts this category's rows
        }
    }
}
