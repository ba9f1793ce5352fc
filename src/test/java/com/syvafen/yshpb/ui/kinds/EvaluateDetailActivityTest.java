package com.syvafen.yshpb.ui.kinds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.CommentItem;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvaluateDetailActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void reviewsAreListedAndANewOneIsStoredAndShown() {
        BusinessDetailActivityTest.login("5");
        BusinessDetailActivity shop = BusinessDetailActivityTest.firstTopShop();
        shop.findViewById(R.id.shop_info_eval_layout).performClick();
        EvaluateDetailActivity e = Robolectric.buildActivity(EvaluateDetailActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) e.findViewById(R.id.evl_listview)).getRefreshableView();
        TestServer.await(() -> rows(list) > 0);
        int before = rows(list);
        assertEquals(String.valueOf(before), ((TextView) e.findViewById(R.id.comment_detail_evaluate_count_textview)).getText().toString());

        e.findViewById(R.id.evaluate_detail_bt).performClick();
        ShadowActivity.IntentForResult toWrite = shadowOf(e).getNextStartedActivityForResult();
        EvaluateShopActivity w = Robolectric.buildActivity(EvaluateShopActivity.class, toWrite.intent).setup().get();
        ((EditText) w.findViewById(R.id.comment_edittext)).setText("阿姨做事细心，准时。");
        w.findViewById(R.id.common_title_right).performClick();
        assertEquals("请为商家评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) w.findViewById(R.id.comment_ratingbar)).setRating(4);
        w.findViewById(R.id.common_title_right).performClick();
        TestServer.await(w::isFinishing);
        shadowOf(e).receiveResult(toWrite.intent, shadowOf(w).getResultCode(), null);
        TestServer.await(() -> rows(list) == before + 1);
        CommentItem newest = (CommentItem) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("阿姨做事细心，准时。", newest.getContent());
    }
}
