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
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.PublishItem;
import com.syvafen.yshpb.logic.model.ThreadItem;
import com.syvafen.yshpb.logic.model.UserItem;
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

/** Jobs 11-12: my publishes by review state (open, look at the order, delete) and my second-hand posts. */
@RunWith(RobolectricTestRunner.class)
public class MyPublishActivityTest {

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

    private static <T> View awaitRow(ListView list, Class<T> type, Predicate<T> test) {
        TestServer.await(() -> rowOf(list, type, test) >= 0);
        int row = rowOf(list, type, test);
        return list.getAdapter().getView(row, null, list);
    }

    private static Intent opened(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static MyPublishPagerView pageWith(ViewPager pager, ListView not) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View list = pager.getChildAt(i).<PullToRefreshListView>findViewById(R.id.mypublish_listview).getRefreshableView();
            if (list != not) {
                return (MyPublishPagerView) pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void publishesOpenOrderAndDelete() {
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        pc.findViewById(R.id.mypublish_view).performClick();
        MyPublishActivity mine = Robolectric.buildActivity(MyPublishActivity.class, opened(pc, MyPublishActivity.class)).setup().get();
        ViewPager pager = mine.findViewById(R.id.mypublish_view_pager);
        ListView passed = ((PullToRefreshListView) pager.getChildAt(0).findViewById(R.id.mypublish_listview)).getRefreshableView();
        awaitRow(passed, PublishItem.class, p -> "9001".equals(p.getPubId())).findViewById(R.id.lookorder_button).performClick();
        assertEquals("9006", opened(mine, MyOrderInfoActivity.class).getStringExtra("orderId"));
        awaitRow(passed, PublishItem.class, p -> "9002".equals(p.getPubId())).findViewById(R.id.mypublish_item_layout).performClick();
        MyPublishInfoActivity info = Robolectric.buildActivity(MyPublishInfoActivity.class, opened(mine, MyPublishInfoActivity.class)).setup().get();
        assertEquals("找钟点工", ((TextView) info.findViewById(R.id.title_textview)).getText().toString());

        pager.setCurrentItem(1);
        MyPublishPagerView reviewing = pageWith(pager, passed);
        ListView list = reviewing.<PullToRefreshListView>findViewById(R.id.mypublish_listview).getRefreshableView();
        View row = awaitRow(list, PublishItem.class, p -> "9004".equals(p.getPubId()));
        reviewing.findViewById(R.id.mypublish_edit_layout).performClick();
        row.findViewById(R.id.mypublish_item_layout).performClick();
        reviewing.findViewById(R.id.mypublish_del_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        TestServer.await(() -> rowOf(list, PublishItem.class, p -> "9004".equals(p.getPubId())) < 0
                && rowOf(list, PublishItem.class, p -> "9003".equals(p.getPubId())) >= 0);
        synchronized (server.store) {
            assertNull(server.store.find("needs", "id", "9004"));
        }
    }

    @Test
    public void mySecondHandPosts() {
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        pc.findViewById(R.id.secondhand_view).performClick();
        MySecondHandActivity mine = Robolectric.buildActivity(MySecondHandActivity.class, opened(pc, MySecondHandActivity.class)).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.kinds_second_hand_listview)).getRefreshableView();
        TestServer.await(() -> rowOf(list, ThreadItem.class, t -> "9001".equals(t.getTid())) >= 0);
        assertEquals(-1, rowOf(list, ThreadItem.class, t -> "9003".equals(t.getTid())));
        int row = rowOf(list, ThreadItem.class, t -> "9001".equals(t.getTid()));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertEquals("9001", opened(mine, SecondHandDetailActivity.class).getStringExtra("tid"));
    }
}
