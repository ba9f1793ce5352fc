/*
 * Walks the brand-service path from the home tile: brand types in a grid, then the brands of a
 * type in a list, then one brand's service points. A second test opens the brand list straight
 * from the after-sales hot kind. Each step waits for the counts loaded from the server before it
 * taps.
 */
package com.syvafen.yshpb.ui.kinds.brand;

import static com.syvafen.yshpb.TestServer.next;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.click;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.home;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.hotKind;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.list;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.row;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.rows;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.tile;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.BrandItem;
import com.syvafen.yshpb.logic.model.BrandServiceItem;
import com.syvafen.yshpb.ui.kinds.KindsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrandActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void brandTypesListBrandsAndTheirServicePoints() {
        KindsActivity home = home();
        tile(home, "品牌服务");
        BrandActivity types = next(home, BrandActivity.class);
        GridView grid = types.findViewById(R.id.brand_grid_view);
        // Three brand types load, and the first one opens a list of three brands.
        TestServer.await(() -> grid.getCount() == 3);
        grid.performItemClick(null, 0, 0);
        BrandListActivity brands = next(types, BrandListActivity.class);
        ListView list = list(brands, R.id.brand_listview);
        TestServer.await(() -> rows(list) == 3);
        assertEquals("海尔", ((BrandItem) row(list, 0)).getName());
        // click() taps the first brand's row, and that brand has two service points, checked by
        // full name.
        click(list, 0);
        ListView points = list(next(brands, BrandDetailActivity.class), R.id.brand_service_listview);
        TestServer.await(() -> rows(points) == 2);
        assertEquals("海尔专卖店(海州店)", ((BrandServiceItem) row(points, 0)).getFullName());
    }

    @Test
    public void hotAfterSalesKindOpensItsBrands() {
        // hotKind(6) starts the brand list without any type tap and still yields three brands.
        BrandListActivity brands = Robolectric.buildActivity(BrandListActivity.class, hotKind(6)).setup().get();
        TestServer.await(() -> rows(list(brands, R.id.brand_listview)) == 3);
    }
}
