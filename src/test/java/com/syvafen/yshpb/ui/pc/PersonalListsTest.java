/*
 * Exercises seeded user 1's personal-centre list screens against a local API server: orders with
 * coupon and payment, coupons, favourites, publishes and second-hand posts. Each test opens a
 * screen from a row of the personal centre and polls until the adapter holds an item that matches
 * a predicate. It then clicks views that the adapter builds for that item. The lists are wrapped
 * in PullToRefreshListView. On pager screens each page has its own list, so page() searches the
 * pager's children for the list whose data has loaded. Effects on the server are checked by
 * reading the store under its lock.
 */
package com.syvafen.yshpb.ui.pc;

import static com.syvafen.yshpb.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.CouponItem;
import com.syvafen.yshpb.logic.model.OrderItem;
import com.syvafen.yshpb.logic.model.PublishItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.ThreadItem;
import com.syvafen.yshpb.ui.kinds.BusinessDetailActivity;
import com.syvafen.yshpb.ui.kinds.PayTypeActivity;
import com.syvafen.yshpb.ui.secondhand.SecondHandDetailActivity;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;
import com.vallanor.ui.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import apiserver.ApiServer;
import apiserver.Store;

/** Jobs 8-12: my orders (detail, coupon, pay), coupons, favourites, publishes and second-hand posts of seeded user 1. */
@RunWith(RobolectricTestRunner.class)
public class PersonalListsTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Every test acts as user 1, and the order, coupon, collect, publish and thread ids
        // asserted below belong to that user's seed.
        TestServer.login("1", "张明");
    }

    /** A row of the personal centre, tapped. */
    private static <T extends Activity> T open(int entry, Class<T> cls) {
        // A fresh personal centre is built on each call, so next always looks for the screen
        // started from that one parent.
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        pc.findViewById(entry).performClick();
        return next(pc, cls);
    }

    private static ListView list(View parent, int id) {
        // Unwraps the pull-to-refresh container to the ListView that holds the adapter and takes
        // item clicks.
        return ((PullToRefreshListView) parent.findViewById(id)).getRefreshableView();
    }

    private static ListView list(Activity a, int id) {
        // Searching from the decor view finds the id anywhere in the activity's window.
        return list(a.getWindow().getDecorView(), id);
    }

    @SuppressWarnings("unchecked")
    private static <T> int rowOf(ListView list, Class<T> type, Predicate<T> test) {
        // Scans from row 0 and returns the first item that has the given type and passes the test,
        // or -1. A list with no adapter yet counts as empty, so callers can poll it before any
        // data arrives.
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (type.isInstance(a.getItem(i)) && test.test((T) a.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the row and returns a view the list's adapter makes for it. */
    private static <T> View row(ListView list, Class<T> type, Predicate<T> test) {
        // The wait's lambda cannot hand out the position, so the row is looked up once more after
        // the wait succeeds.
        TestServer.await(() -> rowOf(list, type, test) >= 0);
        // A null convertView makes the adapter build a new row view. Clicks on it reach whatever
        // listeners the adapter attaches for that item.
        return list.getAdapter().getView(rowOf(list, type, test), null, list);
    }

    private static void tapRow(ListView list, int position) {
        // Goes through the list's item-click listener, with the position also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The pager page (other than the first one's list) whose list the condition holds for, once it does. */
    private static View page(ViewPager pager, int listId, ListView not, Predicate<ListView> test) {
        // A one-element array lets the polling lambda pass its match out. If several children
        // match, the last one in child order wins.
        View[] found = {null};
        TestServer.await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                PullToRefreshListView l = pager.getChildAt(i).findViewById(listId);
                // The list passed as not is skipped, so a page already in hand is not mistaken for
                // the newly selected one. A null not excludes nothing.
                if (l != null && l.getRefreshableView() != not && test.test(l.getRefreshableView())) {
                    found[0] = pager.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void ordersByStatusDetailCouponAndPay() throws Exception {
        MyOrderActivity orders = open(R.id.myorder_view, MyOrderActivity.class);
        ListView placed = list(orders, R.id.myorder_listview);
        // Order 9001 comes from the first page's list, and its row view is kept for the detail
        // steps further down.
        View order = row(placed, OrderItem.class, o -> "9001".equals(o.getOrderId()));
        ViewPager pager = orders.findViewById(R.id.myorder_view_pager);
        // Page 3 holds another status. Order 9005 must show up in a list other than the first
        // page's.
        pager.setCurrentItem(3);
        page(pager, R.id.myorder_listview, placed, l -> rowOf(l, OrderItem.class, o -> "9005".equals(o.getOrderId())) >= 0);

        // The row view built earlier still carries order 9001's click handler, which opens its
        // detail.
        order.findViewById(R.id.myorder_item_layout).performClick();
        MyOrderInfoActivity info = next(orders, MyOrderInfoActivity.class);
        TextView actual = info.findViewById(R.id.order_info_actual_pay_text);
        // Worked numbers: the detail first shows 68.00元 to pay. Coupon 1234567801 brings it down
        // to 58.00元, and PayTypeActivity then receives "58.00" as total.
        TestServer.await(() -> "68.00元".equals(actual.getText().toString()));
        info.findViewById(R.id.order_info_select_cpns_layout).performClick();
        // The coupons are offered in a popup, so the list is found in the latest popup window's
        // content view.
        ListView coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.common_popup_listview);
        tapRow(coupons, rowOf(coupons, CouponItem.class, k -> "1234567801".equals(k.getNumber())));
        TestServer.await(() -> "58.00元".equals(actual.getText().toString()));

        info.findViewById(R.id.myorder_detail_pay_bt).performClick();
        PayTypeActivity payType = next(info, PayTypeActivity.class);
        assertEquals("58.00", payType.getIntent().getStringExtra("total"));
        payType.findViewById(R.id.ysh_pay_alipay).performClick();
        TestServer.await(payType::isFinishing);
        PayActivity pay = next(payType, PayActivity.class);
        // The pay URL is opened as a plain stream. The page must say 未支付, and order 9001's payment
        // must still differ from "2", so starting payment alone does not mark the order paid.
        try (InputStream in = new URL(pay.getIntent().getStringExtra("payUrl")).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("未支付"));
        }
        synchronized (server.store) {
            assertNotEquals("2", Store.text(server.store.find("orders", "order_id", "9001"), "payment"));
        }
    }

    @Test
    public void myCoupons() {
        MyCouponActivity mine = open(R.id.mycoupon_view, MyCouponActivity.class);
        ListView list = list(mine, R.id.mycoupon_listview);
        // Coupon 1234567806 shows its shop title and the visible experience label. Coupon
        // 1234567805 must not be listed at all for this user.
        View coupon = row(list, CouponItem.class, k -> "1234567806".equals(k.getNumber()));
        assertEquals("洁美家政保洁", ((TextView) coupon.findViewById(R.id.mycoupon_item_title_textview)).getText().toString());
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.mycoupon_item_experience_textview).getVisibility());
        assertEquals(-1, rowOf(list, CouponItem.class, k -> "1234567805".equals(k.getNumber())));
    }

    @Test
    public void favouritesOpenAndDelete() {
        MyFavActivity fav = open(R.id.myfav_view, MyFavActivity.class);
        ViewPager pager = fav.findViewById(R.id.myfav_view_pager);
        // The first pager child holds the favourite shops list together with its edit and delete
        // bar.
        View shops = pager.getChildAt(0);
        ListView list = list(shops, R.id.myfav_listview);
        View shop = row(list, ShopItem.class, s -> "9002".equals(s.getCollectId()));
        shop.findViewById(R.id.myfav_bis_item_layout).performClick();
        // Collect record 9002 points at shop 9005, so the detail receives shopId 9005 rather than
        // the collect id.
        assertEquals(9005, next(fav, BusinessDetailActivity.class).getIntent().getIntExtra("shopId", 0));

        // After the edit toggle the same row is clicked again, this time to mark it before delete
        // and confirm.
        shops.findViewById(R.id.myfav_edit_layout).performClick();
        shop.findViewById(R.id.myfav_bis_item_layout).performClick();
        shops.findViewById(R.id.myfav_del_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        // The row has to leave the list after the reply, and the collect record must also be gone
        // from the store.
        TestServer.await(() -> rowOf(list, ShopItem.class, s -> "9002".equals(s.getCollectId())) < 0);
        synchronized (server.store) {
            assertNull(server.store.find("collects", "collect_id", "9002"));
        }

        pager.setCurrentItem(1);
        // No list is excluded here, because the second-hand page uses its own list id.
        ListView posts = list(page(pager, R.id.myfav_secondhand_listview, null,
                l -> rowOf(l, ThreadItem.class, t -> "9003".equals(t.getTid())) >= 0), R.id.myfav_secondhand_listview);
        row(posts, ThreadItem.class, t -> "9003".equals(t.getTid())).findViewById(R.id.myfav_item_layout).performClick();
        assertEquals("9003", next(fav, SecondHandDetailActivity.class).getIntent().getStringExtra("tid"));
    }

    @Test
    public void publishesOpenOrderAndDelete() {
        MyPublishActivity mine = open(R.id.mypublish_view, MyPublishActivity.class);
        ViewPager pager = mine.findViewById(R.id.mypublish_view_pager);
        ListView passed = list(pager.getChildAt(0), R.id.mypublish_listview);
        // The look-order button on publish 9001 opens the detail of order 9006.
        row(passed, PublishItem.class, p -> "9001".equals(p.getPubId())).findViewById(R.id.lookorder_button).performClick();
        assertEquals("9006", next(mine, MyOrderInfoActivity.class).getIntent().getStringExtra("orderId"));
        row(passed, PublishItem.class, p -> "9002".equals(p.getPubId())).findViewById(R.id.mypublish_item_layout).performClick();
        MyPublishInfoActivity info = next(mine, MyPublishInfoActivity.class);
        assertEquals("找钟点工", ((TextView) info.findViewById(R.id.title_textview)).getText().toString());

        pager.setCurrentItem(1);
        // The reviewing page is told apart from the passed one because it holds publish 9004.
        View reviewing = page(pager, R.id.mypublish_listview, passed,
                l -> rowOf(l, PublishItem.class, p -> "9004".equals(p.getPubId())) >= 0);
        ListView list = list(reviewing, R.id.mypublish_listview);
        View need = row(list, PublishItem.class, p -> "9004".equals(p.getPubId()));
        reviewing.findViewById(R.id.mypublish_edit_layout).performClick();
        need.findViewById(R.id.mypublish_item_layout).performClick();
        reviewing.findViewById(R.id.mypublish_del_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        // Once 9004 is deleted, 9003 must still be listed, so only the marked publish is removed.
        TestServer.await(() -> rowOf(list, PublishItem.class, p -> "9004".equals(p.getPubId())) < 0
                && rowOf(list, PublishItem.class, p -> "9003".equals(p.getPubId())) >= 0);
        synchronized (server.store) {
            // Publishes are rows of the needs table, keyed by id.
            assertNull(server.store.find("needs", "id", "9004"));
        }
    }

    @Test
    public void mySecondHandPosts() {
        MySecondHandActivity mine = open(R.id.secondhand_view, MySecondHandActivity.class);
        ListView list = list(mine, R.id.kinds_second_hand_listview);
        row(list, ThreadItem.class, t -> "9001".equals(t.getTid()));
        // Thread 9003 appears among the favourites but is not one of this user's own posts.
        assertEquals(-1, rowOf(list, ThreadItem.class, t -> "9003".equals(t.getTid())));
        tapRow(list, rowOf(list, ThreadItem.class, t -> "9001".equals(t.getTid())));
        assertEquals("9001", next(mine, SecondHandDetailActivity.class).getIntent().getStringExtra("tid"));
    }
}
