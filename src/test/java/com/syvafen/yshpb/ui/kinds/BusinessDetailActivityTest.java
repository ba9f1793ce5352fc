package com.syvafen.yshpb.ui.kinds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.map.ShopAddressMapActivity;
import com.syvafen.yshpb.util.LoginUtil;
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
public class BusinessDetailActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    public static void login(String uid) {
        UserItem u = new UserItem();
        u.setUid(uid);
        u.setToken("e-token-" + uid);
        u.setLoginType("1");
        LoginUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), u, false);
    }

    /** The page of the first top shop of the home tab (连云港好帮手家政服务中心, bid 1). */
    static BusinessDetailActivity firstTopShop() {
        KindsActivity home = Robolectric.buildActivity(KindsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.kinds_list_view)).getRefreshableView();
        TestServer.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        BusinessDetailActivity d = Robolectric.buildActivity(BusinessDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TestServer.await(() -> ((TextView) d.findViewById(R.id.shop_info_name_textview)).length() > 0);
        return d;
    }

    private static int favourites(String uid, String bid) {
        ApiServer s = TestServer.start();
        synchronized (s.store) {
            return s.store.where("collects", r -> uid.equals(r.get("uid").getAsString())
                    && bid.equals(r.get("itemid").getAsString())).size();
        }
    }

    @Test
    public void shopPageShowsTheShopAndItsActions() {
        login("3");
        BusinessDetailActivity d = firstTopShop();
        assertEquals("连云港好帮手家政服务中心", ((TextView) d.findViewById(R.id.shop_info_name_textview)).getText().toString());
        assertEquals("0518-85501234", ((TextView) d.findViewById(R.id.shop_info_phone_textview)).getText().toString());
        ListView reviews = d.findViewById(R.id.ysh_eval_listview);
        TestServer.await(() -> reviews.getAdapter().getCount() == 3);

        d.findViewById(R.id.common_title_right_fav_imageview).performClick();
        TestServer.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, favourites("3", "1"));
        d.findViewById(R.id.common_title_right_fav_imageview).performClick();
        TestServer.await(() -> favourites("3", "1") == 0);

        d.findViewById(R.id.shop_info_phone_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        assertEquals("tel:114", shadowOf(d).getNextStartedActivity().getData().toString());

        d.findViewById(R.id.shop_info_address_layout).performClick();
        ShopAddressMapActivity map = Robolectric.buildActivity(ShopAddressMapActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        assertEquals(34.598902, ((MapView) map.findViewById(R.id.shop_address_map_view)).getMap().getMapStatus().target.latitude, 1e-6);

        ViewPager images = d.findViewById(R.id.shop_info_image_viewpager);
        images.getChildAt(0).performClick();
        ImagesActivity pics = Robolectric.buildActivity(ImagesActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) pics.findViewById(R.id.images_index_textview)).getText().toString().startsWith("1/"));
    }

    @Test
    public void couponLabelClaimsTheShopsCoupon() {
        login("4");
        BusinessDetailActivity d = firstTopShop();
        d.findViewById(R.id.shop_info_get_ticket_textview).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView coupons = pop.getContentView().findViewById(R.id.get_tickets_listview);
        TestServer.await(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1);
        View row = coupons.getAdapter().getView(0, null, coupons);
        TextView claim = row.findViewById(R.id.get_tickets_list_item_bt);
        assertEquals("领取", claim.getText().toString());
        claim.performClick();
        TestServer.await(() -> "已领取".equals(((TextView) coupons.getAdapter().getView(0, null, coupons)
                .findViewById(R.id.get_tickets_list_item_bt)).getText().toString()));
        ApiServer s = TestServer.start();
        synchronized (s.store) {
            assertEquals(1, s.store.where("user_coupons", r -> "4".equals(r.get("uid").getAsString())
                    && "3".equals(r.get("cpnsid").getAsString())).size());
        }
    }
}
