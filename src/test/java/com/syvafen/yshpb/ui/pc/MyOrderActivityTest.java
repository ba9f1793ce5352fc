package com.syvafen.yshpb.ui.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.CouponItem;
import com.syvafen.yshpb.logic.model.OrderItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.kinds.PayTypeActivity;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;
import com.vallanor.ui.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import apiserver.ApiServer;
import apiserver.Store;

/** Jobs 8-9: my orders (list, detail, coupon, pay) and my coupons. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        UserItem u = new UserItem();
        u.setUid("1");
        u.setToken("e-token-1");
        u.setUsername("张明");
        u.setGender("1");
        u.setVerify("");
        u.setTelphone("13812345678");
        u.setLoginType("1");
        LoginUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), u, false);
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The position of the first list row whose item passes the test, or -1. */
    @SuppressWarnings("unchecked")
    private static <T> int rowOf(ListView list, Class<T> type, Predicate<T> test) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (type.isInstance(a.getItem(i)) && test.test((T) a.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private static <T> int awaitRow(ListView list, Class<T> type, Predicate<T> test) {
        TestServer.await(() -> rowOf(list, type, test) >= 0);
        return rowOf(list, type, test);
    }

    @Test
    public void orderDetailCouponAndPay() throws Exception {
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        pc.findViewById(R.id.myorder_view).performClick();
        MyOrderActivity orders = next(pc, MyOrderActivity.class);
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.myorder_listview)).getRefreshableView();
        int row = awaitRow(list, OrderItem.class, o -> "9001".equals(o.getOrderId()));
        ViewPager pager = orders.findViewById(R.id.myorder_view_pager);
        pager.setCurrentItem(3);
        TestServer.await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView l = pager.getChildAt(i).<PullToRefreshListView>findViewById(R.id.myorder_listview).getRefreshableView();
                if (l != list && rowOf(l, OrderItem.class, o -> "9005".equals(o.getOrderId())) >= 0) {
                    return true;
                }
            }
            return false;
        });
        list.getAdapter().getView(row, null, list).findViewById(R.id.myorder_item_layout).performClick();

        MyOrderInfoActivity info = next(orders, MyOrderInfoActivity.class);
        TextView actual = info.findViewById(R.id.order_info_actual_pay_text);
        TestServer.await(() -> "68.00元".equals(actual.getText().toString()));
        info.findViewById(R.id.order_info_select_cpns_layout).performClick();
        ListView coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.common_popup_listview);
        int c = awaitRow(coupons, CouponItem.class, k -> "1234567801".equals(k.getNumber()));
        coupons.performItemClick(coupons.getAdapter().getView(c, null, coupons), c, c);
        TestServer.await(() -> "58.00元".equals(actual.getText().toString()));

        info.findViewById(R.id.myorder_detail_pay_bt).performClick();
        PayTypeActivity payType = next(info, PayTypeActivity.class);
        assertEquals("58.00", payType.getIntent().getStringExtra("total"));
        payType.findViewById(R.id.ysh_pay_alipay).performClick();
        TestServer.await(payType::isFinishing);
        Intent payIntent = shadowOf(payType).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        Robolectric.buildActivity(PayActivity.class, payIntent).setup();
        String page;
        try (InputStream in = new URL(payIntent.getStringExtra("payUrl")).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("未支付"));
        synchronized (server.store) {
            assertNotEquals("2", Store.text(server.store.find("orders", "order_id", "9001"), "payment"));
        }
    }

    @Test
    public void myCoupons() {
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        pc.findViewById(R.id.mycoupon_view).performClick();
        MyCouponActivity mine = next(pc, MyCouponActivity.class);
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.mycoupon_listview)).getRefreshableView();
        int row = awaitRow(list, CouponItem.class, k -> "1234567806".equals(k.getNumber()));
        android.view.View view = list.getAdapter().getView(row, null, list);
        assertEquals("洁美家政保洁", ((TextView) view.findViewById(R.id.mycoupon_item_title_textview)).getText().toString());
        assertEquals(android.view.View.VISIBLE, view.findViewById(R.id.mycoupon_item_experience_textview).getVisibility());
        assertTrue(rowOf(list, CouponItem.class, k -> "1234567805".equals(k.getNumber())) < 0);
    }
}
