/*
 * Covers buying a wash-car voucher from the home hot-kinds grid and the wash-car campaign behind
 * the home strip. `home` waits until the hot grid has eight entries and the campaign strip is
 * visible. `login` stores a user locally for screens that need one. `radio` finds a nested
 * RadioButton, and `dialogText` reads the latest showing dialog. The voucher test runs the detail,
 * confirm and order-info screens and checks the stored order. The campaign test claims a voucher,
 * then moves the stored grab time a few seconds ahead to drive the countdown, and checks that a
 * single coupon row results.
 */
package com.syvafen.yshpb.ui.kinds.washcar;

import static com.syvafen.yshpb.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.kinds.KindsActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.ui.pc.MyOrderInfoActivity;
import com.syvafen.yshpb.util.LoginUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import apiserver.ApiServer;

/** Jobs 14 and 15: buying a wash-car voucher (hot kinds) and the wash-car campaign (home strip). */
@RunWith(RobolectricTestRunner.class)
public class WashCarActivityTest {

    /**
     * Kept from `setUp` so tests can read stored orders and coupons and change the campaign row.
     */
    private ApiServer server;

    @BeforeClass
    public static void startEarly() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View radio(View v) {
        // The loop stops descending as soon as `v` is itself a RadioButton, and the method returns
        // the first RadioButton found depth first, or null.
        for (int i = 0; !(v instanceof RadioButton) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = radio(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return v instanceof RadioButton ? v : null;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Yields empty text when there is no dialog, when it is no longer showing, or when it
        // lacks the common content view, so waits can compare strings without null checks.
        TextView content = d == null || !d.isShowing() ? null : d.findViewById(R.id.common_dialog_content);
        return content == null ? "" : content.getText().toString();
    }

    private static void login(String uid, String phone) {
        UserItem user = new UserItem();
        user.setUid(uid);
        // The token is derived from the uid, so uid 9 gets e-token-9.
        user.setToken("e-token-" + uid);
        user.setTelphone(phone);
        user.setLoginType("0");
        LoginUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), user, false);
    }

    private static KindsActivity home() {
        KindsActivity home = Robolectric.buildActivity(KindsActivity.class).setup().get();
        GridView hot = home.findViewById(R.id.kinds_hot_kind_grid_view);
        View wash = home.findViewById(R.id.kinds_shake_layout); // hidden until the wash-car campaign has loaded
        // The voucher test relies on both: it clicks hot entry 4, and the campaign test clicks the
        // strip.
        TestServer.await(() -> hot.getCount() == 8 && wash.getVisibility() == View.VISIBLE);
        return home;
    }

    @Test
    public void buyingAWashCarVoucher() {
        login("9", "13112345678");
        KindsActivity home = home();
        ((GridView) home.findViewById(R.id.kinds_hot_kind_grid_view)).performItemClick(null, 4, 4);
        WashCarDetailActivity detail = next(home, WashCarDetailActivity.class);
        ListView specs = detail.findViewById(R.id.goods_attribute_list_view);
        TestServer.await(() -> specs.getAdapter() != null && specs.getAdapter().getCount() == 2);
        assertEquals("洗车券", text(detail, R.id.common_title_center_text));
        assertEquals("2026-12-01 至 2028-01-01", text(detail, R.id.ysh_washcar_detail_date_textview));
        detail.findViewById(R.id.flower_confirm_bt).performClick();
        // The quantity starts at 0, so the first order is refused; one add click raises it to 1.
        assertEquals("数量为0，无法订购！", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.count_add_button).performClick();
        detail.findViewById(R.id.flower_confirm_bt).performClick();
        assertEquals("请选择具体的商品规格后才能订购！", ShadowToast.getTextOfLatestToast());
        // Row 1 of the two specs; the order later records it as the SUV/MPV attribute.
        View suv = specs.getAdapter().getView(1, null, specs);
        radio(suv).performClick(); // the adapter gives its rows' views their position as id
        detail.findViewById(R.id.flower_confirm_bt).performClick();

        WashCarConfirmActivity confirm = next(detail, WashCarConfirmActivity.class);
        // One unit of the chosen spec totals 20.0, and the store keeps the order total as 20.00.
        assertEquals("20.0元", text(confirm, R.id.order_total_text));
        // The phone field is prefilled from the saved login.
        assertEquals("13112345678", text(confirm, R.id.order_phone_edittext));
        confirm.findViewById(R.id.order_confirm_bt).performClick();
        assertEquals("订购人名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.order_name_edittext)).setText("周杰");
        confirm.findViewById(R.id.order_confirm_bt).performClick();
        // The order either goes straight to the info screen or first shows a dialog mentioning
        // working hours; the wait accepts either outcome.
        TestServer.await(() -> shadowOf(confirm).peekNextStartedActivity() != null || dialogText().contains("工作时间"));
        if (shadowOf(confirm).peekNextStartedActivity() == null) { // outside the service hours: confirm the delay
            ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        }
        TestServer.await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent info = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MyOrderInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("washcar", info.getStringExtra("fromPage"));
        // The orderId extra keys the stored row, and uid 9 matches the saved login.
        JsonObject order = server.store.find("orders", "order_id", info.getStringExtra("orderId"));
        assertEquals("9", order.get("uid").getAsString());
        assertEquals("2", order.get("type").getAsString());
        assertEquals("20.00", order.get("total").getAsString());
        assertEquals("SUV/MPV", order.getAsJsonArray("goods").get(0).getAsJsonObject()
                .getAsJsonArray("attrs").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void campaignClaimAndGrabWithTheCountdown() {
        KindsActivity home = home();
        home.findViewById(R.id.kinds_shake_layout).performClick();
        WashCarMainActivity main = next(home, WashCarMainActivity.class);
        TestServer.pass(1500);
        assertEquals("车之美洗车中心（海州区晨光路20号）", text(main, R.id.ysh_wash_car_main_content_textview));

        main.findViewById(R.id.ysh_wash_car_main_get_textview).performClick();
        WashCarActivity claim = next(main, WashCarActivity.class);
        claim.findViewById(R.id.ysh_wash_car_get_textview).performClick();
        // Claiming while logged out opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(claim).getNextStartedActivity().getComponent().getClassName());
        login("9", "13112345678");
        claim.findViewById(R.id.ysh_wash_car_get_textview).performClick();
        TestServer.await(() -> "领取成功，洗车券已放入您的优惠券中".equals(ShadowToast.getTextOfLatestToast()));
        claim.findViewById(R.id.ysh_wash_car_get_textview).performClick();
        // A second claim shows an already-claimed dialog instead of granting another voucher.
        TestServer.await(() -> "您已经领取过洗车券了".equals(dialogText()));

        // today's grab opens a few seconds from now (the test moves the campaign's hour)
        LocalTime opens = LocalTime.now().plusSeconds(3);
        // Writes the grab time as HH:mm:ss into the rush campaign row; for example, a clock
        // reading 14:05:07 stores 14:05:10.
        server.store.find("car_campaigns", "model", "rush").addProperty("active_hm", opens.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        main.findViewById(R.id.ysh_wash_car_main_rob_textview).performClick();
        WashCarRobActivity rob = next(main, WashCarRobActivity.class);
        TextView button = rob.findViewById(R.id.ysh_wash_car_rob_robbing_textview);
        // The countdown shows zero hours and zero minutes with a single-digit second, so fewer
        // than ten seconds remain.
        TestServer.await(() -> button.getText().toString().startsWith("00 : 00 : 0")
                && text(rob, R.id.ysh_wash_car_rob_time_textview).contains("每天"));
        // The rules text keeps its fixed wording, unaffected by the moved time.
        assertTrue(text(rob, R.id.ysh_wash_car_rob_rule_info_textview).startsWith("1. 每天10:00开抢"));
        TestServer.pass(4000);
        assertEquals("疯抢中......", button.getText().toString());
        // The click waits until the wall clock has passed the moved opening time.
        TestServer.await(() -> LocalTime.now().isAfter(opens));
        button.performClick();
        TestServer.await(() -> "恭喜您抢到洗车抵用券，可在我的优惠券中查看".equals(dialogText()));
        // Dismissed so that `dialogText` returns empty until the second grab's dialog shows.
        ShadowDialog.getLatestDialog().dismiss();
        button.performClick();
        TestServer.await(() -> "您今天已经抢到过了，明天再来".equals(dialogText()));
        // Exactly one coupon row exists for uid 9 and this coupon set, so the refused second grab
        // added nothing.
        assertEquals(1, server.store.where("user_coupons", r -> "9".equals(r.get("uid").getAsString())
                && "9102".equals(r.get("cpnsid").getAsString())).size());
    }
}
