package com.syvafen.yshpb.ui.kinds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubKindsActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** Taps a category tile of the home tab and opens the screen it starts. */
    static SubKindsActivity fromHomeTile(String name) {
        KindsActivity home = Robolectric.buildActivity(KindsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.kinds_list_view)).getRefreshableView();
        TestServer.await(() -> KindsActivityTest.kindView(list, name) != null);
        KindsActivityTest.kindView(list, name).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SubKindsActivity.class, next).setup().get();
    }

    @Test
    public void subKindsShowRecommendedShopsAndOpenAShopList() {
        SubKindsActivity s = fromHomeTile("家政服务");
        ListView list = s.findViewById(R.id.sub_kinds_list_view);
        int h = list.getHeaderViewsCount();
        TestServer.await(() -> list.getAdapter().getCount() == h + 3);
        assertEquals("连云港好帮手家政服务中心", ((ShopItem) list.getAdapter().getItem(h)).getName());
        assertEquals("洁净家保洁公司", ((ShopItem) list.getAdapter().getItem(h + 2)).getName());

        ((GridView) s.findViewById(R.id.sub_kinds_grid_view)).performItemClick(null, 0, 0);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("cateId", 0));
        assertEquals("保姆", next.getStringExtra("name"));
    }

    @Test
    public void educationHeaderOpensItsCoupons() {
        SubKindsActivity s = fromHomeTile("教育培训");
        s.findViewById(R.id.sub_kinds_title_img).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        EduCouponActivity edu = Robolectric.buildActivity(EduCouponActivity.class, next).setup().get();
        ListView coupons = ((PullToRefreshListView) edu.findViewById(R.id.mycoupon_listview)).getRefreshableView();
        assertEquals(4, coupons.getAdapter().getCount() - coupons.getHeaderViewsCount() - coupons.getFooterViewsCount());
        TextView title = edu.findViewById(R.id.common_title_center_text);
        assertEquals("优惠券", title.getText().toString());
    }
}
