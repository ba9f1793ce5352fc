package com.syvafen.yshpb.ui.kinds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KindsActivityTest {

    /** The app asks for its areas when it starts, before @Before: the server must already run then. */
    @BeforeClass
    public static void startEarly() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** The view tagged with the KindItem of that name (a category tile or a history entry). */
    public static View kindView(View root, String name) {
        if (root.getTag() instanceof KindItem && name.equals(((KindItem) root.getTag()).getName())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = kindView(((ViewGroup) root).getChildAt(i), name);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void homeShowsItsPartsAndAreaAndHistoryWork() {
        TestServer.await(() -> !YshPBApplication.getInstance().getAreaList().isEmpty());
        ActivityController<KindsActivity> c = Robolectric.buildActivity(KindsActivity.class).setup();
        KindsActivity a = c.get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.kinds_list_view)).getRefreshableView();
        GridView hot = a.findViewById(R.id.kinds_hot_kind_grid_view);
        TextView wash = a.findViewById(R.id.kinds_wash_car_textview);
        TextView promo = a.findViewById(R.id.kinds_activity_textview);
        TextView marquee = a.findViewById(R.id.kinds_list_marqueeview);
        View ads = a.findViewById(R.id.kinds_ad_layout);
        TestServer.await(() -> hot.getCount() == 8 && list.getAdapter().getCount() > 3 && wash.length() > 0
                && promo.length() > 0 && marquee.getVisibility() == View.VISIBLE && ads.getVisibility() == View.VISIBLE);
        assertEquals("摇一摇", ((KindItem) hot.getAdapter().getItem(7)).getCatName());
        assertTrue(wash.getText().toString().startsWith("洗车券免费领"));
        assertTrue(marquee.getText().toString().contains("用户138****0001预定订鲜花订单成功"));
        assertEquals("连云港好帮手家政服务中心", ((ShopItem) list.getAdapter().getItem(list.getHeaderViewsCount())).getName());
        assertTrue(kindView(list, "其它服务") != null);

        // area choice: 连云区 shows its own top shops only
        a.findViewById(R.id.kinds_area_btn).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView areas = pop.getContentView().findViewById(R.id.my_popwindow_listview);
        areas.performItemClick(null, 2, 2);
        TestServer.await(() -> "连云区家电快修".equals(((ShopItem) list.getAdapter().getItem(list.getHeaderViewsCount())).getName()));
        assertEquals("连云区", ((TextView) a.findViewById(R.id.kinds_area_btn)).getText().toString());

        // a sub-category opened from the 预订服务 tile is kept in the history row, which opens it again
        kindView(list, "预订服务").performClick();
        ((GridView) a.findViewById(R.id.kinds_add_grid_view)).performItemClick(null, 3, 3);
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ManyShopActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        c.pause().resume();
        kindView(a.findViewById(R.id.kinds_history_view), "订酒").performClick();
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(ManyShopActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("204", again.getStringExtra("cateId"));

        // the hotline
        a.findViewById(R.id.kinds_call_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        assertEquals("tel:114", shadowOf(a).getNextStartedActivity().getData().toString());
    }

    @Test
    public void otherServicesTileOpensItsKindsAndHiring() {
        KindsActivity a = Robolectric.buildActivity(KindsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.kinds_list_view)).getRefreshableView();
        TestServer.await(() -> kindView(list, "其它服务") != null);
        kindView(list, "其它服务").performClick();
        OtherKindsActivity other = Robolectric.buildActivity(OtherKindsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("其它服务", ((TextView) other.findViewById(R.id.common_title_center_textview)).getText().toString());
        GridView kinds = other.findViewById(R.id.other_kinds_grid_view);
        kinds.performItemClick(null, 1, 1);
        assertEquals("找开锁", shadowOf(other).getNextStartedActivity().getStringExtra("name"));
        kinds.performItemClick(null, 2, 2);
        HireActivity hire = Robolectric.buildActivity(HireActivity.class, shadowOf(other).getNextStartedActivity()).setup().get();
        ListView jobs = hire.findViewById(R.id.hire_list_view);
        assertEquals(6, jobs.getAdapter().getCount());
        jobs.performItemClick(null, 0, 0);
        Intent detail = shadowOf(hire).getNextStartedActivity();
        Robolectric.buildActivity(HireDetailActivity.class, detail).setup();
        assertEquals(HireDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
