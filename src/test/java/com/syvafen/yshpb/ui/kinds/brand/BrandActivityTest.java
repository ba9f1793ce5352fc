package com.syvafen.yshpb.ui.kinds.brand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.BrandItem;
import com.syvafen.yshpb.logic.model.BrandServiceItem;
import com.syvafen.yshpb.ui.kinds.KindsActivity;
import com.syvafen.yshpb.ui.kinds.KindsActivityTest;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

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

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void brandTypesListBrandsAndTheirServicePoints() {
        KindsActivity home = Robolectric.buildActivity(KindsActivity.class).setup().get();
        ListView homeList = ((PullToRefreshListView) home.findViewById(R.id.kinds_list_view)).getRefreshableView();
        TestServer.await(() -> KindsActivityTest.kindView(homeList, "品牌服务") != null);
        KindsActivityTest.kindView(homeList, "品牌服务").performClick();
        BrandActivity types = Robolectric.buildActivity(BrandActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        GridView grid = types.findViewById(R.id.brand_grid_view);
        TestServer.await(() -> grid.getCount() == 3);
        grid.performItemClick(null, 0, 0);

        BrandListActivity brands = Robolectric.buildActivity(BrandListActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) brands.findViewById(R.id.brand_listview)).getRefreshableView();
        TestServer.await(() -> rows(list) == 3);
        assertEquals("海尔", ((BrandItem) list.getAdapter().getItem(list.getHeaderViewsCount())).getName());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);

        BrandDetailActivity detail = Robolectric.buildActivity(BrandDetailActivity.class, shadowOf(brands).getNextStartedActivity()).setup().get();
        ListView points = ((PullToRefreshListView) detail.findViewById(R.id.brand_service_listview)).getRefreshableView();
        TestServer.await(() -> rows(points) == 2);
        assertEquals("海尔专卖店(海州店)", ((BrandServiceItem) points.getAdapter().getItem(points.getHeaderViewsCount())).getFullName());
    }

    @Test
    public void hotAfterSalesKindOpensItsBrands() {
        KindsActivity home = Robolectric.buildActivity(KindsActivity.class).setup().get();
        GridView hot = home.findViewById(R.id.kinds_hot_kind_grid_view);
        TestServer.await(() -> hot.getCount() == 8);
        hot.performItemClick(null, 6, 6);
        BrandListActivity brands = Robolectric.buildActivity(BrandListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) brands.findViewById(R.id.brand_listview)).getRefreshableView();
        TestServer.await(() -> rows(list) == 3);
    }
}
