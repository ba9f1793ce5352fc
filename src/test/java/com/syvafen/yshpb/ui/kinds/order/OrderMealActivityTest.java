package com.syvafen.yshpb.ui.kinds.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.kinds.BusinessDetailActivity;
import com.syvafen.yshpb.ui.kinds.BusinessDetailActivityTest;
import com.syvafen.yshpb.ui.kinds.KindsActivity;
import com.syvafen.yshpb.ui.kinds.KindsActivityTest;
import com.syvafen.yshpb.ui.kinds.OrderConfirmActivity;
import com.syvafen.yshpb.ui.kinds.OrderConfirmActivityTest;
import com.syvafen.yshpb.ui.kinds.OrderGoodsActivity;
import com.syvafen.yshpb.ui.kinds.ShopDetailActivity;
import com.syvafen.yshpb.ui.kinds.ShopListActivity;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OrderMealActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 预订服务 → 订餐 on the home tab. */
    private static OrderMealActivity mealPage() {
        KindsActivity home = Robolectric.buildActivity(KindsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.kinds_list_view)).getRefreshableView();
        TestServer.await(() -> KindsActivityTest.kindView(list, "预订服务") != null);
        KindsActivityTest.kindView(list, "预订服务").performClick();
        ((GridView) home.findViewById(R.id.kinds_add_grid_view)).performItemClick(null, 0, 0);
        return Robolectric.buildActivity(OrderMealActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps a kind in the grid of a row of the meal page and returns the intent it started. */
    private static Intent kind(OrderMealActivity meal, int row, int cell) {
        ListView rowsView = meal.findViewById(R.id.order_meal_listview);
        View rowView = rowsView.getAdapter().getView(row, null, rowsView);
        ((GridView) rowView.findViewById(R.id.order_meal_list_item_gridview)).performItemClick(null, cell, cell);
        return shadowOf(meal).getNextStartedActivity();
    }

    /** 订餐 → 中餐 → 家常菜: the meal shops, loaded. */
    private static ShopListActivity homeCooking() {
        ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class, kind(mealPage(), 0, 0)).setup().get();
        ListView list = ((PullToRefreshListView) shops.findViewById(R.id.travel_whole_list_view)).getRefreshableView();
        TestServer.await(() -> rows(list) == 2);
        return shops;
    }

    @Test
    public void mealKindsOpenMealShopsAndTakeAway() {
        OrderMealActivity meal = mealPage();
        ListView kinds = meal.findViewById(R.id.order_meal_listview);
        assertEquals(3, kinds.getAdapter().getCount());
        ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class, kind(meal, 0, 0)).setup().get();
        ListView list = ((PullToRefreshListView) shops.findViewById(R.id.travel_whole_list_view)).getRefreshableView();
        TestServer.await(() -> rows(list) == 2);
        assertEquals("海州老街饭庄", ((ShopItem) list.getAdapter().getItem(list.getHeaderViewsCount())).getName());

        OrderGoodsActivity takeAway = Robolectric.buildActivity(OrderGoodsActivity.class, kind(meal, 2, 0)).setup().get();
        ListView goods = ((PullToRefreshListView) takeAway.findViewById(R.id.service_offer_list_view)).getRefreshableView();
        TestServer.await(() -> rows(goods) == 3);
    }

    @Test
    public void mealIsBookedWithATimeAndTheChoices() {
        BusinessDetailActivityTest.login("3");
        ShopListActivity shops = homeCooking();
        TestServer.await(() -> !SharedPreferencesUtil.getSharedPreferences(shops, "sp_key_order_meal_attr_data", "").isEmpty());
        ListView list = ((PullToRefreshListView) shops.findViewById(R.id.travel_whole_list_view)).getRefreshableView();
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.near_shop_list_item_order_layout).performClick();
        OrderConfirmActivity o = Robolectric.buildActivity(OrderConfirmActivity.class,
                shadowOf(shops).getNextStartedActivity()).setup().get();
        ListView choices = o.findViewById(R.id.order_confirm_attribute_list_view);
        TestServer.await(() -> choices.getAdapter().getCount() == 2);
        ((TextView) o.findViewById(R.id.order_header_contact)).setText("李女士");
        ((TextView) o.findViewById(R.id.order_header_phone)).setText("13961230003");
        o.findViewById(R.id.order_confirm_bt).performClick();
        assertEquals("请输入就餐时间", ShadowToast.getTextOfLatestToast());
        o.findViewById(R.id.order_meal_time_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        o.findViewById(R.id.order_confirm_bt).performClick();
        assertEquals("请选择人数", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 2; i++) {
            ListView values = choices.getAdapter().getView(i, null, choices).findViewById(R.id.attribute_item_list_view);
            // the value's radio button (its id is set to the row's position when bound)
            ((ViewGroup) values.getAdapter().getView(1, null, values)).getChildAt(0).performClick();
        }
        o.findViewById(R.id.order_confirm_bt).performClick();
        TestServer.await(o::isFinishing);
        JsonObject order = OrderConfirmActivityTest.order(shadowOf(o).getNextStartedActivity().getStringExtra("orderId"));
        assertEquals("9", order.get("bid").getAsString());
        assertEquals("[{\"name\":\"人数\",\"value\":\"3-5人\"},{\"name\":\"位置\",\"value\":\"包间\"}]", order.get("attr").toString());
    }

    @Test
    public void mealShopPageOpensItsMenuByKind() {
        ShopListActivity shops = homeCooking();
        ListView list = ((PullToRefreshListView) shops.findViewById(R.id.travel_whole_list_view)).getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        BusinessDetailActivity page = Robolectric.buildActivity(BusinessDetailActivity.class,
                shadowOf(shops).getNextStartedActivity()).setup().get();
        View menuRow = page.findViewById(R.id.shop_info_meal_layout);
        TestServer.await(() -> menuRow.getVisibility() == View.VISIBLE);
        menuRow.performClick();
        ShopDetailActivity menu = Robolectric.buildActivity(ShopDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        GridView kinds = menu.findViewById(R.id.shop_detail_grid_view);
        TestServer.await(() -> kinds.getCount() == 3);
        kinds.performItemClick(null, 0, 0);
        OrderGoodsActivity dishes = Robolectric.buildActivity(OrderGoodsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView goods = ((PullToRefreshListView) dishes.findViewById(R.id.service_offer_list_view)).getRefreshableView();
        TestServer.await(() -> rows(goods) == 2);
    }
}
