/*
 * Tests the shop owner's side of the app against a local API server. It covers the personal
 * centre's shop entry, which opens a different screen for each seeded shop state, then the
 * application form and the edit-and-resubmit form. It also covers the shop screen's rows for
 * orders, coupon checks, reviews, the number-online switch and feedback. shopEntry logs in a
 * seeded user and follows the entry to the expected screen, while shopRow does the same for user 2
 * and then opens one row. After acting through the UI, the tests poll for rows, toasts or
 * finishing and then read single store fields under its lock.
 */
package com.syvafen.yshpb.ui.pc.shop;

import static com.syvafen.yshpb.TestServer.next;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.CommentItem;
import com.syvafen.yshpb.logic.model.OrderItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.ShopTicketItem;
import com.syvafen.yshpb.ui.pc.BecomeBusinessActivity;
import com.syvafen.yshpb.ui.pc.EditShopActivity;
import com.syvafen.yshpb.ui.pc.MyOrderInfoActivity;
import com.syvafen.yshpb.ui.pc.MyShopActivity;
import com.syvafen.yshpb.ui.pc.PersonalCenterActivity;
import com.syvafen.yshpb.ui.pc.ReviewingActivity;
import com.syvafen.yshpb.ui.setting.FeedbackActivity;
import com.syvafen.yshpb.widget.SettingSlipButton;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Predicate;

import apiserver.ApiServer;
import apiserver.Store;

/** Jobs 14-20: becoming a business and the routing by shop state, shop info and editing it, shop orders, coupon check, reviews, number-online switch, shop feedback. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    /** The owner's way in: the personal centre's shop entry, routed by the shop's state. */
    private static <T extends Activity> T shopEntry(String uid, Class<T> cls) {
        TestServer.login(uid, "店主" + uid);
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        pc.findViewById(R.id.business_register_view).performClick();
        return next(pc, cls);
    }

    /** A row of the owner's shop screen, opened. */
    private static <T extends Activity> T shopRow(int row, Class<T> cls) {
        // User 2's entry opens ShopActivity. Shop 9001 is the one the switch and feedback tests
        // read back.
        ShopActivity shop = shopEntry("2", ShopActivity.class);
        shop.findViewById(row).performClick();
        return next(shop, cls);
    }

    @SuppressWarnings("unchecked")
    private static <T> int rowOf(ListView list, Class<T> type, Predicate<T> test) {
        // Same scan as in the other list tests: the first item of the type that passes the test,
        // or -1 while there is no adapter.
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (type.isInstance(a.getItem(i)) && test.test((T) a.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds one row of a table by a key field and returns another field, holding the store's lock.
     */
    private String stored(String table, String key, String value, String field) {
        synchronized (server.store) {
            return Store.text(server.store.find(table, key, value), field);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shopEntryRoutesByShopState() {
        // Four seeded users take four routes. User 1 gets the application form with no extras, and
        // user 2 gets ShopActivity carrying the shop 李记家常菜. User 3 gets the reviewing screen with
        // no flag, and user 5 gets it with flag disable.
        assertEquals(null, shopEntry("1", BecomeBusinessActivity.class).getIntent().getExtras());
        assertEquals("李记家常菜", ((ShopItem) shopEntry("2", ShopActivity.class).getIntent().getSerializableExtra("shopItem")).getName());
        assertEquals(null, shopEntry("3", ReviewingActivity.class).getIntent().getStringExtra("flag"));
        assertEquals("disable", shopEntry("5", ReviewingActivity.class).getIntent().getStringExtra("flag"));
    }

    @Test
    public void becomeBusiness() {
        BecomeBusinessActivity apply = shopEntry("10", BecomeBusinessActivity.class);
        String[] form = {"小周修鞋", "小周", "12345", "连云港市海州区建设路3号", "修鞋配钥匙"};
        int[] ids = {R.id.shopname_edittext, R.id.contact_edittext, R.id.telphone_edittext, R.id.address_edittext, R.id.description_edittext};
        // Values and field ids pair up by index.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) apply.findViewById(ids[i])).setText(form[i]);
        }
        apply.findViewById(R.id.submit_button).performClick();
        // The phone 12345 is refused with this toast, and 13012340011 is then accepted.
        assertEquals("请输入正确联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.telphone_edittext)).setText("13012340011");
        apply.findViewById(R.id.submit_button).performClick();
        next(apply, ReviewingActivity.class);
        // The new shop is stored with verify "0" and owner uid 10. Afterwards the same user's
        // entry routes to the reviewing screen.
        assertEquals("0", stored("shops", "fullname", "小周修鞋", "verify"));
        assertEquals("10", stored("shops", "fullname", "小周修鞋", "uid"));
        shopEntry("10", ReviewingActivity.class);
    }

    @Test
    public void rejectedShopIsEditedAndReviewedAgain() {
        MyShopActivity info = shopEntry("4", MyShopActivity.class);
        // User 4's shop, bid 9003, shows the rejected status together with the reviewer's note.
        assertEquals("未通过", text(info, R.id.status_textview));
        assertEquals("营业执照照片不清晰，请重新提交", text(info, R.id.note_textview));
        info.findViewById(R.id.edit_layout).performClick();
        EditShopActivity edit = next(info, EditShopActivity.class);
        assertEquals("敏敏花店", text(edit, R.id.shopname_edittext));
        ((EditText) edit.findViewById(R.id.address_edittext)).setText("连云港市连云区中山路6号");
        edit.findViewById(R.id.submit_button).performClick();
        next(edit, ReviewingActivity.class);
        assertEquals("连云港市连云区中山路6号", stored("shops", "bid", "9003", "address"));
        // Resubmitting saves the new address and sets verify back to "0".
        assertEquals("0", stored("shops", "bid", "9003", "verify"));
    }

    @Test
    public void shopOrdersFinishAndOpen() {
        ShopOrderActivity orders = shopRow(R.id.my_shop_order_layout, ShopOrderActivity.class);
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.myorder_listview)).getRefreshableView();
        // The presence of 9008 shows that the list has loaded, and 9003 is expected in the same
        // list.
        TestServer.await(() -> rowOf(list, OrderItem.class, o -> "9008".equals(o.getOrderId())) >= 0);
        int row = rowOf(list, OrderItem.class, o -> "9003".equals(o.getOrderId()));
        // Tapping an order row opens its detail with that order id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertEquals("9003", next(orders, MyOrderInfoActivity.class).getIntent().getStringExtra("orderId"));

        // two orders finished before the first reply arrives: each reply removes its own order
        for (String id : new String[] {"9008", "9003"}) {
            // Each position is looked up just before its own click, from a list that has not
            // changed yet.
            int finish = rowOf(list, OrderItem.class, o -> id.equals(o.getOrderId()));
            list.getAdapter().getView(finish, null, list).findViewById(R.id.my_shop_order_item_button).performClick();
        }
        TestServer.await(() -> rowOf(list, OrderItem.class, o -> "9008".equals(o.getOrderId()) || "9003".equals(o.getOrderId())) < 0);
        // Finishing leaves status "2" on both orders in the store.
        assertEquals("2", stored("orders", "order_id", "9008", "status"));
        assertEquals("2", stored("orders", "order_id", "9003", "status"));
    }

    @Test
    public void couponIsValidatedOnce() {
        ShopTicketActivity tickets = shopRow(R.id.my_shop_ticket_layout, ShopTicketActivity.class);
        ((EditText) tickets.findViewById(R.id.my_shop_ticket_edit)).setText("1234567805");
        // The first check of 1234567805 succeeds and sets cpnsstatus to "1". The same number a
        // second time gets the already-used toast.
        tickets.findViewById(R.id.my_shop_ticket_button).performClick();
        TestServer.await(() -> "优惠券使用成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", stored("user_coupons", "number", "1234567805", "cpnsstatus"));
        tickets.findViewById(R.id.my_shop_ticket_button).performClick();
        TestServer.await(() -> "优惠券已使用".equals(ShadowToast.getTextOfLatestToast()));

        // A freshly opened ticket screen lists the coupon that was used.
        ShopTicketActivity again = shopRow(R.id.my_shop_ticket_layout, ShopTicketActivity.class);
        ListView used = again.<PullToRefreshListView>findViewById(R.id.my_shop_ticket_listview).getRefreshableView();
        TestServer.await(() -> rowOf(used, ShopTicketItem.class, t -> "1234567805".equals(t.getNumber())) >= 0);
    }

    @Test
    public void shopReviews() {
        ShopEvaluationActivity reviews = shopRow(R.id.my_shop_evaluation_layout, ShopEvaluationActivity.class);
        ListView list = ((PullToRefreshListView) reviews.findViewById(R.id.my_shop_evl_listview)).getRefreshableView();
        // Any comment counts as loaded. The score and the first comment's content are then
        // checked.
        TestServer.await(() -> rowOf(list, CommentItem.class, c -> true) >= 0);
        assertEquals("4.5分", text(reviews, R.id.my_shop_evaluate_score_textview));
        int row = rowOf(list, CommentItem.class, c -> true);
        assertEquals("红烧肉很地道，送餐也快。", ((TextView) list.getAdapter().getView(row, null, list)
                .findViewById(R.id.evaluate_item_content)).getText().toString());
    }

    @Test
    public void numberOnlineSwitch() {
        ShopNumOnlineActivity numbers = shopRow(R.id.my_shop_num_online_layout, ShopNumOnlineActivity.class);
        SettingSlipButton slip = numbers.findViewById(R.id.shop_num_online_slip_button);
        // the screen's own onlinesearch/isallow reply sets allow (0 until then) from the shop's "1"
        TestServer.await(() -> (int) ReflectionHelpers.getField(numbers, "allow") == 1);
        // Each click flips isallow in the store, from "1" to "0" and then back to "1", with a
        // success toast each time.
        slip.performClick();
        TestServer.await(() -> "0".equals(stored("shops", "bid", "9001", "isallow")));
        TestServer.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, slip.isChecked());
        // Clearing the toasts stops the second wait from passing on the first success toast.
        ShadowToast.reset();
        slip.performClick();
        TestServer.await(() -> "1".equals(stored("shops", "bid", "9001", "isallow")));
        TestServer.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackFromShop() {
        FeedbackActivity feedback = shopRow(R.id.my_shop_feedback_layout, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_edittext)).setText("希望增加外卖配送范围设置");
        // The title's right button submits the feedback.
        feedback.findViewById(R.id.common_title_right).performClick();
        TestServer.await(feedback::isFinishing);
        synchronized (server.store) {
            // Exactly one feedback row must have type "2", the typed text, and uid 9001, which is
            // the shop's bid and not the owner's uid 2.
            assertEquals(1, server.store.where("feedback", r -> "2".equals(Store.text(r, "type"))
                    && "9001".equals(Store.text(r, "uid")) && Store.text(r, "description").startsWith("希望增加")).size());
        }
    }
}
