package com.syvafen.yshpb.ui.kinds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.ui.pc.MyOrderInfoActivity;
import com.vallanor.ui.PayActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apiserver.HomeApi;

@RunWith(RobolectricTestRunner.class)
public class PayTypeActivityTest {

    /** The flower order needs the price rules the app fetches when it starts. */
    @BeforeClass
    public static void startEarly() {
        TestServer.start();
    }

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
    public void anOnlineOrderOpensThePayPageWhichAnswersUnpaid() throws Exception {
        BusinessDetailActivityTest.login("3");
        Intent placed = OrderGoodsActivityTest.orderFlowers();
        String orderId = placed.getStringExtra("orderId");
        MyOrderInfoActivity info = Robolectric.buildActivity(MyOrderInfoActivity.class, placed).setup().get();
        View payButton = info.findViewById(R.id.myorder_detail_pay_bt);
        TestServer.await(() -> payButton.getVisibility() == View.VISIBLE && payButton.isEnabled());
        payButton.performClick();
        PayTypeActivity type = Robolectric.buildActivity(PayTypeActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        type.findViewById(R.id.ysh_pay_alipay).performClick();
        TestServer.await(type::isFinishing);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(type).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) pay.findViewById(R.id.pay_webview)).getLastLoadedUrl();
        String page = fetch(url);
        assertTrue(page.contains("168.00元") && page.contains("支付宝") && page.contains("未支付"));

        HomeApi.markPaid(orderId);
        assertTrue(fetch(url).contains("已支付"));
    }
}
