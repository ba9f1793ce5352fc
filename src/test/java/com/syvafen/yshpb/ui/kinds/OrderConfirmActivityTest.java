package com.syvafen.yshpb.ui.kinds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.ui.map.NearMapActivity;
import com.syvafen.yshpb.ui.pc.MyOrderInfoActivity;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** The order the server stored under that id. */
    public static JsonObject order(String orderId) {
        ApiServer s = TestServer.start();
        synchronized (s.store) {
            return s.store.get("orders", "order_id", orderId).deepCopy();
        }
    }

    @Test
    public void serviceIsBookedWithAnAddressPickedOnTheMap() {
        BusinessDetailActivityTest.login("3");
        ShopListActivity shops = ShopListActivityTest.nannies();
        ListView list = ((PullToRefreshListView) shops.findViewById(R.id.travel_whole_list_view)).getRefreshableView();
        TestServer.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.near_shop_list_item_order_layout).performClick();
        OrderConfirmActivity o = Robolectric.buildActivity(OrderConfirmActivity.class,
                shadowOf(shops).getNextStartedActivity()).setup().get();
        ((EditText) o.findViewById(R.id.order_header_contact)).setText("王女士");
        ((EditText) o.findViewById(R.id.order_header_phone)).setText("13712345678");
        o.findViewById(R.id.order_confirm_bt).performClick();
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());

        o.findViewById(R.id.order_confirm_address_map_layout).performClick();
        ShadowActivity.IntentForResult toMap = shadowOf(o).getNextStartedActivityForResult();
        NearMapActivity map = Robolectric.buildActivity(NearMapActivity.class, toMap.intent).setup().get();
        TextView picked = map.findViewById(R.id.location_address_tv);
        TestServer.await(() -> picked.length() > 0 && !picked.getText().toString().contains("定位"));
        map.findViewById(R.id.common_title_right).performClick();
        shadowOf(o).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        String address = ((EditText) o.findViewById(R.id.order_header_address)).getText().toString();

        o.findViewById(R.id.order_confirm_bt).performClick();
        TestServer.await(o::isFinishing);
        Intent info = shadowOf(o).getNextStartedActivity();
        assertEquals(MyOrderInfoActivity.class.getName(), info.getComponent().getClassName());
        JsonObject stored = order(info.getStringExtra("orderId"));
        assertEquals("1", stored.get("bid").getAsString());
        assertEquals("3", stored.get("uid").getAsString());
        assertEquals("王女士", stored.get("contact").getAsString());
        assertEquals(address, stored.get("address").getAsString());
    }
}
