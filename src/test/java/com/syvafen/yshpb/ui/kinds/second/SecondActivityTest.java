/*
 * Tests the second-hand hub and the house, car and goods screens it opens. cell taps a named hub
 * cell and returns the screen that was started. pick opens a filter tab's popup and clicks an
 * entry by its PopuItem name. rows collects one text view from each row, so a test can assert what
 * every filter step leaves. The area filters read the app's area list, so the house and car tests
 * wait until it holds more than one area.
 */
package com.syvafen.yshpb.ui.kinds.second;

import static com.syvafen.yshpb.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.PopuItem;
import com.syvafen.yshpb.ui.kinds.convenience.TrainTicketActivity;
import com.syvafen.yshpb.ui.kinds.KindsActivity;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 6, 7, 8 and 10: the second-hand hub, houses, cars, goods. */
@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

    /** The app asks for its areas (which the market's area filters reuse) when it starts. */
    @BeforeClass
    public static void startEarly() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Returns the first view in depth-first order, the root included, whose tag is a KindItem with
     * exactly this name, or null.
     */
    private static View tagged(View root, String name) {
        if (root.getTag() instanceof KindItem && name.equals(((KindItem) root.getTag()).getName())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = tagged(((ViewGroup) root).getChildAt(i), name);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the hub's cell of that name and starts the screen it opens. */
    static <T extends Activity> T cell(SecondActivity hub, String name, Class<T> cls) {
        GridView grid = hub.findViewById(R.id.sub_kinds_grid_view);
        // The hub's kinds load asynchronously, so the grid must have items before the names are
        // matched.
        TestServer.await(() -> grid.getCount() > 0);
        for (int i = 0; i < grid.getCount(); i++) {
            // Every cell is compared by its KindItem name, and each match is clicked with id 0.
            // next then yields the started screen as the requested class.
            if (name.equals(((KindItem) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(null, i, 0);
            }
        }
        return next(hub, cls);
    }

    /** The text of view `id` in each row the list shows. */
    static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // Starts after the header views, because the adapter counts them as positions, and yields
        // an empty list while no adapter is set. Each row's view with that id must be a TextView.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static void pick(Activity a, int tabId, String entry) {
        a.findViewById(tabId).performClick();
        // The newest popup window is the one the tab click just opened; its list holds PopuItem
        // entries.
        ListView pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.my_popwindow_listview);
        for (int i = 0; i < pop.getCount(); i++) {
            if (entry.equals(((PopuItem) pop.getAdapter().getItem(i)).getName())) {
                pop.performItemClick(null, i, 0);
                return;
            }
        }
        // An entry name missing from the popup fails the test, and nothing is clicked.
        throw new AssertionError("no entry " + entry);
    }

    @Test
    public void homeTileOpensTheHub() {
        KindsActivity home = Robolectric.buildActivity(KindsActivity.class).setup().get();
        View list = home.findViewById(R.id.kinds_list_view);
        // The "二手交易" tile appears only after the home kinds load, so the search is retried until
        // it finds a view.
        TestServer.await(() -> tagged(list, "二手交易") != null);
        tagged(list, "二手交易").performClick();
        SecondActivity hub = next(home, SecondActivity.class);
        GridView grid = hub.findViewById(R.id.sub_kinds_grid_view);
        TestServer.await(() -> grid.getCount() == 6);
        assertEquals("二手交易", ((TextView) hub.findViewById(R.id.sub_kinds_title_text)).getText().toString());

        // "靓号超市" opens the shared TrainTicketActivity, with the cell's name passed as the title
        // extra.
        TrainTicketActivity numbers = cell(hub, "靓号超市", TrainTicketActivity.class);
        assertEquals("靓号超市", numbers.getIntent().getStringExtra("title"));
        cell(hub, "二手房", SecondHouseActivity.class);
        // Opening the house screen stores its filter data, which includes "户型", in shared
        // preferences.
        TestServer.await(() -> SharedPreferencesUtil.getSharedPreferences(hub, "sp_key_second_house_data", "").contains("户型"));
    }

    @Test
    public void housesByAreaRoomsAndSize() {
        TestServer.await(() -> YshPBApplication.getInstance().getAreaList().size() > 1);
        SecondHouseActivity houses = cell(Robolectric.buildActivity(SecondActivity.class).setup().get(), "二手房", SecondHouseActivity.class);
        ListView list = ((PullToRefreshListView) houses.findViewById(R.id.second_house_listview)).getRefreshableView();
        TestServer.await(() -> rows(list, R.id.second_house_item_text_image_title).size() >= 8);

        // Each filter narrows the list: at least 8 houses, then 3 in "海州区", 1 with "三室", and none
        // at "70-90", which shows the no-data toast.
        pick(houses, R.id.second_house_area_layout, "海州区");
        TestServer.await(() -> rows(list, R.id.second_house_item_text_image_title).size() == 3);
        pick(houses, R.id.second_house_room_layout, "三室");
        TestServer.await(() -> rows(list, R.id.second_house_item_text_image_title).size() == 1);
        pick(houses, R.id.second_house_square_layout, "70-90");
        TestServer.await(() -> rows(list, R.id.second_house_item_text_image_title).isEmpty());
        assertEquals(houses.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        // Changing the size to "120-150" and adding the price "50000以上" leaves a single house.
        pick(houses, R.id.second_house_square_layout, "120-150");
        pick(houses, R.id.second_house_price_layout, "50000以上");
        TestServer.await(() -> rows(list, R.id.second_house_item_text_image_title).size() == 1);
        assertEquals("新海连花园三室两厅精装出售", rows(list, R.id.second_house_item_text_image_title).get(0));

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // Tapping that house starts a screen with its tid "1".
        assertEquals("1", shadowOf(houses).getNextStartedActivity().getStringExtra("tid"));
    }

    @Test
    public void carsMenuAndList() {
        TestServer.await(() -> YshPBApplication.getInstance().getAreaList().size() > 1);
        SecondCarMainActivity menu = cell(Robolectric.buildActivity(SecondActivity.class).setup().get(), "二手车", SecondCarMainActivity.class);
        menu.findViewById(R.id.second_break_rules_view).performClick();
        // The rules-check entry opens TrainTicketActivity with the title "违章查询".
        assertEquals("违章查询", next(menu, TrainTicketActivity.class).getIntent().getStringExtra("title"));
        menu.findViewById(R.id.second_other_car_view).performClick();
        SecondCarOtherActivity other = next(menu, SecondCarOtherActivity.class);
        other.findViewById(R.id.second_car_view).performClick();
        // On the other-car screen, the car view starts nothing.
        assertNull(shadowOf(other).getNextStartedActivity());

        menu.findViewById(R.id.second_car_view).performClick();
        SecondCarActivity cars = next(menu, SecondCarActivity.class);
        ListView list = ((PullToRefreshListView) cars.findViewById(R.id.second_car_listview)).getRefreshableView();
        TestServer.await(() -> rows(list, R.id.second_car_item_text_image_title).size() >= 6);
        // The cars narrow from at least 6, to 2 in "海州区", to 1 above the price "50000以上", and
        // tapping that car passes tid "9".
        pick(cars, R.id.second_car_area_layout, "海州区");
        TestServer.await(() -> rows(list, R.id.second_car_item_text_image_title).size() == 2);
        pick(cars, R.id.second_car_price_layout, "50000以上");
        TestServer.await(() -> rows(list, R.id.second_car_item_text_image_title).size() == 1);
        assertEquals("2016款大众朗逸自动挡 个人一手车", rows(list, R.id.second_car_item_text_image_title).get(0));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("9", shadowOf(cars).getNextStartedActivity().getStringExtra("tid"));
    }

    @Test
    public void goodsWantedByCategoryAndFromAHotCell() {
        SecondGoodsActivity goods = cell(Robolectric.buildActivity(SecondActivity.class).setup().get(), "二手物品", SecondGoodsActivity.class);
        GridView hot = goods.findViewById(R.id.second_goods_hot_gridview);
        assertEquals(9, hot.getCount()); // 8 categories and a blank cell

        goods.findViewById(R.id.second_goods_buy_layout).performClick();
        // The wanted list shows wanted posts only: "求购考研教材" is present and the phone offered for
        // sale is absent.
        SecondGoodsListActivity wanted = next(goods, SecondGoodsListActivity.class);
        ListView list = ((PullToRefreshListView) wanted.findViewById(R.id.second_goods_list_listview)).getRefreshableView();
        TestServer.await(() -> rows(list, R.id.second_car_item_text_image_title).size() >= 2);
        assertTrue(rows(list, R.id.second_car_item_text_image_title).contains("求购考研教材"));
        assertTrue(!rows(list, R.id.second_car_item_text_image_title).contains("九成新华为P40手机"));
        wanted.findViewById(R.id.second_goods_list_cate_layout).performClick();
        ListView pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.my_popwindow_listview);
        assertEquals(9, pop.getCount()); // 分类 and the 8 categories, no blank rows
        pop.performItemClick(null, 8, 0); // 图书音像
        TestServer.await(() -> rows(list, R.id.second_car_item_text_image_title).size() == 1);
        assertEquals("求购考研教材", rows(list, R.id.second_car_item_text_image_title).get(0));
        wanted.findViewById(R.id.common_title_right).performClick();
        Intent publish = shadowOf(wanted).getNextStartedActivity();
        // The publish intent carries the chosen category, cateId 603, and typeId 3.
        assertEquals(603, publish.getIntExtra("cateId", -1));
        assertEquals(3, publish.getIntExtra("typeId", -1));

        hot.performItemClick(null, 0, 0); // 手机数码, sale and wanted posts
        SecondGoodsListActivity phones = next(goods, SecondGoodsListActivity.class);
        ListView phoneList = ((PullToRefreshListView) phones.findViewById(R.id.second_goods_list_listview)).getRefreshableView();
        TestServer.await(() -> rows(phoneList, R.id.second_car_item_text_image_title).size() >= 2);
        // A hot cell opens the list for one category, and "佳能单反相机套机" must be among its posts.
        assertTrue(rows(phoneList, R.id.second_car_item_text_image_title).contains("佳能单反相机套机"));
    }
}
