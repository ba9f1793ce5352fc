/*
 * Checks a market post's detail page and its comment screen against the test server. One test
 * reaches a house post from the hub's house list. It then checks title, price, contact,
 * attributes, the image pager and the phone call. The other test opens detail pages directly by
 * tid, reads comments, pulls to refresh, and posts a quoted reply after saving a login. The
 * `ApiServer` kept from `setUp` lets that test read the stored reply row.
 */
package com.syvafen.yshpb.ui.kinds.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.kinds.ImagesActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;

/** Jobs 11 and 12: a market post's page, its comments and replying. */
@RunWith(RobolectricTestRunner.class)
public class SecondDetailActivityTest {

    /**
     * Returned by `TestServer.start` and kept so a test can inspect rows the server wrote to its
     * store.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    /**
     * Walks the view tree depth first and joins the text of each visible TextView, each followed
     * by a space. Only a TextView's own visibility is checked, so a visible TextView inside a
     * hidden container still counts.
     */
    private static String text(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.append(((TextView) v).getText()).append(' ');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Sends a down, a small move and an up far lower, all with one timestamp, so the list sees a
     * downward drag of 790 pixels with no duration.
     */
    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
    }

    /**
     * Starts the detail screen directly with a `tid` extra, skipping the list, and `setup()` runs
     * the activity through create, start and resume.
     */
    private static SecondDetailActivity detail(String tid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondDetailActivity.class).putExtra("tid", tid);
        return Robolectric.buildActivity(SecondDetailActivity.class, intent).setup().get();
    }

    @Test
    public void housePostWithImagesAttributesAndCall() {
        SecondHouseActivity houses = SecondActivityTest.cell(Robolectric.buildActivity(SecondActivity.class).setup().get(), "二手房", SecondHouseActivity.class);
        ListView list = ((PullToRefreshListView) houses.findViewById(R.id.second_house_listview)).getRefreshableView();
        // Rows load from the server, so the test waits for the title; the click position adds the
        // header count because ListView item positions include header views.
        TestServer.await(() -> SecondActivityTest.rows(list, R.id.second_house_item_text_image_title).contains("新海连花园三室两厅精装出售"));
        list.performItemClick(null, list.getHeaderViewsCount()
                + SecondActivityTest.rows(list, R.id.second_house_item_text_image_title).indexOf("新海连花园三室两厅精装出售"), 0);
        SecondDetailActivity d = TestServer.next(houses, SecondDetailActivity.class);
        TextView title = d.findViewById(R.id.second_house_detail_title_textview);
        // Detail fields fill in after the request returns, so a non-empty title marks the page as
        // loaded.
        TestServer.await(() -> title.length() > 0);
        assertEquals("新海连花园三室两厅精装出售", title.getText().toString());
        assertEquals("1360000元", ((TextView) d.findViewById(R.id.second_house_detail_price_textview)).getText().toString());
        assertEquals("王先生", ((TextView) d.findViewById(R.id.second_house_detail_contact_name_textview)).getText().toString());
        String attrs = text(d.findViewById(R.id.second_house_detail_attr_layout));
        // Attributes are drawn as label views inside the layout, so the test checks their joined
        // text and passes it as the failure message.
        assertTrue(attrs, attrs.contains("户型:") && attrs.contains("三室") && attrs.contains("面积: 136㎡"));
        // The counter reads first of three, matching the three URLs the image viewer receives
        // below.
        assertEquals("1/3", ((TextView) d.findViewById(R.id.second_house_detail_images_num_textview)).getText().toString());

        ViewPager pager = d.findViewById(R.id.second_house_detail_image_viewpager);
        // The pager's page views exist only once its adapter has populated, so the test waits
        // before clicking the first one.
        TestServer.await(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent images = shadowOf(d).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(3, images.getStringArrayListExtra("imageUrlList").size());

        d.findViewById(R.id.second_house_detail_phone_layout).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        // The phone row starts a direct call intent carrying the contact number as a tel: URI.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13805181234", call.getDataString());
    }

    @Test
    public void commentsAndAQuotedReply() {
        // Post 10 has no comments: the comment screen still opens, and a toast reports that there
        // are none.
        SecondDetailActivity none = detail("10");
        none.findViewById(R.id.second_house_detail_message_layout).performClick();
        TestServer.next(none, SecondCommentActivity.class);
        TestServer.await(() -> "暂无评论".equals(ShadowToast.getTextOfLatestToast()));

        SecondDetailActivity d = detail("9");
        d.findViewById(R.id.second_house_detail_message_layout).performClick();
        SecondCommentActivity c = TestServer.next(d, SecondCommentActivity.class);
        ListView list = ((PullToRefreshListView) c.findViewById(R.id.reply_listview)).getRefreshableView();
        // Post 9 starts with exactly one reply.
        TestServer.await(() -> SecondActivityTest.rows(list, R.id.reply_item_content_textview).size() == 1);
        PullToRefreshListView pull = c.findViewById(R.id.reply_listview);
        pullDown(pull); // reloads, and the spinner stops when the reply is in
        // The refresh flag is set right after the drag, which shows that the gesture started a
        // reload.
        assertTrue(pull.isRefreshing());
        TestServer.await(() -> !pull.isRefreshing());
        // Sending while logged out opens the login screen instead of posting.
        c.findViewById(R.id.send_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

        UserItem u = new UserItem();
        u.setUid("4");
        u.setToken("e-token-4");
        u.setUsername("赵敏");
        // Saves a user locally so the next send is accepted; uid 4 is what the stored row must
        // carry.
        LoginUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), u, false);
        // Builds the first reply row's view from the adapter, past the headers, and taps its reply
        // control so the new message quotes that reply.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.reply_textview).performClick();
        TestServer.pass(0);
        ((EditText) c.findViewById(R.id.send_message_edittext)).setText("最低多少钱？");
        c.findViewById(R.id.send_button).performClick();
        // Two rows after sending means the list reloaded with the new reply included.
        TestServer.await(() -> SecondActivityTest.rows(list, R.id.reply_item_content_textview).size() == 2);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        List<String> quotes = SecondActivityTest.rows(list, R.id.quote_reply_textview);
        // The new reply, at index 1, shows the quoted reply's author and text.
        assertEquals("张明：价格还能商量吗？", quotes.get(1));
        // Reads the store while holding its monitor, the same lock the other tests take around
        // store reads.
        synchronized (server.store) {
            JsonObject row = server.store.find("market_replies", "content", "最低多少钱？");
            assertEquals("9", Store.text(row, "post_id"));
            assertEquals("4", Store.text(row, "uid"));
            // quote_id 3 links the new reply to the reply whose control was tapped.
            assertEquals("3", Store.text(row, "quote_id"));
        }
    }
}
