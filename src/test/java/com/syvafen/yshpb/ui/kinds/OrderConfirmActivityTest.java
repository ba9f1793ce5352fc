/*
 * Books a service from the nanny shop list. A first submit without an address is refused; then an
 * address is picked on the map screen and handed back by hand. The second submit is checked
 * against the order the test server stored, read as a copy through KindsActivityTest.order.
 */
package com.syvafen.yshpb.ui.kinds;

import static com.syvafen.yshpb.TestServer.next;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.list;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.login;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.order;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.started;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.ui.map.NearMapActivity;
import com.syvafen.yshpb.ui.pc.MyOrderInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void serviceIsBookedWithAnAddressPickedOnTheMap() {
        login("3");
        ShopListActivity shops = ShopListActivityTest.nannies();
        ListView list = list(shops, R.id.travel_whole_list_view);
        // The first data row's view is built at the adapter position equal to the header count,
        // and its order button is tapped.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.near_shop_list_item_order_layout).performClick();
        OrderConfirmActivity o = next(shops, OrderConfirmActivity.class);
        ((EditText) o.findViewById(R.id.order_header_contact)).setText("王女士");
        ((EditText) o.findViewById(R.id.order_header_phone)).setText("13712345678");
        o.findViewById(R.id.order_confirm_bt).performClick();
        // Contact and phone are filled, so the refusal comes from the empty address.
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());

        o.findViewById(R.id.order_confirm_address_map_layout).performClick();
        ShadowActivity.IntentForResult toMap = shadowOf(o).getNextStartedActivityForResult();
        NearMapActivity map = Robolectric.buildActivity(NearMapActivity.class, toMap.intent).setup().get();
        // The map's address label starts with the latitude prefix once a location has been shown.
        TestServer.await(() -> text(map, R.id.location_address_tv).startsWith("纬度"));
        map.findViewById(R.id.common_title_right).performClick();
        // The map screen's result code and intent are passed back by hand, which fills the order
        // form's address.
        shadowOf(o).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        String address = text(o, R.id.order_header_address);

        o.findViewById(R.id.order_confirm_bt).performClick();
        TestServer.await(o::isFinishing);
        // Submitting finishes the form and starts the order detail screen, whose orderId extra
        // locates the stored order.
        Intent info = started(o);
        assertEquals(MyOrderInfoActivity.class.getName(), info.getComponent().getClassName());
        JsonObject stored = order(info.getStringExtra("orderId"));
        assertEquals("1", stored.get("bid").getAsString());
        assertEquals("3", stored.get("uid").getAsString());
        assertEquals("王女士", stored.get("contact").getAsString());
        // The stored address must equal what the map put in the form.
        assertEquals(address, stored.get("address").getAsString());
    }
}
