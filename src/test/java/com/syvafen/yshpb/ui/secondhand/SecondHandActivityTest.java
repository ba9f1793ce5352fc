/*
 * Exercises the second-hand thread screens under Robolectric against the local API server. The
 * tests read and change the server's store directly, always under its lock. The list is reached
 * either through the sub-kind grid or by building the activity, and each test waits for the
 * server's rows before acting. The rows and tap helpers turn a visible title into an adapter
 * position, so taps land on the right thread whatever the order. The reply and create tests log a
 * user in through LoginUtil first, then check both the screen and the row written to the store.
 */
package com.syvafen.yshpb.ui.secondhand;

import static com.syvafen.yshpb.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.kinds.second.SecondActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.ui.search.SearchActivity;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;

/** Jobs 14-16: the thread list and its search, a thread's page and replies, creating a thread. */
@RunWith(RobolectricTestRunner.class)
public class SecondHandActivityTest {

    /**
     * Kept from setUp so the tests can look up and assert on the server's store.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    /**
     * Saves a logged-in user through the app's own LoginUtil, with a token built from the uid.
     * Later screens then act as that user without going through the login screen.
     */
    private static void login(String uid, String name) {
        UserItem u = new UserItem();
        u.setUid(uid);
        u.setToken("e-token-" + uid);
        u.setUsername(name);
        LoginUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), u, false);
    }

    /**
     * Reads the text of the view with the given id from each adapter row, starting after the
     * header views so that list indexes match data rows. It returns an empty list while the
     * adapter is still null, so it is safe to call inside await.
     */
    private static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Taps the row showing the subject and returns the intent of the detail screen it starts. */
    private static Intent tap(Activity a, ListView list, String subject) {
        // performItemClick takes a position in the full list, so the header count is added to the
        // subject's index among data rows. For example, one header and the subject second in the
        // data gives 1 + 1 = 2.
        list.performItemClick(null, list.getHeaderViewsCount() + rows(list, R.id.kinds_second_hand_list_item_title).indexOf(subject), 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SecondHandDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds the list screen directly and waits until a known thread title has loaded, so callers
     * can tap rows at once.
     */
    private static SecondHandActivity openList() {
        SecondHandActivity a = Robolectric.buildActivity(SecondHandActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.kinds_second_hand_listview)).getRefreshableView();
        TestServer.await(() -> rows(list, R.id.kinds_second_hand_list_item_title).contains("闲置婴儿床出售"));
        return a;
    }

    @Test
    public void threadListFromTheHubAndItsSearch() {
        SecondActivity hub = Robolectric.buildActivity(SecondActivity.class).setup().get();
        GridView grid = hub.findViewById(R.id.sub_kinds_grid_view);
        // The grid fills from the server asynchronously. The loop then clicks whichever cell's
        // KindItem carries the second-hand name, which opens the thread list.
        TestServer.await(() -> grid.getCount() > 0);
        for (int i = 0; i < grid.getCount(); i++) {
            if ("闲置二手".equals(((KindItem) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(null, i, 0);
            }
        }
        SecondHandActivity a = next(hub, SecondHandActivity.class);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.kinds_second_hand_listview)).getRefreshableView();
        TestServer.await(() -> rows(list, R.id.kinds_second_hand_list_item_title).contains("转让九成新电动车"));
        // That thread must reach the detail screen with tid "2" as a string extra.
        assertEquals("2", tap(a, list, "转让九成新电动车").getStringExtra("tid"));
        // No login is saved in this test, so the right title button must open the login screen;
        // after a login, as in the last test, it opens the create form.
        a.findViewById(R.id.common_title_right).performClick();
        next(a, LoginActivity.class);

        // Tapping the title text opens the search screen, whose results use the pull-to-refresh
        // list and the thread row layout.
        a.findViewById(R.id.common_title_center_textview).performClick();
        SearchActivity search = next(a, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_title_edit)).setText("电动车");
        search.findViewById(R.id.search_title_search).performClick();
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.search_listview)).getRefreshableView();
        TestServer.await(() -> !rows(found, R.id.kinds_second_hand_list_item_title).isEmpty());
        // The whole row list is compared, not just checked with contains, so that any extra match
        // fails the test.
        assertEquals(List.of("转让九成新电动车"), rows(found, R.id.kinds_second_hand_list_item_title));
        assertEquals("2", tap(search, found, "转让九成新电动车").getStringExtra("tid"));
    }

    @Test
    public void threadPageAndAQuotedReply() {
        SecondHandActivity a = openList();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.kinds_second_hand_listview)).getRefreshableView();
        String views;
        // The view count is read before the page opens, because opening the page must raise it by
        // one.
        synchronized (server.store) {
            views = Store.text(server.store.find("threads", "tid", "1"), "views");
        }
        SecondHandDetailActivity d = Robolectric.buildActivity(SecondHandDetailActivity.class, tap(a, list, "闲置婴儿床出售")).setup().get();
        TextView subject = d.findViewById(R.id.subject_textview);
        ListView replies = ((PullToRefreshListView) d.findViewById(R.id.reply_listview)).getRefreshableView();
        // Waits for both the subject and the two existing replies, since either may fill first.
        TestServer.await(() -> subject.length() > 0 && rows(replies, R.id.reply_item_content_textview).size() == 2);
        assertEquals("闲置婴儿床出售", subject.getText().toString());
        // The expected text is the stored count plus one; a stored 7, for example, must be shown
        // as 8.
        assertEquals("浏览量：" + (Integer.parseInt(views) + 1), ((TextView) d.findViewById(R.id.views_textview)).getText().toString());
        assertEquals("300元", ((TextView) d.findViewById(R.id.price_textview)).getText().toString());
        assertEquals("1/2", ((TextView) d.findViewById(R.id.images_num_textview)).getText().toString());
        d.findViewById(R.id.call_layout).performClick();
        // The call button must start an intent whose data is a tel: URI with the thread's contact
        // number.
        assertEquals("tel:13812345678", shadowOf(d).getNextStartedActivity().getDataString());

        login("5", "陈刚");
        // Clicks the reply button inside the row view built for the second reply (header count +
        // 1), so that reply becomes the one quoted by the message sent next.
        replies.getAdapter().getView(replies.getHeaderViewsCount() + 1, null, replies).findViewById(R.id.reply_textview).performClick();
        TestServer.pass(0);
        ((EditText) d.findViewById(R.id.send_message_edittext)).setText("可以便宜点吗？");
        d.findViewById(R.id.send_button).performClick();
        TestServer.await(() -> rows(replies, R.id.reply_item_content_textview).size() == 3);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The new third reply must show the quoted reply as its author and content.
        assertEquals("张明：椰棕床垫，九成新。", rows(replies, R.id.quote_reply_textview).get(2));
        synchronized (server.store) {
            JsonObject row = server.store.find("thread_replies", "content", "可以便宜点吗？");
            assertEquals("1", Store.text(row, "tid"));
            assertEquals("5", Store.text(row, "uid"));
            // quote_id "2" ties the stored reply to the reply whose button was tapped above.
            assertEquals("2", Store.text(row, "quote_id"));
        }
    }

    @Test
    public void createAWantedThreadWithAPhoto() throws Exception {
        // Logs in as uid 2 before opening the list, so the right title button leads to the create
        // form rather than to login.
        login("2", "李红");
        SecondHandActivity a = openList();
        a.findViewById(R.id.common_title_right).performClick();
        CreateSecondInfoActivity c = next(a, CreateSecondInfoActivity.class);

        c.findViewById(R.id.camera_imageview).performClick();
        // The camera icon is tapped and a photo is picked, so one image goes up with the thread,
        // as checked at the end.
        TestServer.pickPhoto(c);

        c.findViewById(R.id.approve_right_button).performClick(); // 求购
        ((EditText) c.findViewById(R.id.title_edittext)).setText("求购儿童书桌");
        ((EditText) c.findViewById(R.id.description_edittext)).setText("求购一张儿童学习桌，九成新以上。");
        ((EditText) c.findViewById(R.id.pice_edittext)).setText("200");
        ((EditText) c.findViewById(R.id.telphone_edittext)).setText("12345");
        c.findViewById(R.id.submit_button).performClick();
        // A five-digit number fails the phone check and the form stays open; the corrected
        // eleven-digit number is then submitted.
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.telphone_edittext)).setText("13912345678");
        c.findViewById(R.id.submit_button).performClick();
        // A successful submit finishes the activity, so the test waits on isFinishing rather than
        // a fixed delay.
        TestServer.await(c::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            JsonObject row = server.store.find("threads", "subject", "求购儿童书桌");
            assertEquals("2", Store.text(row, "uid"));
            // method "1" is the value the store must hold for the option chosen with
            // approve_right_button above.
            assertEquals("1", Store.text(row, "method"));
            assertEquals("13912345678", Store.text(row, "contact_number"));
            // The first stored image path must contain /upload/, showing that the picked photo was
            // uploaded and linked to the thread.
            assertTrue(row.getAsJsonArray("images").get(0).getAsString().contains("/upload/"));
        }
    }
}
