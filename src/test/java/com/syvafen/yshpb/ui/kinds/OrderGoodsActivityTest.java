/*
 * Drives the goods-ordering screens under Robolectric against the local test API server. The
 * orderFlowers helper walks from the home tab through a flower shop to the confirm screen, and
 * send fills in that form and returns the intent of the order page that opens after sending. One
 * test checks the stored order row. Another builds that order's page and follows the payment path
 * into the web pay page, whose fetched HTML is checked before and after the server marks the order
 * paid. The wine and cake tests start their screens straight from a hot-kind intent and walk one
 * level down. The wine test also removes a shop from the server store for a while and restores it
 * in a finally block.
 */
package com.syvafen.yshpb.ui.kinds;

import static com.syvafen.yshpb.TestServer.next;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.click;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.confirmDialog;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.home;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.hotKind;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.list;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.login;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.order;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.rows;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.started;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.text;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.ui.kinds.order.FlowerImagesActivity;
import com.syvafen.yshpb.ui.kinds.order.OrderGoodKindsActivity;
import com.syvafen.yshpb.ui.kinds.order.OrderPromiseActivity;
import com.syvafen.yshpb.ui.pc.MyOrderInfoActivity;
import com.syvafen.yshpb.widget.view.PullToRefreshGridView;
import com.vallanor.ui.PayActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;
import apiserver.HomeApi;

/** Ordering goods (flowers, wine, cake) and paying for them. */
@RunWith(RobolectricTestRunner.class)
public class OrderGoodsActivityTest {

    /** The price rules (order/pricecontrol) are fetched when the app starts, before @Before. */
    @BeforeClass
    public static void startEarly() {
        // Starting the server in the class hook means it is up for the price-rule request the app
        // makes at startup. setUp calls start again before each test, and helpers elsewhere use
        // its return value to reach the store.
        TestServer.start();
    }

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** 预订服务 → 订鲜花 (one shop) → 蓝色妖姬 → 1 → confirm → filled in, sent: the order page's intent. */
    private static Intent orderFlowers() {
        // The walk waits until the application holds the price rules fetched at startup before it
        // opens the first screen.
        TestServer.await(() -> YshPBApplication.getInstance().getPriceControlItem() != null);
        KindsActivity home = home();
        tile(home, "预订服务");
        ((GridView) home.findViewById(R.id.kinds_add_grid_view)).performItemClick(null, 1, 1);
        OrderGoodsActivity goods = next(home, OrderGoodsActivity.class);
        // The list must reach four rows before the tap, so that row index 3 exists when it is
        // clicked.
        TestServer.await(() -> rows(list(goods, R.id.service_offer_list_view)) == 4);
        click(list(goods, R.id.service_offer_list_view), 3);
        FlowerImagesActivity flower = next(goods, FlowerImagesActivity.class);
        // A non-empty member price shows that the goods details have arrived from the server, so
        // the count is raised and confirmed only after that.
        TestServer.await(() -> text(flower, R.id.goods_member_price_text).length() > 0);
        flower.findViewById(R.id.count_add_button).performClick();
        flower.findViewById(R.id.flower_confirm_bt).performClick();

        OrderFlowerConfirmActivity c = next(flower, OrderFlowerConfirmActivity.class);
        // The total is shown with one decimal on this screen, while the stored order keeps two
        // decimals ("168.00"), as the first test checks.
        assertEquals("168.0元", text(c, R.id.order_total_text));
        assertEquals("在线支付", text(c, R.id.order_pay_way_textview));
        assertEquals(View.GONE, c.findViewById(R.id.order_pay_way_imageview).getVisibility());
        return send(c);
    }

    /** Fills in the goods confirm screen and sends it: the order page's intent. */
    public static Intent send(OrderFlowerConfirmActivity c) {
        type(c, R.id.order_name_edittext, "王先生");
        type(c, R.id.order_phone_edittext, "13712345678");
        type(c, R.id.order_header_contact, "李小姐");
        type(c, R.id.order_header_phone, "13912340000");
        type(c, R.id.order_header_address, "海州区朝阳中路22号");
        // Tapping the date row opens a dialog, and confirmDialog presses its save button, so a
        // date is set before the order is sent.
        c.findViewById(R.id.order_date_layout).performClick();
        confirmDialog(R.id.save);
        c.findViewById(R.id.order_confirm_bt).performClick();
        // Waiting for isFinishing makes sure the send has completed before the intent the screen
        // launched is read.
        TestServer.await(c::isFinishing);
        return started(c);
    }

    @Test
    public void flowersAreOrderedFromTheHomeTab() {
        login("3");
        // The order id travels as a string extra on the order page's intent, and order() turns it
        // into the stored order's JSON.
        JsonObject order = order(orderFlowers().getStringExtra("orderId"));
        // Every stored field is read back as a string. Payment "1" goes with the online payment
        // shown on the confirm screen, and "reciver" holds the header contact typed in send rather
        // than the orderer's name.
        assertEquals("14", order.get("bid").getAsString());
        assertEquals("168.00", order.get("total").getAsString());
        assertEquals("1", order.get("payment").getAsString());
        assertEquals("李小姐", order.get("reciver").getAsString());
        JsonObject bought = order.getAsJsonArray("goods").get(0).getAsJsonObject();
        assertEquals("蓝色妖姬", bought.get("name").getAsString());
        assertEquals("1", bought.get("buynums").getAsString());
    }

    @Test
    public void anOnlineOrderOpensThePayPageWhichAnswersUnpaid() throws Exception {
        login("3");
        Intent placed = orderFlowers();
        // The order page is built directly from the intent returned by orderFlowers, and setup()
        // runs it through create, start and resume.
        MyOrderInfoActivity info = Robolectric.buildActivity(MyOrderInfoActivity.class, placed).setup().get();
        View pay = info.findViewById(R.id.myorder_detail_pay_bt);
        // The pay button may appear or become enabled only after the order details load, so it is
        // waited for before the tap.
        TestServer.await(() -> pay.getVisibility() == View.VISIBLE && pay.isEnabled());
        pay.performClick();
        PayTypeActivity type = next(info, PayTypeActivity.class);
        type.findViewById(R.id.ysh_pay_alipay).performClick();
        // The pay screen loads its page in a WebView. Robolectric's shadow records the last loaded
        // URL, which the test then fetches itself.
        String url = shadowOf((WebView) next(type, PayActivity.class).findViewById(R.id.pay_webview)).getLastLoadedUrl();
        String page = fetch(url);
        assertTrue(page.contains("168.00元") && page.contains("支付宝") && page.contains("未支付"));
        // markPaid changes the order only on the server side, and the same URL then reports the
        // paid state, so the page reflects the order's state on each request.
        HomeApi.markPaid(placed.getStringExtra("orderId"));
        assertTrue(fetch(url).contains("已支付"));
    }

    private static String fetch(String url) throws Exception {
        // The body is read whole and decoded as UTF-8, so that the Chinese status words can be
        // matched.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void wineShopsLeadToTheirGoodsAndASingleShopToItsFirstKind() {
        // hotKind(3) supplies the hot-kind intent, and the title confirms that it selects the wine
        // kind.
        ManyShopActivity shops = Robolectric.buildActivity(ManyShopActivity.class, hotKind(3)).setup().get();
        assertEquals("订酒", text(shops, R.id.common_title_center_text));
        TestServer.await(() -> rows(list(shops, R.id.many_shop_list_view)) == 2);
        click(list(shops, R.id.many_shop_list_view), 0);
        OrderGoodKindsActivity kinds = next(shops, OrderGoodKindsActivity.class);
        // The grid sits inside a pull-to-refresh wrapper, so the inner GridView is taken from
        // getRefreshableView before its cells are counted.
        GridView grid = ((PullToRefreshGridView) kinds.findViewById(R.id.order_good_kinds_grid_view)).getRefreshableView();
        TestServer.await(() -> grid.getCount() == 3);
        // The title's right button opens the promise screen. The grid on the kinds screen is
        // tapped afterwards through the same activity object.
        kinds.findViewById(R.id.common_title_right).performClick();
        OrderPromiseActivity promise = next(kinds, OrderPromiseActivity.class);
        TestServer.await(() -> text(promise, R.id.order_promise_text).startsWith("正品保证"));
        grid.performItemClick(null, 1, 1);
        OrderGoodsActivity red = next(kinds, OrderGoodsActivity.class);
        // Kind 1 of this shop lists a single goods row.
        TestServer.await(() -> rows(list(red, R.id.service_offer_list_view)) == 1);

        // with one wine shop left, 订酒 opens that shop's first kind of goods directly
        ApiServer s = TestServer.start();
        JsonObject second;
        // Edits take the store's lock. Removing shop bid 18 leaves a single wine shop, and the
        // object is kept so it can be added back.
        synchronized (s.store) {
            second = s.store.get("shops", "bid", "18");
            s.store.table("shops").remove(second);
        }
        // The finally block puts the shop back even if the wait below fails, because later tests
        // count the shops in the same store.
        try {
            // OrderGoodsTagActivity gets the same hot-kind intent that ManyShopActivity got. With
            // one shop left, it lists that shop's first kind, which has two rows.
            OrderGoodsTagActivity first = Robolectric.buildActivity(OrderGoodsTagActivity.class, hotKind(3)).setup().get();
            TestServer.await(() -> rows(list(first, R.id.service_offer_list_view)) == 2);
        } finally {
            synchronized (s.store) {
                s.store.table("shops").add(second);
            }
        }
    }

    @Test
    public void cakeShopsAndTheirHotShopsGoods() {
        // hotKind(2) opens the cake shops. The shop list and the hot-shop grid load separately, so
        // both counts are awaited in one condition.
        CakeShopActivity cakes = Robolectric.buildActivity(CakeShopActivity.class, hotKind(2)).setup().get();
        GridView hot = cakes.findViewById(R.id.shop_whole_grid_view);
        TestServer.await(() -> rows(list(cakes, R.id.cake_shop_listview)) == 2 && hot.getCount() == 2);
        click(list(cakes, R.id.cake_shop_listview), 0);
        // A tap on a list row only starts the shop screen, and its intent carries the first row's
        // shop id, 15.
        assertEquals(15, started(cakes).getIntExtra("shopId", 0));
        // Tapping the first hot-grid cell opens the goods screen for that shop, which shows three
        // rows.
        hot.performItemClick(null, 0, 0);
        OrderGoodsActivity goods = next(cakes, OrderGoodsActivity.class);
        TestServer.await(() -> rows(list(goods, R.id.service_offer_list_view)) == 3);
    }
}
