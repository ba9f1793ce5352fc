package com.syvafen.yshpb.ui.kinds;

import static org.junit.Assert.assertEquals;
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
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.ui.kinds.order.FlowerImagesActivity;
import com.syvafen.yshpb.ui.kinds.order.OrderGoodKindsActivity;
import com.syvafen.yshpb.ui.kinds.order.OrderPromiseActivity;
import com.syvafen.yshpb.widget.view.PullToRefreshGridView;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OrderGoodsActivityTest {

    /** The price rules (order/pricecontrol) are fetched when the app starts, before @Before. */
    @BeforeClass
    public static void startEarly() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** 预订服务 → 订鲜花 (one shop) → 蓝色妖姬 → one → confirm → filled in and sent; the intent of the order page. */
    static Intent orderFlowers() {
        TestServer.await(() -> YshPBApplication.getInstance().getPriceControlItem() != null);
        KindsActivity home = Robolectric.buildActivity(KindsActivity.class).setup().get();
        ListView homeList = ((PullToRefreshListView) home.findViewById(R.id.kinds_list_view)).getRefreshableView();
        TestServer.await(() -> KindsActivityTest.kindView(homeList, "预订服务") != null);
        KindsActivityTest.kindView(homeList, "预订服务").performClick();
        ((GridView) home.findViewById(R.id.kinds_add_grid_view)).performItemClick(null, 1, 1);
        TestServer.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        OrderGoodsActivity goods = Robolectric.buildActivity(OrderGoodsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) goods.findViewById(R.id.service_offer_list_view)).getRefreshableView();
        TestServer.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 4);
        list.performItemClick(null, list.getHeaderViewsCount() + 3, 0);

        FlowerImagesActivity flower = Robolectric.buildActivity(FlowerImagesActivity.class,
                shadowOf(goods).getNextStartedActivity()).setup().get();
        TestServer.await(() -> ((TextView) flower.findViewById(R.id.goods_member_price_text)).length() > 0);
        flower.findViewById(R.id.count_add_button).performClick();
        flower.findViewById(R.id.flower_confirm_bt).performClick();

        OrderFlowerConfirmActivity c = Robolectric.buildActivity(OrderFlowerConfirmActivity.class,
                shadowOf(flower).getNextStartedActivity()).setup().get();
        assertEquals("168.0元", ((TextView) c.findViewById(R.id.order_total_text)).getText().toString());
        assertEquals("在线支付", ((TextView) c.findViewById(R.id.order_pay_way_textview)).getText().toString());
        assertEquals(View.GONE, c.findViewById(R.id.order_pay_way_imageview).getVisibility());
        ((EditText) c.findViewById(R.id.order_name_edittext)).setText("王先生");
        ((EditText) c.findViewById(R.id.order_phone_edittext)).setText("13712345678");
        ((EditText) c.findViewById(R.id.order_header_contact)).setText("李小姐");
        ((EditText) c.findViewById(R.id.order_header_phone)).setText("13912340000");
        ((EditText) c.findViewById(R.id.order_header_address)).setText("海州区朝阳中路22号");
        c.findViewById(R.id.order_date_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        c.findViewById(R.id.order_confirm_bt).performClick();
        TestServer.await(c::isFinishing);
        return shadowOf(c).getNextStartedActivity();
    }

    @Test
    public void flowersAreOrderedFromTheHomeTab() {
        BusinessDetailActivityTest.login("3");
        Intent info = orderFlowers();
        JsonObject order = OrderConfirmActivityTest.order(info.getStringExtra("orderId"));
        assertEquals("14", order.get("bid").getAsString());
        assertEquals("168.00", order.get("total").getAsString());
        assertEquals("1", order.get("payment").getAsString());
        assertEquals("李小姐", order.get("reciver").getAsString());
        JsonObject bought = order.getAsJsonArray("goods").get(0).getAsJsonObject();
        assertEquals("蓝色妖姬", bought.get("name").getAsString());
        assertEquals("1", bought.get("buynums").getAsString());
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps a kind in the hot grid of the home tab (3 is 订酒); the screen started (after its search) is returned. */
    private static Intent hotKind(int position) {
        KindsActivity home = Robolectric.buildActivity(KindsActivity.class).setup().get();
        GridView hot = home.findViewById(R.id.kinds_hot_kind_grid_view);
        TestServer.await(() -> hot.getCount() == 8);
        hot.performItemClick(null, position, position);
        TestServer.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void wineShopsLeadToTheirGoodsAndASingleShopToItsFirstKind() {
        ManyShopActivity shops = Robolectric.buildActivity(ManyShopActivity.class, hotKind(3)).setup().get();
        assertEquals("订酒", ((TextView) shops.findViewById(R.id.common_title_center_text)).getText().toString());
        ListView list = ((PullToRefreshListView) shops.findViewById(R.id.many_shop_list_view)).getRefreshableView();
        TestServer.await(() -> rows(list) == 2);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        OrderGoodKindsActivity kinds = Robolectric.buildActivity(OrderGoodKindsActivity.class,
                shadowOf(shops).getNextStartedActivity()).setup().get();
        GridView grid = ((PullToRefreshGridView) kinds.findViewById(R.id.order_good_kinds_grid_view)).getRefreshableView();
        TestServer.await(() -> grid.getCount() == 3);
        kinds.findViewById(R.id.common_title_right).performClick();
        OrderPromiseActivity promise = Robolectric.buildActivity(OrderPromiseActivity.class,
                shadowOf(kinds).getNextStartedActivity()).setup().get();
        TextView promiseText = promise.findViewById(R.id.order_promise_text);
        TestServer.await(() -> promiseText.getText().toString().startsWith("正品保证"));
        grid.performItemClick(null, 1, 1);
        OrderGoodsActivity red = Robolectric.buildActivity(OrderGoodsActivity.class,
                shadowOf(kinds).getNextStartedActivity()).setup().get();
        ListView goods = ((PullToRefreshListView) red.findViewById(R.id.service_offer_list_view)).getRefreshableView();
        TestServer.await(() -> rows(goods) == 1);

        // with one wine shop left, 订酒 opens that shop's first kind of goods directly
        List<JsonObject> table;
        JsonObject second;
        ApiServer s = TestServer.start();
        synchronized (s.store) {
            table = s.store.table("shops");
            second = s.store.get("shops", "bid", "18");
            table.remove(second);
        }
        try {
            OrderGoodsTagActivity first = Robolectric.buildActivity(OrderGoodsTagActivity.class, hotKind(3)).setup().get();
            ListView baijiu = ((PullToRefreshListView) first.findViewById(R.id.service_offer_list_view)).getRefreshableView();
            TestServer.await(() -> rows(baijiu) == 2);
        } finally {
            synchronized (s.store) {
                table.add(second);
            }
        }
    }

    @Test
    public void cakeShopsAndTheirHotShopsGoods() {
        CakeShopActivity cakes = Robolectric.buildActivity(CakeShopActivity.class, hotKind(2)).setup().get();
        ListView list = ((PullToRefreshListView) cakes.findViewById(R.id.cake_shop_listview)).getRefreshableView();
        GridView hot = cakes.findViewById(R.id.shop_whole_grid_view);
        TestServer.await(() -> rows(list) == 2 && hot.getCount() == 2);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(15, shadowOf(cakes).getNextStartedActivity().getIntExtra("shopId", 0));
        hot.performItemClick(null, 0, 0);
        OrderGoodsActivity goods = Robolectric.buildActivity(OrderGoodsActivity.class,
                shadowOf(cakes).getNextStartedActivity()).setup().get();
        ListView cakesOfShop = ((PullToRefreshListView) goods.findViewById(R.id.service_offer_list_view)).getRefreshableView();
        TestServer.await(() -> rows(cakesOfShop) == 3);
    }
}
