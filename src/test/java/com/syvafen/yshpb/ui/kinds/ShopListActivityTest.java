package com.syvafen.yshpb.ui.kinds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.ui.near.NearFilterActivity;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShopListActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** 家政服务 → 保姆: the shop list the sub-category grid opens. */
    static ShopListActivity nannies() {
        SubKindsActivity s = SubKindsActivityTest.fromHomeTile("家政服务");
        ((GridView) s.findViewById(R.id.sub_kinds_grid_view)).performItemClick(null, 0, 0);
        return Robolectric.buildActivity(ShopListActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
    }

    private static String name(ListView list, int row) {
        return ((ShopItem) list.getAdapter().getItem(list.getHeaderViewsCount() + row)).getName();
    }

    @Test
    public void listShowsCategoryShopsHotShopsNearbyAndFilter() {
        ShopListActivity a = nannies();
        ListView whole = ((PullToRefreshListView) a.findViewById(R.id.travel_whole_list_view)).getRefreshableView();
        GridView hot = a.findViewById(R.id.shop_whole_grid_view);
        TestServer.await(() -> whole.getAdapter().getCount() - whole.getHeaderViewsCount() == 2 && hot.getCount() == 1);
        assertEquals("连云港好帮手家政服务中心", name(whole, 0));
        assertEquals("海州区巧手保姆服务部", name(whole, 1));

        // the filter screen's keyword narrows the list
        a.findViewById(R.id.shop_whole_select_layout).performClick();
        ShadowActivity.IntentForResult toFilter = shadowOf(a).getNextStartedActivityForResult();
        NearFilterActivity f = Robolectric.buildActivity(NearFilterActivity.class, toFilter.intent).setup().get();
        ((EditText) f.findViewById(R.id.near_shop_filter_keywords_edittext)).setText("巧手");
        f.findViewById(R.id.near_shop_filter_comfirm_bt).performClick();
        shadowOf(a).receiveResult(toFilter.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        TestServer.await(() -> whole.getAdapter().getCount() - whole.getHeaderViewsCount() == 1);
        assertEquals("海州区巧手保姆服务部", name(whole, 0));

        // nearby: located once, then the shops with their distance
        a.findViewById(R.id.shop_bottom_near).performClick();
        ListView near = ((PullToRefreshListView) a.findViewById(R.id.travel_near_list_view)).getRefreshableView();
        TestServer.await(() -> near.getAdapter() != null && near.getAdapter().getCount() - near.getHeaderViewsCount() == 2);
        assertTrue(((ShopItem) near.getAdapter().getItem(near.getHeaderViewsCount())).getDistance() > 0);
        assertTrue(((TextView) a.findViewById(R.id.shop_near_location_textview)).length() > 0);
    }

    @Test
    public void dialCountsForTheRowTapped() {
        ShopListActivity a = nannies();
        ListView whole = ((PullToRefreshListView) a.findViewById(R.id.travel_whole_list_view)).getRefreshableView();
        TestServer.await(() -> whole.getAdapter().getCount() - whole.getHeaderViewsCount() == 2);
        int before = dials("2");
        int row = whole.getHeaderViewsCount() + 1;
        ShopItem tapped = (ShopItem) whole.getAdapter().getItem(row);
        int shown = tapped.getPhoneCounts();
        View second = whole.getAdapter().getView(row, null, whole);
        second.findViewById(R.id.near_shop_list_item_phone_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        assertEquals("tel:13905181234", shadowOf(a).getNextStartedActivity().getData().toString());
        TestServer.await(() -> tapped.getPhoneCounts() == shown + 1);
        assertEquals(before + 1, dials("2"));
    }

    private static int dials(String bid) {
        ApiServer s = TestServer.start();
        synchronized (s.store) {
            return s.store.get("shops", "bid", bid).get("phonenum").getAsInt();
        }
    }
}
