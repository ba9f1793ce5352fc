/*
 * Drives the shop search end to end under Robolectric: from the kinds home screen it opens the
 * search screen, checks that an empty word is refused, searches a word, opens the single matching
 * shop, and then checks that the word comes back in the history list when part of it is typed. The
 * static helpers from KindsActivityTest and TestServer provide the screens, rows and started
 * intents it checks.
 */
package com.syvafen.yshpb.ui.search;

import static com.syvafen.yshpb.TestServer.next;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.click;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.home;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.list;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.row;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.rows;
import static com.syvafen.yshpb.ui.kinds.KindsActivityTest.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.ui.kinds.BusinessDetailActivity;
import com.syvafen.yshpb.ui.kinds.KindsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        // Each test begins with the test server started, because the search below waits for its
        // reply.
        TestServer.start();
    }

    @Test
    public void searchFindsShopsKeepsTheWordAndOpensAShop() {
        KindsActivity home = home();
        home.findViewById(R.id.kinds_title_search).performClick();
        SearchActivity s = next(home, SearchActivity.class);
        EditText word = s.findViewById(R.id.search_title_edit);
        // Tapping search while the field is still empty must only raise the toast checked on the
        // next line.
        s.findViewById(R.id.search_title_search).performClick();
        assertEquals("搜索的内容不能为空", ShadowToast.getTextOfLatestToast());

        word.setText("红酒");
        s.findViewById(R.id.search_title_search).performClick();
        ListView list = list(s, R.id.search_listview);
        // The search answer arrives asynchronously, so the test waits until the list holds exactly
        // one row before it reads that row.
        TestServer.await(() -> rows(list) == 1);
        assertEquals("海州红酒坊", ((ShopItem) row(list, 0)).getName());
        click(list, 0);
        Intent shop = started(s);
        assertEquals(BusinessDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The shop id reaches the detail screen as the int extra shopId, and the default 0 would
        // show up only if the extra were missing.
        assertEquals(18, shop.getIntExtra("shopId", 0));

        // the word is kept: typing part of it offers it again
        word.setText("红");
        ListView history = s.findViewById(R.id.search_history_listview);
        // Typing the prefix must leave exactly one history entry, the earlier word, and tapping
        // position 0 must put the full word back in the field.
        assertEquals(1, history.getAdapter().getCount());
        history.performItemClick(null, 0, 0);
        assertEquals("红酒", word.getText().toString());
    }
}
