/*
 * Checks the shop list reached through a home tile's sub-kind. The package-visible nannies helper
 * opens that list and waits for its two shops. One test covers the whole list and the hot-shop
 * grid, then the keyword filter screen, whose result is handed back by hand, and then the nearby
 * tab. The other test taps a row's phone button and checks three things: the dial intent, the
 * row's dial counter and the server's counter, which must each rise by one.
 */
package com.syvafen.yshpb.ui.kinds;

import static com.syvafen.yshpb.TestServer.next;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.confirmDialog;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.list;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.row;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.rows;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.started;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.ui.near.NearFilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShopListActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** 家政服务 → 保姆, loaded. */
    static ShopListActivity nannies() {
        SubKindsActivity s = SubKindsActivityTest.fromHomeTile("家政服务");
        ((GridView) s.findViewById(R.id.sub_kinds_grid_view)).performItemClick(null, 0, 0);
        ShopListActivity a = next(s, ShopListActivity.class);
        // Callers receive the screen only after both shops are listed, so row indexes 0 and 1 are
        // valid for them.
        TestServer.await(() -> rows(list(a, R.id.travel_whole_list_view)) == 2);
        return a;
    }

    private static String name(ListView list, int i) {
        // row() gives the adapter item for a row index, which in this list is a ShopItem.
        return ((ShopItem) row(list, i)).getName();
    }

    private static int dials(String bid) {
        // start() hands back the running server, whose store is read under its lock. In this
        // store, the shop's phonenum field is the dial counter that the second test watches rise.
        ApiServer s = TestServer.start();
        synchronized (s.store) {
            return s.store.get("shops", "bid", bid).get("phonenum").getAsInt();
        }
    }

    @Test
    public void listShowsCategoryShopsHotShopsNearbyAndFilter() {
        ShopListActivity a = nannies();
        ListView whole = list(a, R.id.travel_whole_list_view);
        TestServer.await(() -> ((GridView) a.findViewById(R.id.shop_whole_grid_view)).getCount() == 1);
        assertEquals("连云港好帮手家政服务中心", name(whole, 0));
        assertEquals("海州区巧手保姆服务部", name(whole, 1));

        // the filter screen's keyword narrows the list
        a.findViewById(R.id.shop_whole_select_layout).performClick();
        // The filter screen is started for a result. Robolectric records that start, and the test
        // builds the filter screen itself from the recorded intent.
        ShadowActivity.IntentForResult toFilter = shadowOf(a).getNextStartedActivityForResult();
        NearFilterActivity f = Robolectric.buildActivity(NearFilterActivity.class, toFilter.intent).setup().get();
        ((EditText) f.findViewById(R.id.near_shop_filter_keywords_edittext)).setText("巧手");
        f.findViewById(R.id.near_shop_filter_comfirm_bt).performClick();
        // The filter's result code and intent are delivered back to the list by hand, which makes
        // the list reload with the keyword applied.
        shadowOf(a).receiveResult(toFilter.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        TestServer.await(() -> rows(whole) == 1);
        assertEquals("海州区巧手保姆服务部", name(whole, 0));

        // nearby: located once, then the shops with their distance
        a.findViewById(R.id.shop_bottom_near).performClick();
        ListView near = list(a, R.id.travel_near_list_view);
        TestServer.await(() -> rows(near) == 2);
        // A positive distance on the first nearby shop shows that a location was resolved before
        // the nearby query ran.
        assertTrue(((ShopItem) row(near, 0)).getDistance() > 0);
        assertTrue(text(a, R.id.shop_near_location_textview).length() > 0);
    }

    @Test
    public void dialIsCountedForTheRowTapped() {
        ShopListActivity a = nannies();
        ListView whole = list(a, R.id.travel_whole_list_view);
        int before = dials("2");
        ShopItem tapped = (ShopItem) row(whole, 1);
        int shown = tapped.getPhoneCounts();
        // The row view is built from the adapter at an offset past the header views, so its phone
        // button can be clicked. Index 1 is the second shop, whose counter dials("2") reads.
        whole.getAdapter().getView(whole.getHeaderViewsCount() + 1, null, whole)
                .findViewById(R.id.near_shop_list_item_phone_layout).performClick();
        // The dial happens only after the confirm dialog is accepted, and it starts a tel: intent.
        confirmDialog(R.id.common_dialog_confirm);
        assertEquals("tel:13905181234", started(a).getData().toString());
        // The tapped row's own item is updated in place, so its count rises by one without the
        // list reloading.
        TestServer.await(() -> tapped.getPhoneCounts() == shown + 1);
        assertEquals(before + 1, dials("2"));
    }
}
