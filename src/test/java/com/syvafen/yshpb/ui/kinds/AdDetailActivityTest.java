package com.syvafen.yshpb.ui.kinds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AdDetailActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void bannerAndPromotionStripOpenTheirPages() throws Exception {
        KindsActivity home = Robolectric.buildActivity(KindsActivity.class).setup().get();
        ViewPager banner = home.findViewById(R.id.kinds_ad_viewpager);
        TextView promo = home.findViewById(R.id.kinds_activity_textview);
        TestServer.await(() -> banner.getChildCount() > 1 && promo.length() > 0);

        // the first ad has a page of its own
        banner.getChildAt(0).performClick();
        AdDetailActivity ad = Robolectric.buildActivity(AdDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) ad.findViewById(R.id.ad_webview)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("订餐、订花、家政、维修，一个客户端全搞定。"));

        // the second is 订鲜花's: its only shop's flowers
        banner.getChildAt(1).performClick();
        TestServer.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent flowers = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderGoodsActivity.class.getName(), flowers.getComponent().getClassName());
        assertEquals("dingxianhua", flowers.getStringExtra("identify"));

        home.findViewById(R.id.kinds_activity_layout).performClick();
        PromotionsActivity p = Robolectric.buildActivity(PromotionsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestServer.pass(1500);
        assertTrue(((TextView) p.findViewById(R.id.promotions_text)).getText().toString().contains("花语鲜花店订花享9折"));
    }

    @Test
    public void servicePricesLeadToBooking() {
        BusinessDetailActivity shop = BusinessDetailActivityTest.firstTopShop();
        View order = shop.findViewById(R.id.shop_info_online_order_bt);
        assertEquals("查看服务价格", ((TextView) order).getText().toString());
        order.performClick();
        GoodsPriceActivity prices = Robolectric.buildActivity(GoodsPriceActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        String page = shadowOf((WebView) prices.findViewById(R.id.goods_price_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("住家保姆"));
        prices.findViewById(R.id.good_price_order_bt).performClick();
        Intent book = shadowOf(prices).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(1, book.getIntExtra("bid", 0));
    }
}
