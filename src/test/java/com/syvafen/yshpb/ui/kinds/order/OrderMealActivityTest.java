/*
 * Tests the meal-ordering screens against the test server, with helpers imported from
 * KindsActivityTest. The meal page is reached through the "预订服务" tile and the first cell of the
 * add grid. It lists rows that each hold a grid of meal kinds. kind taps one cell and returns the
 * started intent, which the tests build directly into a ShopListActivity or an OrderGoodsActivity.
 * Orders placed by a test are fetched by id with order, and their JSON fields are compared with
 * what was tapped and typed.
 */
package com.syvafen.yshpb.ui.kinds.order;

import static com.syvafen.yshpb.TestServer.next;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.click;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.confirmDialog;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.home;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.list;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.login;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.order;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.row;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.rows;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.started;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.text;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.GoodsItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.ui.kinds.BusinessDetailActivity;
import com.syvafen.yshpb.ui.kinds.KindsActivity;
import com.syvafen.yshpb.ui.kinds.OrderConfirmActivity;
import com.syvafen.yshpb.ui.kinds.OrderFlowerConfirmActivity;
import com.syvafen.yshpb.ui.kinds.OrderGoodsActivity;
import com.syvafen.yshpb.ui.kinds.OrderGoodsActivityTest;
import com.syvafen.yshpb.ui.kinds.ShopDetailActivity;
import com.syvafen.yshpb.ui.kinds.ShopListActivity;
import com.syvafen.yshpb.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Ordering a meal: the meal kinds, meal shops, booking a table and a shop's menu. */
@RunWith(RobolectricTestRunner.class)
public class OrderMealActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** 预订服务 → 订餐 on the home tab. */
    private static OrderMealActivity mealPage() {
        KindsActivity home = home();
        tile(home, "预订服务");
        ((GridView) home.findViewById(R.id.kinds_add_grid_view)).performItemClick(null, 0, 0);
        return next(home, OrderMealActivity.class);
    }

    /** Taps a kind in the grid of a row of the meal page: what it starts. */
    private static Intent kind(OrderMealActivity meal, int row, int cell) {
        ListView kinds = meal.findViewById(R.id.order_meal_listview);
        // A fresh row view is built for the given position and its inner GridView is clicked, so
        // the cell's click handler runs without the row being laid out.
        View rowView = kinds.getAdapter().getView(row, null, kinds);
        ((GridView) rowView.findViewById(R.id.order_meal_list_item_gridview)).performItemClick(null, cell, cell);
        return started(meal);
    }

    /** 订餐 → 中餐 → 家常菜: the meal shops, loaded. */
    private static ShopListActivity homeCooking() {
        // Row 0, cell 0 is a kind of sit-down shop; its intent is built straight into
        // ShopListActivity, and the wait holds until the two shops have loaded.
        ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class, kind(mealPage(), 0, 0)).setup().get();
        TestServer.await(() -> rows(list(shops, R.id.travel_whole_list_view)) == 2);
        return shops;
    }

    @Test
    public void mealKindsOpenMealShopsAndTakeAway() {
        OrderMealActivity meal = mealPage();
        // The meal page shows three rows of kinds.
        assertEquals(3, ((ListView) meal.findViewById(R.id.order_meal_listview)).getAdapter().getCount());
        ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class, kind(meal, 0, 0)).setup().get();
        ListView list = list(shops, R.id.travel_whole_list_view);
        TestServer.await(() -> rows(list) == 2);
        assertEquals("海州老街饭庄", ((ShopItem) row(list, 0)).getName());
        // Row 2, cell 0 opens a take-away dish list with three dishes.
        OrderGoodsActivity takeAway = Robolectric.buildActivity(OrderGoodsActivity.class, kind(meal, 2, 0)).setup().get();
        TestServer.await(() -> rows(list(takeAway, R.id.service_offer_list_view)) == 3);
    }

    @Test
    public void takeAwayDishesAreOrderedFromTheirShop() {
        login("3");
        OrderGoodsActivity takeAway = Robolectric.buildActivity(OrderGoodsActivity.class, kind(mealPage(), 2, 0)).setup().get();
        ListView dishes = list(takeAway, R.id.service_offer_list_view);
        TestServer.await(() -> rows(dishes) == 3);
        // taps holds the add-button clicks per dish: the first dish is tapped twice and the second
        // once, giving buynums "2" and "1". Row positions skip the header views.
        int[] taps = {2, 1};
        for (int i = 0; i < taps.length; i++) {
            View dish = dishes.getAdapter().getView(dishes.getHeaderViewsCount() + i, null, dishes);
            for (int n = 0; n < taps[i]; n++) {
                dish.findViewById(R.id.count_add_button).performClick();
            }
        }
        takeAway.findViewById(R.id.service_offer_confirm_bt).performClick();
        // Confirming opens OrderFlowerConfirmActivity; OrderGoodsActivityTest.send submits it, and
        // the orderId extra of the returned intent selects the stored order.
        JsonObject order = order(OrderGoodsActivityTest.send(next(takeAway, OrderFlowerConfirmActivity.class)).getStringExtra("orderId"));
        GoodsItem first = (GoodsItem) row(dishes, 0), second = (GoodsItem) row(dishes, 1);
        assertEquals(first.getBid(), order.get("bid").getAsString());
        assertEquals("2", order.getAsJsonArray("goods").get(0).getAsJsonObject().get("buynums").getAsString());
        assertEquals("1", order.getAsJsonArray("goods").get(1).getAsJsonObject().get("buynums").getAsString());
        // The expected total uses two decimals with Locale.US so the separator is ".". For
        // example, member prices 12.5 and 8 give 2 × 12.5 + 8 = "33.00".
        assertEquals(String.format(Locale.US, "%.2f", 2 * Double.parseDouble(first.getMemberPrice())
                + Double.parseDouble(second.getMemberPrice())), order.get("total").getAsString());
    }

    @Test
    public void tableIsBookedWithATimeAndTheChoices() {
        login("3");
        ShopListActivity shops = homeCooking();
        // The order screen is opened only after the meal attribute data is stored under
        // sp_key_order_meal_attr_data.
        TestServer.await(() -> !SharedPreferencesUtil.getSharedPreferences(shops, "sp_key_order_meal_attr_data", "").isEmpty());
        ListView list = list(shops, R.id.travel_whole_list_view);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.near_shop_list_item_order_layout).performClick();
        OrderConfirmActivity o = next(shops, OrderConfirmActivity.class);
        ListView choices = o.findViewById(R.id.order_confirm_attribute_list_view);
        TestServer.await(() -> choices.getAdapter().getCount() == 2);
        ((EditText) o.findViewById(R.id.order_header_contact)).setText("李女士");
        ((EditText) o.findViewById(R.id.order_header_phone)).setText("13961230003");
        o.findViewById(R.id.order_confirm_bt).performClick();
        // The submit checks run in order: the meal time is checked first, then the party size is
        // checked after the time is set.
        assertEquals("请输入就餐时间", ShadowToast.getTextOfLatestToast());
        o.findViewById(R.id.order_meal_time_view).performClick();
        // confirmDialog with R.id.save accepts the time picker that tapping the time view opened.
        confirmDialog(R.id.save);
        o.findViewById(R.id.order_confirm_bt).performClick();
        assertEquals("请选择人数", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 2; i++) {
            // In each of the two attribute rows the second value is chosen, which yields "3-5人"
            // for 人数 and "包间" for 位置 in the saved attr array.
            ListView values = choices.getAdapter().getView(i, null, choices).findViewById(R.id.attribute_item_list_view);
            // the second value's radio button (its id is the row's position once bound)
            ((ViewGroup) values.getAdapter().getView(1, null, values)).getChildAt(0).performClick();
        }
        o.findViewById(R.id.order_confirm_bt).performClick();
        TestServer.await(o::isFinishing);
        // A valid submit finishes the screen; the intent it started carries the orderId, and the
        // order belongs to shop bid "9".
        JsonObject order = order(started(o).getStringExtra("orderId"));
        assertEquals("9", order.get("bid").getAsString());
        assertEquals("[{\"name\":\"人数\",\"value\":\"3-5人\"},{\"name\":\"位置\",\"value\":\"包间\"}]", order.get("attr").toString());
    }

    @Test
    public void mealShopsAreFilteredByMealType() {
        // The test waits for meal types under sp_key_meal_data before opening the shops; the sort
        // popup then lists three types.
        TestServer.await(() -> !SharedPreferencesUtil.getSharedPreferences(RuntimeEnvironment.getApplication(), "sp_key_meal_data", "").isEmpty());
        ShopListActivity shops = homeCooking();
        shops.findViewById(R.id.shop_whole_sort_layout).performClick();
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.my_popwindow_listview);
        assertEquals(3, types.getAdapter().getCount());
        types.performItemClick(null, 1, 1); // 西餐: no shop of this kind serves it
        // The filter reloads the list with no rows, and the sort label shows the chosen type.
        TestServer.await(() -> rows(list(shops, R.id.travel_whole_list_view)) == 0);
        assertEquals("西餐", text(shops, R.id.shop_whole_sort_textview));
    }

    @Test
    public void mealShopPageOpensItsMenuByKind() {
        ShopListActivity shops = homeCooking();
        click(list(shops, R.id.travel_whole_list_view), 0);
        BusinessDetailActivity page = next(shops, BusinessDetailActivity.class);
        View menuRow = page.findViewById(R.id.shop_info_meal_layout);
        // The menu row becomes visible only after the shop's data loads, so the test waits before
        // clicking it.
        TestServer.await(() -> menuRow.getVisibility() == View.VISIBLE);
        menuRow.performClick();
        ShopDetailActivity menu = next(page, ShopDetailActivity.class);
        GridView kinds = menu.findViewById(R.id.shop_detail_grid_view);
        // The shop's menu grid has three kinds; the first kind opens a dish list with two rows.
        TestServer.await(() -> kinds.getCount() == 3);
        kinds.performItemClick(null, 0, 0);
        OrderGoodsActivity dishes = next(menu, OrderGoodsActivity.class);
        TestServer.await(() -> rows(list(dishes, R.id.service_offer_list_view)) == 2);
    }
}
