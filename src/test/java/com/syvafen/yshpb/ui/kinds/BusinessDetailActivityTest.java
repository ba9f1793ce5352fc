/*
 * Tests the shop page of the home tab's first top shop: its details, the favourite toggle, the
 * dial, map and image actions, its coupon popup, and the review list with a newly written review.
 * firstTopShop is the shared entry point and is also used by other test classes. Each test logs in
 * a different seeded user, so their favourites, coupons and reviews stay apart in the server's
 * store. Store tables are counted through KindsActivityTest.count.
 */
package com.syvafen.yshpb.ui.kinds;

import static com.syvafen.yshpb.TestServer.next;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.click;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.confirmDialog;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.count;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.home;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.list;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.login;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.row;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.rows;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.started;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.CommentItem;
import com.syvafen.yshpb.ui.map.ShopAddressMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The shop page and its reviews. */
@RunWith(RobolectricTestRunner.class)
public class BusinessDetailActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** The page of the first top shop of the home tab (连云港好帮手家政服务中心, bid 1), loaded. */
    static BusinessDetailActivity firstTopShop() {
        KindsActivity home = home();
        ListView list = list(home, R.id.kinds_list_view);
        TestServer.await(() -> rows(list) > 0);
        click(list, 0);
        BusinessDetailActivity d = next(home, BusinessDetailActivity.class);
        // An empty name view means the shop's details have not arrived yet, so this wait returns
        // only a filled page.
        TestServer.await(() -> text(d, R.id.shop_info_name_textview).length() > 0);
        return d;
    }

    private static int favourites(String uid) {
        // Counts that user's favourites rows whose itemid is "1", the bid of the first top shop.
        return count("collects", r -> uid.equals(r.get("uid").getAsString()) && "1".equals(r.get("itemid").getAsString()));
    }

    @Test
    public void shopPageShowsTheShopAndItsActions() {
        login("3");
        BusinessDetailActivity d = firstTopShop();
        assertEquals("连云港好帮手家政服务中心", text(d, R.id.shop_info_name_textview));
        assertEquals("0518-85501234", text(d, R.id.shop_info_phone_textview));
        ListView recent = d.findViewById(R.id.ysh_eval_listview);
        // This list is read from its adapter directly rather than through rows(...), and it must
        // settle at three recent reviews.
        TestServer.await(() -> recent.getAdapter().getCount() == 3);

        d.findViewById(R.id.common_title_right_fav_imageview).performClick();
        TestServer.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, favourites("3"));
        // A second tap on the same icon removes the favourite, so the count drops back to 0.
        d.findViewById(R.id.common_title_right_fav_imageview).performClick();
        TestServer.await(() -> favourites("3") == 0);

        d.findViewById(R.id.shop_info_phone_layout).performClick();
        confirmDialog(R.id.common_dialog_confirm);
        // The dial goes through a confirm dialog, and the expected intent carries tel:114.
        assertEquals("tel:114", started(d).getData().toString());

        d.findViewById(R.id.shop_info_address_layout).performClick();
        MapView map = next(d, ShopAddressMapActivity.class).findViewById(R.id.shop_address_map_view);
        // The map screen is centred on the shop's latitude, compared within a tolerance of 1e-6.
        assertEquals(34.598902, map.getMap().getMapStatus().target.latitude, 1e-6);

        ((ViewPager) d.findViewById(R.id.shop_info_image_viewpager)).getChildAt(0).performClick();
        // Tapping the image pager's first page opens the viewer at index 1, shown as "1/" followed
        // by the total.
        assertTrue(text(next(d, ImagesActivity.class), R.id.images_index_textview).startsWith("1/"));
    }

    @Test
    public void couponLabelClaimsTheShopsCoupon() {
        login("4");
        BusinessDetailActivity d = firstTopShop();
        d.findViewById(R.id.shop_info_get_ticket_textview).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView coupons = pop.getContentView().findViewById(R.id.get_tickets_listview);
        TestServer.await(() -> rows(coupons) == 1);
        // getView with a null convert view builds a fresh row each time, so the label shows the
        // adapter's data at that moment.
        TextView claim = coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.get_tickets_list_item_bt);
        assertEquals("领取", claim.getText().toString());
        claim.performClick();
        // The row is rebuilt on every poll, so the wait ends once the adapter marks the coupon as
        // claimed.
        TestServer.await(() -> "已领取".equals(((TextView) coupons.getAdapter().getView(0, null, coupons)
                .findViewById(R.id.get_tickets_list_item_bt)).getText().toString()));
        // Exactly one row shows the claim was stored once for user 4 and coupon 3.
        assertEquals(1, count("user_coupons", r -> "4".equals(r.get("uid").getAsString()) && "3".equals(r.get("cpnsid").getAsString())));
    }

    @Test
    public void reviewsAreListedAndANewOneIsStoredAndShown() {
        login("5");
        BusinessDetailActivity shop = firstTopShop();
        shop.findViewById(R.id.shop_info_eval_layout).performClick();
        EvaluateDetailActivity e = next(shop, EvaluateDetailActivity.class);
        ListView list = list(e, R.id.evl_listview);
        TestServer.await(() -> rows(list) > 0);
        int before = rows(list);
        // The count label must equal the number of data rows listed; for example, 3 rows give the
        // label 3.
        assertEquals(String.valueOf(before), text(e, R.id.comment_detail_evaluate_count_textview));

        e.findViewById(R.id.evaluate_detail_bt).performClick();
        ShadowActivity.IntentForResult toWrite = shadowOf(e).getNextStartedActivityForResult();
        EvaluateShopActivity w = Robolectric.buildActivity(EvaluateShopActivity.class, toWrite.intent).setup().get();
        ((EditText) w.findViewById(R.id.comment_edittext)).setText("阿姨做事细心，准时。");
        w.findViewById(R.id.common_title_right).performClick();
        // With text but no rating, the submit is refused, so the rating check happens before any
        // request.
        assertEquals("请为商家评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) w.findViewById(R.id.comment_ratingbar)).setRating(4);
        w.findViewById(R.id.common_title_right).performClick();
        TestServer.await(w::isFinishing);
        // The writer's result code is passed to the review list by hand, with no data intent,
        // because the two activities were built separately.
        shadowOf(e).receiveResult(toWrite.intent, shadowOf(w).getResultCode(), null);
        TestServer.await(() -> rows(list) == before + 1);
        // The new review appears at data row 0, so the list is ordered newest first.
        assertEquals("阿姨做事细心，准时。", ((CommentItem) row(list, 0)).getContent());
    }
}
