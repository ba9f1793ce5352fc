package com.syvafen.yshpb.ui.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.ThreadItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.kinds.BusinessDetailActivity;
import com.syvafen.yshpb.ui.secondhand.SecondHandDetailActivity;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import apiserver.ApiServer;

/** Job 10: favourite shops and second-hand posts, opening and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MyFavActivityTest {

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
        u.setLoginType("1");
        LoginUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), u, false);
    }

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

    private static <T extends View> T pageOf(ViewPager pager, Class<T> cls) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (cls.isInstance(pager.getChildAt(i))) {
                return cls.cast(pager.getChildAt(i));
            }
        }
        return null;
    }

    private static String started(Activity a, String extra) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent.getComponent().getClassName() + " " + intent.getExtras().get(extra);
    }

    @Test
    public void favouritesOpenAndDelete() {
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        pc.findViewById(R.id.myfav_view).performClick();
        Intent intent = shadowOf(pc).getNextStartedActivity();
        MyFavActivity fav = Robolectric.buildActivity(MyFavActivity.class, intent).setup().get();
        ViewPager pager = fav.findViewById(R.id.myfav_view_pager);
        MyFavBisView shops = pageOf(pager, MyFavBisView.class);
        ListView list = shops.<PullToRefreshListView>findViewById(R.id.myfav_listview).getRefreshableView();
        TestServer.await(() -> rowOf(list, ShopItem.class, s -> "9002".equals(s.getCollectId())) >= 0);
        int row = rowOf(list, ShopItem.class, s -> "9002".equals(s.getCollectId()));
        View view = list.getAdapter().getView(row, null, list);
        view.findViewById(R.id.myfav_bis_item_layout).performClick();
        assertEquals(BusinessDetailActivity.class.getName() + " 9005", started(fav, "shopId"));

        shops.findViewById(R.id.myfav_edit_layout).performClick();
        view.findViewById(R.id.myfav_bis_item_layout).performClick();
        shops.findViewById(R.id.myfav_del_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        TestServer.await(() -> rowOf(list, ShopItem.class, s -> "9002".equals(s.getCollectId())) < 0);
        synchronized (server.store) {
            assertNull(server.store.find("collects", "collect_id", "9002"));
        }

        pager.setCurrentItem(1);
        MyFavSecondHandView posts = pageOf(pager, MyFavSecondHandView.class);
        ListView threads = posts.<PullToRefreshListView>findViewById(R.id.myfav_secondhand_listview).getRefreshableView();
        TestServer.await(() -> rowOf(threads, ThreadItem.class, t -> "9003".equals(t.getTid())) >= 0);
        int t = rowOf(threads, ThreadItem.class, x -> "9003".equals(x.getTid()));
        threads.getAdapter().getView(t, null, threads).findViewById(R.id.myfav_item_layout).performClick();
        assertEquals(SecondHandDetailActivity.class.getName() + " 9003", started(fav, "tid"));
    }
}
