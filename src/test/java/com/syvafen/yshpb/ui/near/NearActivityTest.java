/*
 * Exercises the near tab against the test server. openNearbyCleaners goes from the main screen's
 * near tab to the list of nearby shops for category 103, checking the shown location and the
 * category groups on the way. bids reads shop ids from the list adapter, and most checks poll it
 * with TestServer.await because the list fills asynchronously. choose taps a bar and then picks a
 * row in the latest popup window. The tests cover sorting, distance and keyword filters, opening a
 * shop, asking again for a page that came back empty, and a counted phone call.
 */
package com.syvafen.yshpb.ui.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.ui.YshPBMainActivity;
import com.syvafen.yshpb.ui.kinds.BusinessDetailActivity;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;

/** Job 24: the near tab's categories by location, nearby shops with the distance/sort popups, the filter, dialling. */
@RunWith(RobolectricTestRunner.class)
public class NearActivityTest {

    /**
     * The running API server; the tests read and change server.store while holding its lock.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    /** The main screen's near tab, then the 保洁 cell of the 家政服务 group: the nearby shops of category 103. */
    private static NearShopActivity openNearbyCleaners() {
        YshPBMainActivity main = Robolectric.buildActivity(YshPBMainActivity.class).setup().get();
        main.findViewById(R.id.tab_near_btn).performClick();
        NearActivity near = (NearActivity) main.getLocalActivityManager().getCurrentActivity();
        TextView address = near.findViewById(R.id.near_location_address_textview);
        // Waits until the global GPS address is known and the near tab's address label shows it.
        TestServer.await(() -> !GlobalVariable.GPS_ADDRESS_DETAILE.isEmpty()
                && GlobalVariable.GPS_ADDRESS_DETAILE.equals(address.getText().toString()));
        ExpandableListView groups = near.findViewById(R.id.near_expandableListview);
        TestServer.await(() -> groups.getExpandableListAdapter() != null);
        // No group may have the identify "ppfw" or "bmfw"; a failing check reports the offending
        // identify.
        for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount(); g++) {
            String identify = ((KindItem) groups.getExpandableListAdapter().getGroup(g)).getIdentify();
            assertTrue(identify, !"ppfw".equals(identify) && !"bmfw".equals(identify));
        }
        View child = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        GridView grid = child.findViewById(R.id.near_child_grid_view);
        // The first group's grid must hold a multiple of 3 cells.
        assertEquals(0, grid.getAdapter().getCount() % 3);
        // Clicking grid position 2 must start NearShopActivity with cateId 103; class and id are
        // compared as one string so a failure shows both.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NearShopActivity.class.getName() + " 103", intent.getComponent().getClassName() + " " + intent.getIntExtra("cateId", 0));
        return Robolectric.buildActivity(NearShopActivity.class, intent).setup().get();
    }

    private static ListView listOf(NearShopActivity shops) {
        // Unwraps the plain ListView inside the pull-to-refresh widget.
        return ((PullToRefreshListView) shops.findViewById(R.id.near_shop_listview)).getRefreshableView();
    }

    private static List<Integer> bids(ListView list) {
        List<Integer> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A null adapter gives an empty list, and rows that are not ShopItem, such as headers, are
        // skipped, so the ids are in display order.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof ShopItem) {
                out.add(((ShopItem) a.getItem(i)).getShopId());
            }
        }
        return out;
    }

    /** Picks an entry of the popup the given bar opened. */
    private static void choose(NearShopActivity shops, int bar, int position) {
        shops.findViewById(bar).performClick();
        // Reads the popup's list from the latest popup window the application opened, which is the
        // one the bar click just showed.
        ListView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.my_popwindow_listview);
        popup.performItemClick(popup.getAdapter().getView(position, null, popup), position, position);
    }

    @Test
    public void nearbyShopsSortDistanceAndFilter() {
        NearShopActivity shops = openNearbyCleaners();
        ListView list = listOf(shops);
        // The first load must include the three shops 9005, 4 and 5.
        TestServer.await(() -> bids(list).contains(9005) && bids(list).contains(4) && bids(list).contains(5));

        // Entry 1 of the default-sort popup must keep all three shops with 9005 first; entry 2 of
        // the distance popup then narrows the list to 9005 alone.
        choose(shops, R.id.near_shop_default_layout, 1);
        TestServer.await(() -> bids(list).size() == 3 && bids(list).get(0) == 9005);
        choose(shops, R.id.near_shop_distance_layout, 2);
        TestServer.await(() -> bids(list).equals(List.of(9005)));

        shops.findViewById(R.id.near_shop_select_layout).performClick();
        // The filter is started for a result; its result code and intent are handed back to the
        // shop list by hand after the keyword is typed and both buttons are tapped.
        Intent filterIntent = shadowOf(shops).getNextStartedActivityForResult().intent;
        NearFilterActivity filter = Robolectric.buildActivity(NearFilterActivity.class, filterIntent).setup().get();
        ((EditText) filter.findViewById(R.id.near_shop_filter_keywords_edittext)).setText("洁净家");
        filter.findViewById(R.id.approve_right_button).performClick();
        filter.findViewById(R.id.near_shop_filter_comfirm_bt).performClick();
        shadowOf(shops).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // The keyword together with the earlier distance choice must leave no shops; distance
        // entry 4 then gives shop 4 only.
        TestServer.await(() -> bids(list).isEmpty());
        choose(shops, R.id.near_shop_distance_layout, 4);
        TestServer.await(() -> bids(list).equals(List.of(4)));

        // Skipping the header rows makes row the first shop row; tapping it must open the business
        // detail with shopId 4.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent detail = shadowOf(shops).getNextStartedActivity();
        assertEquals(BusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("shopId", 0));
    }

    @Test
    public void anEmptyLaterPageIsAskedForAgain() {
        NearShopActivity shops = openNearbyCleaners();
        PullToRefreshListView pull = shops.findViewById(R.id.near_shop_listview);
        ListView list = pull.getRefreshableView();
        // The first page must show exactly three shops.
        TestServer.await(() -> bids(list).size() == 3);
        TestServer.pullUp(pull); // page 2 holds nothing yet
        TestServer.await(() -> !pull.isRefreshing());
        List<JsonObject> added = new ArrayList<>();
        synchronized (server.store) {
            // Adds eight deep copies of shop 4 with bids 9101 to 9108, built and added while
            // holding the store lock.
            for (int bid = 9101; bid <= 9108; bid++) {
                JsonObject copy = server.store.find("shops", "bid", "4").deepCopy();
                copy.addProperty("bid", bid);
                added.add(copy);
            }
            server.store.table("shops").addAll(added);
        }
        try {
            TestServer.pullUp(pull); // page 2 again, which now holds the 11th shop
            TestServer.await(() -> !pull.isRefreshing());
            // The repeated page-2 request must add one row, making four shops.
            assertEquals(4, bids(list).size());
        } finally {
            // Removal sits in finally so the added rows are gone even if the assertion fails.
            synchronized (server.store) {
                server.store.table("shops").removeAll(added);
            }
        }
    }

    @Test
    public void dialAShopIsCounted() {
        NearShopActivity shops = openNearbyCleaners();
        ListView list = listOf(shops);
        TestServer.await(() -> bids(list).contains(5));
        // The adapter row is the header count plus the position of shop 5 among the shop rows.
        int row = list.getHeaderViewsCount() + bids(list).indexOf(5);
        ShopItem shop = (ShopItem) list.getAdapter().getItem(row);
        // Records the phone count before tapping the row's phone button and confirming the dialog,
        // which must start ACTION_CALL to the shop's number.
        int before = shop.getPhoneCounts();
        list.getAdapter().getView(row, null, list).findViewById(R.id.near_shop_list_item_phone_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        Intent call = shadowOf(shops).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:0518-82316677", call.getAction() + " " + call.getDataString());
        // The item's phone count must rise by one, and the server's phonenum field for bid 5 must
        // hold the same number as text.
        TestServer.await(() -> shop.getPhoneCounts() == before + 1);
        synchronized (server.store) {
            assertEquals(String.valueOf(before + 1), Store.text(server.store.find("shops", "bid", "5"), "phonenum"));
        }
    }
}
