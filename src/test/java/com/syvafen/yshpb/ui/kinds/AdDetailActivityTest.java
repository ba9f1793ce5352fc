/*
 * Checks the home tab's ad banner, its promotion strip and a shop's price page, following each tap
 * to the screen it starts. Screens are reached through KindsActivityTest's helpers, and
 * started(...) consumes each intent so the next check sees the following one.
 */
package com.syvafen.yshpb.ui.kinds;

import static com.syvafen.yshpb.TestServer.next;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.home;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.started;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Ad, promotion and price pages. */
@RunWith(RobolectricTestRunner.class)
public class AdDetailActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void bannerAndPromotionStripOpenTheirPages() throws Exception {
        KindsActivity home = home();
        ViewPager banner = home.findViewById(R.id.kinds_ad_viewpager);
        View promo = home.findViewById(R.id.kinds_activity_layout); // shown once the promotion has loaded
        // More than one banner child guarantees that both ads tapped below exist, and the visible
        // strip means the promotion data has arrived.
        TestServer.await(() -> banner.getChildCount() > 1 && promo.getVisibility() == View.VISIBLE);

        // the first ad has a page of its own
        banner.getChildAt(0).performClick();
        // The shadow WebView only records what it was asked to load, so the page is fetched from
        // that URL here and its text searched.
        String url = shadowOf((WebView) next(home, AdDetailActivity.class).findViewById(R.id.ad_webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("一个客户端全搞定"));
        }

        // the second is 订鲜花's: its only shop's flowers
        banner.getChildAt(1).performClick();
        // This ad opens no detail page; its intent is read directly and must name the order-goods
        // screen and the shop's identify key.
        Intent flowers = started(home);
        assertEquals(OrderGoodsActivity.class.getName(), flowers.getComponent().getClassName());
        assertEquals("dingxianhua", flowers.getStringExtra("identify"));

        home.findViewById(R.id.kinds_activity_layout).performClick();
        PromotionsActivity p = next(home, PromotionsActivity.class);
        TestServer.pass(1500);
        assertTrue(text(p, R.id.promotions_text).contains("花语鲜花店订花享9折"));
    }

    @Test
    public void servicePricesLeadToBooking() {
        BusinessDetailActivity shop = BusinessDetailActivityTest.firstTopShop();
        assertEquals("查看服务价格", text(shop, R.id.shop_info_online_order_bt));
        shop.findViewById(R.id.shop_info_online_order_bt).performClick();
        GoodsPriceActivity prices = next(shop, GoodsPriceActivity.class);
        // The price page is given as HTML data with a base URL, so the check reads the recorded
        // data rather than a loaded URL.
        assertTrue(shadowOf((WebView) prices.findViewById(R.id.goods_price_webview)).getLastLoadDataWithBaseURL().data.contains("住家保姆"));
        prices.findViewById(R.id.good_price_order_bt).performClick();
        Intent book = started(prices);
        assertEquals(OrderConfirmActivity.class.getName(), book.getComponent().getClassName());
        // The bid extra defaults to 0 when absent, so a value of 1 shows the booking is for the
        // first top shop.
        assertEquals(1, book.getIntExtra("bid", 0));
    }
}
