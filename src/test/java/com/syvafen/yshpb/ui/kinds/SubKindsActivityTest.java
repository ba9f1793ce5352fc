/*
 * Tests the sub-kinds screen opened from a home tile. It checks the recommended-shop list, and
 * checks the grid, whose first cell starts the shop list with the category id and name as extras.
 * It also checks the education header, which opens a coupon screen. fromHomeTile is
 * package-visible and is also used by the shop list tests.
 */
package com.syvafen.yshpb.ui.kinds;

import static com.syvafen.yshpb.TestServer.next;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.home;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.list;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.rows;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.started;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.text;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.tile;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.ShopItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubKindsActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    static SubKindsActivity fromHomeTile(String name) {
        KindsActivity home = home();
        tile(home, name);
        // next() takes the intent the home screen started and returns the sub-kinds screen built
        // from it.
        return next(home, SubKindsActivity.class);
    }

    @Test
    public void subKindsShowRecommendedShopsAndOpenAShopList() {
        SubKindsActivity s = fromHomeTile("家政服务");
        ListView list = s.findViewById(R.id.sub_kinds_list_view);
        // Three recommended shops appear once loaded. Rows 0 and 2 are checked by name through
        // their ShopItem.
        TestServer.await(() -> rows(list) == 3);
        assertEquals("连云港好帮手家政服务中心", ((ShopItem) KindsActivityTest.row(list, 0)).getName());
        assertEquals("洁净家保洁公司", ((ShopItem) KindsActivityTest.row(list, 2)).getName());
        ((GridView) s.findViewById(R.id.sub_kinds_grid_view)).performItemClick(null, 0, 0);
        // Only the started intent is checked here, not the shop list screen itself. The first grid
        // cell carries cateId 101 and its name.
        Intent shops = started(s);
        assertEquals(ShopListActivity.class.getName(), shops.getComponent().getClassName());
        assertEquals(101, shops.getIntExtra("cateId", 0));
        assertEquals("保姆", shops.getStringExtra("name"));
    }

    @Test
    public void educationHeaderOpensItsCoupons() {
        SubKindsActivity s = fromHomeTile("教育培训");
        s.findViewById(R.id.sub_kinds_title_img).performClick();
        EduCouponActivity edu = next(s, EduCouponActivity.class);
        // The coupon rows are counted without waiting, so the assertion relies on them being
        // listed once setup() returns.
        assertEquals(4, rows(list(edu, R.id.mycoupon_listview)));
        assertEquals("优惠券", text(edu, R.id.common_title_center_text));
    }
}
