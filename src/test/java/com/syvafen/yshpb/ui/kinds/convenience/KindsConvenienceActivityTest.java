/*
 * Drives the convenience screens end to end under Robolectric against the test API server. Each
 * test enters through the home screen's "便民服务" tile, taps a row chosen by its visible text, and
 * builds the activity that tap started. Helpers read the view tree: tagged finds a tile by the
 * KindItem in its tag, and text joins the visible texts of a row. page fetches a URL so that the
 * address a WebView loaded can be checked against what the server serves. login saves a user
 * through LoginUtil, so every tap after it takes the logged-in path. A test that checks the login
 * gate taps once before calling login.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import static com.syvafen.yshpb.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.kinds.KindsActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;

/** Jobs 1-6 of the convenience area, each opened from the 便民服务 list the home tile opens. */
@RunWith(RobolectricTestRunner.class)
public class KindsConvenienceActivityTest {

    /**
     * The server returned in setUp for the current test; its store is read to check side effects
     * such as a recorded query.
     */
    private ApiServer server;

    /**
     * TestServer.start is called once before the class runs and again before each test; only the
     * instance from setUp is kept in the field.
     */
    @BeforeClass
    public static void startEarly() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    /** The home screen's 便民服务 tile opens the list; returns it once the types have arrived. */
    private static KindsConvenienceActivity openList() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tile is searched.
        KindsActivity home = Robolectric.buildActivity(KindsActivity.class).setup().get();
        // If no view carries a KindItem named "便民服务", tagged returns null and the performClick
        // below fails with a NullPointerException.
        View tile = tagged(home.findViewById(R.id.kinds_list_view), "便民服务");
        tile.performClick();
        KindsConvenienceActivity conv = next(home, KindsConvenienceActivity.class);
        ListView list = conv.findViewById(R.id.kinds_convenience_listview);
        // The list fills asynchronously; more than 10 rows is treated as loaded, while the full
        // list checked in the first test has 16.
        TestServer.await(() -> list.getCount() > 10);
        return conv;
    }

    /** Taps the entry whose row shows the name and returns the intent it started. */
    private static Intent tap(Activity a, int listId, String name) {
        AdapterView<?> list = a.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView builds a fresh row for any position, so rows that
            // are not laid out can still be matched; contains allows partial matches, and the
            // first match wins.
            if (text(list.getAdapter().getView(i, null, list)).contains(name)) {
                list.performItemClick(null, i, i);
                // The intent comes from the shadow activity's started-activity queue, so the
                // result is null if the click started nothing.
                return shadowOf(a).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + name);
    }


    /**
     * Searches depth first, the root included, for the first view whose tag is a KindItem with
     * exactly this name, and returns null if none matches.
     */
    private static View tagged(View root, String name) {
        if (root.getTag() instanceof KindItem && name.equals(((KindItem) root.getTag()).getName())) {
            return root;
        }
        // The instanceof test comes first in the loop condition, so leaf views skip the loop and
        // the cast never fails.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = tagged(((ViewGroup) root).getChildAt(i), name);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The texts a view shows, joined. */
    private static String text(View v) {
        // A TextView that is not VISIBLE adds an empty string, so hidden labels never match a
        // search or an expected row text.
        if (v instanceof TextView) {
            return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            // Each child's text is followed by a space. A row with "B" and "百世快递" gives "B 百世快递 ",
            // and a row whose letter label is hidden gives " 申通快递 ".
            b.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
        }
        return b.toString();
    }

    private static String title(Activity a) {
        // A screen uses one of two title views; both are joined so either one counts. A missing id
        // yields null, which text turns into "", and callers trim the result.
        return text(a.findViewById(R.id.common_title_center_text)) + text(a.findViewById(R.id.common_title_center_textview));
    }

    private static String page(String url) throws Exception {
        // Reads the whole response body as UTF-8 and closes the stream through try-with-resources,
        // even if reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void login(String uid, String phone) {
        UserItem user = new UserItem();
        user.setUid(uid);
        // The token is built from the uid, so uid "1" gets "e-token-1"; the flag false is passed
        // on to LoginUtil as is.
        user.setToken("e-token-" + uid);
        user.setTelphone(phone);
        user.setLoginType("0");
        LoginUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), user, false);
    }

    @Test
    public void homeTileOpensTheConvenienceList() {
        KindsConvenienceActivity conv = openList();
        ListView list = conv.findViewById(R.id.kinds_convenience_listview);
        // 16 convenience types, with "银行ATM" in the first row and "加油站" in the last.
        assertEquals(16, list.getCount());
        assertEquals("便民服务", title(conv).trim());
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("银行ATM"));
        assertTrue(text(list.getAdapter().getView(15, null, list)).contains("加油站"));
    }

    @Test
    public void nearbyBanksByDistanceAndBySubKind() {
        KindsConvenienceActivity conv = openList();
        ConvenienceSubKindsActivity banks = TestServer.launch(tap(conv, R.id.kinds_convenience_listview, "银行ATM"),
                ConvenienceSubKindsActivity.class);
        // The rows live in the ListView inside the pull-to-refresh wrapper, which can hold header
        // views; h shifts every row position past them.
        ListView list = ((PullToRefreshListView) banks.findViewById(R.id.convenience_listview)).getRefreshableView();
        int h = list.getHeaderViewsCount();
        // Six nearby banks are expected; the first row shows the branch name with its distance,
        // 309m, and its address.
        TestServer.await(() -> list.getAdapter().getCount() == h + 6);
        String first = text(list.getAdapter().getView(h, null, list));
        assertTrue(first, first.contains("建设银行连云港分行营业部 309m") && first.contains("地址:海州区海连中路11号"));
        assertFalse(((TextView) banks.findViewById(R.id.convenience_sub_address_textview)).getText().toString().isEmpty());

        // The select layout opens a popup of bank kinds. Picking position 2 reloads the list with
        // two rows and sets the select label to "建设银行".
        banks.findViewById(R.id.convenience_select_layout).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView kinds = pop.getContentView().findViewById(R.id.my_popwindow_listview);
        kinds.performItemClick(null, 2, 2);
        TestServer.await(() -> list.getAdapter().getCount() == h + 2);
        assertTrue(text(list.getAdapter().getView(h + 1, null, list)).contains("建设银行"));
        assertEquals("建设银行", ((TextView) banks.findViewById(R.id.convenience_select_textview)).getText().toString());
    }

    @Test
    public void partnerPagesOpenWithTheUser() throws Exception {
        KindsConvenienceActivity conv = openList();
        // Without a saved user, the "火车票" tap starts LoginActivity instead of the ticket page.
        assertEquals(LoginActivity.class.getName(),
                tap(conv, R.id.kinds_convenience_listview, "火车票").getComponent().getClassName());

        login("1", "13812345678");
        TrainTicketActivity train = TestServer.launch(tap(conv, R.id.kinds_convenience_listview, "火车票"), TrainTicketActivity.class);
        String url = shadowOf((android.webkit.WebView) train.findViewById(R.id.train_ticket_webview)).getLastLoadedUrl();
        // After login the page URL carries the uid as a query parameter, and the fetched page
        // shows the user's name.
        assertTrue(url, url.endsWith("/html5/huochepiao?uid=1"));
        assertEquals("火车票", title(train).trim());
        assertTrue(page(url).contains("用户：张明"));

        AirTicketActivity air = TestServer.launch(tap(conv, R.id.kinds_convenience_listview, "飞机票"), AirTicketActivity.class);
        // The air ticket screen reuses the WebView id train_ticket_webview.
        assertTrue(page(shadowOf((android.webkit.WebView) air.findViewById(R.id.train_ticket_webview)).getLastLoadedUrl())
                .contains("飞机票预订"));

        // Opening "违章查询" adds one row to the server's wftj_queries table. The size before the tap
        // is the index of the new row, whose uid must be "1".
        int before = server.store.table("wftj_queries").size();
        TestServer.launch(tap(conv, R.id.kinds_convenience_listview, "违章查询"), TrainTicketActivity.class);
        TestServer.await(() -> server.store.table("wftj_queries").size() == before + 1);
        assertEquals("1", server.store.table("wftj_queries").get(before).get("uid").getAsString());
    }

    @Test
    public void parcelIsTrackedAtTheChosenCompany() throws Exception {
        KindsConvenienceActivity conv = openList();
        ExpressActivity express = TestServer.launch(tap(conv, R.id.kinds_convenience_listview, "快递查询"), ExpressActivity.class);
        ((EditText) express.findViewById(R.id.express_number_edit)).setText("SF1234567890");
        express.findViewById(R.id.express_query_button).performClick();
        // A tracking number without a company is refused with this toast before any query is sent.
        assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());

        express.findViewById(R.id.express_company_layout).performClick();
        // The pick intent is kept, because it is passed back with the result below.
        Intent pick = shadowOf(express).getNextStartedActivity();
        ExpressCompanyActivity companies = TestServer.launch(pick, ExpressCompanyActivity.class);
        ListView list = companies.findViewById(R.id.express_company_listview);
        TestServer.await(() -> list.getCount() == 10);
        assertEquals("B 百世快递 ", text(list.getAdapter().getView(0, null, list)));
        assertEquals(" 申通快递 ", text(list.getAdapter().getView(4, null, list)));
        assertEquals("Z 中通快递 ", text(list.getAdapter().getView(9, null, list)));
        // Tapping the row finishes the picker with a result intent. receiveResult hands that
        // intent to the express screen with RESULT_OK, which sets the company label to "顺丰速运".
        list.getAdapter().getView(3, null, list).performClick(); // S 顺丰速运
        assertTrue(companies.isFinishing());
        shadowOf(express).receiveResult(pick, Activity.RESULT_OK, shadowOf(companies).getResultIntent());
        assertEquals("顺丰速运", ((TextView) express.findViewById(R.id.express_company_text)).getText().toString());

        express.findViewById(R.id.express_query_button).performClick();
        // With both the number and the company set, the query opens the detail screen, whose
        // WebView URL serves the tracking page.
        ExpressDetailActivity detail = next(express, ExpressDetailActivity.class);
        String url = shadowOf((android.webkit.WebView) detail.findViewById(R.id.express_detail_webview)).getLastLoadedUrl();
        assertTrue(page(url).contains("快件已签收"));
    }

    @Test
    public void moviesAndAMoviesPage() {
        KindsConvenienceActivity conv = openList();
        MovieActivity movies = TestServer.launch(tap(conv, R.id.kinds_convenience_listview, "电影"), MovieActivity.class);
        ListView list = movies.findViewById(R.id.movie_listview);
        // Five movies are expected; the first row's text must contain the name shown on the detail
        // screen that tapping the row opens.
        TestServer.await(() -> list.getCount() == 5);
        String first = text(list.getAdapter().getView(0, null, list));
        list.performItemClick(null, 0, 0);
        MovieDetailActivity detail = next(movies, MovieDetailActivity.class);
        String name = ((TextView) detail.findViewById(R.id.movie_info_name)).getText().toString();
        assertFalse(name.isEmpty());
        assertTrue(first.contains(name));

        movies.findViewById(R.id.movie_download_app_btn).performClick();
        Intent download = shadowOf(movies).getNextStartedActivity();
        // The download button starts a screen with a "title" extra and a "url" extra pointing at
        // the film page.
        assertEquals("院线通下载", download.getStringExtra("title"));
        assertTrue(download.getStringExtra("url").endsWith("/html5/film"));
    }

    @Test
    public void numberLookupAndAddingAMerchant() {
        KindsConvenienceActivity conv = openList();
        NumOnlineActivity numbers = TestServer.launch(tap(conv, R.id.kinds_convenience_listview, "号码百事通"), NumOnlineActivity.class);
        ListView list = numbers.findViewById(R.id.num_online_listview);
        numbers.findViewById(R.id.num_online_button).performClick();
        // An empty search box is refused with a toast before any search runs.
        assertEquals("搜索的内容不能为空", ShadowToast.getTextOfLatestToast());
        numbers.findViewById(R.id.common_title_right).performClick();
        // Adding a merchant needs a login, so without a user the title's right button starts
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(numbers).getNextStartedActivity().getComponent().getClassName());

        login("2", "13912345678");
        numbers.findViewById(R.id.common_title_right).performClick();
        NumOnlineAddActivity add = next(numbers, NumOnlineAddActivity.class);
        ((EditText) add.findViewById(R.id.num_online_add_name)).setText("海州洗衣店");
        ((EditText) add.findViewById(R.id.num_online_add_phone)).setText("12");
        ((EditText) add.findViewById(R.id.num_online_add_address)).setText("海州区建设路9号");
        add.findViewById(R.id.common_title_right).performClick();
        // A phone of "12" is rejected; the 11-digit number below passes, and the add screen
        // finishes once the merchant is saved.
        assertEquals("请输入正确的电话", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.num_online_add_phone)).setText("13700001111");
        add.findViewById(R.id.common_title_right).performClick();
        TestServer.await(add::isFinishing);

        ((EditText) numbers.findViewById(R.id.num_online_edit)).setText("海州洗衣店");
        numbers.findViewById(R.id.num_online_button).performClick();
        // Searching the new merchant's name returns exactly one row, which shows the phone that
        // was saved.
        TestServer.await(() -> list.getCount() == 1);
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("13700001111"));
    }
}
