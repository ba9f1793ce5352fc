/*
 * Covers the settings screen and the pages it opens under Robolectric, with user 1 logged in
 * before each test. Every test reaches SettingActivity the way a user does, through the personal
 * center. Results are read from views, toasts, shared preferences, dialogs and the server's store.
 * The update test edits the stored version row and restores it in a finally block, so that later
 * code sees the released value again.
 */
package com.syvafen.yshpb.ui.setting;

import static com.syvafen.yshpb.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.MessageItem;
import com.syvafen.yshpb.ui.pc.PersonalCenterActivity;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Store;

/** Jobs 20-22: feedback from the settings, the settings themselves (push, cache, Weibo, update, about), messages. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Logged in for every test; the feedback test relies on the stored uid being "1".
        TestServer.login("1", "张明");
    }

    /**
     * Opens the settings through the personal center's setting row. It is also called mid-test to
     * get a fresh instance, which must show saved state rather than the first instance's memory.
     */
    private static SettingActivity openSettings() {
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        pc.findViewById(R.id.setting_view).performClick();
        return next(pc, SettingActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pushCacheAndWeiboBinding() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.set_msg_manage_slip_button).performClick();
        // The slip button must write "1" under share_my_location in the setting_prefence file; the
        // empty default makes the check fail if nothing was written.
        assertEquals("1", settings.getSharedPreferences("setting_prefence", 0).getString("share_my_location", ""));
        settings.findViewById(R.id.clear_system_cache).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        // Binding is asynchronous: the label changes from 绑定 to 解绑 only after it finishes, and a
        // newly opened settings screen must show the same, proving the state was saved. Unbinding
        // is checked without waiting, so it must take effect at once.
        assertEquals("绑定", text(settings, R.id.sina_isbind));
        settings.findViewById(R.id.sina_bind_unbind).performClick();
        TestServer.await(() -> "解绑".equals(text(settings, R.id.sina_isbind)));
        assertEquals("解绑", text(openSettings(), R.id.sina_isbind));
        settings.findViewById(R.id.sina_bind_unbind).performClick();
        assertEquals("绑定", text(settings, R.id.sina_isbind));
        assertEquals("绑定", text(openSettings(), R.id.sina_isbind));
    }

    @Test
    public void updateCheckAndAbout() {
        SettingActivity settings = openSettings();
        // The version row is changed under the store's lock, as every other store change in these
        // tests is.
        JsonObject version = server.store.find("versions", "device_type", "android");
        String released = Store.text(version, "versionCode");
        synchronized (server.store) {
            // Raising versionCode to 99 must make the check find a newer version and show a dialog
            // whose title ends with "v" plus the stored versionName.
            version.addProperty("versionCode", "99");
        }
        try {
            settings.findViewById(R.id.ysh_update_view).performClick();
            // The dialog is awaited until it is showing and has its title view, so the title is
            // read only once it exists.
            TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_title) != null);
            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_title);
            assertTrue(title.getText().toString().endsWith("v" + Store.text(version, "versionName")));
        } finally {
            synchronized (server.store) {
                // Restores the released code even when an assertion above fails.
                version.addProperty("versionCode", released);
            }
        }

        settings.findViewById(R.id.aboutus_view).performClick();
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        // The about text fills in asynchronously, so the test waits until it contains the
        // service-phone line.
        TestServer.await(() -> text(about, R.id.aboutus_content_textview).contains("客服电话：114"));
    }

    @Test
    public void feedbackFromSettings() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.feedback_view).performClick();
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        // Submitting with an empty field is refused with a toast; after text is entered, the same
        // button sends it and closes the page.
        feedback.findViewById(R.id.common_title_right).performClick();
        assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_edittext)).setText("订单页能否显示配送进度");
        feedback.findViewById(R.id.common_title_right).performClick();
        TestServer.await(feedback::isFinishing);
        synchronized (server.store) {
            // Exactly one feedback row with type "1", uid "1" and this text must exist, so a
            // duplicate submit would also fail.
            assertEquals(1, server.store.where("feedback", r -> "1".equals(Store.text(r, "type"))
                    && "1".equals(Store.text(r, "uid")) && "订单页能否显示配送进度".equals(Store.text(r, "description"))).size());
        }
    }

    @Test
    public void messagesAndMessagePage() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.new_message_view).performClick();
        MessageActivity messages = next(settings, MessageActivity.class);
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.newmessage_listview)).getRefreshableView();
        // Waits until the adapter holds at least three messages besides the header and footer
        // views.
        TestServer.await(() -> list.getAdapter().getCount() >= list.getHeaderViewsCount() + list.getFooterViewsCount() + 3);
        // Header count plus one selects the second message.
        int row = list.getHeaderViewsCount() + 1;
        assertEquals("洗车券限时抢购", ((MessageItem) list.getAdapter().getItem(row)).getTitle());
        // The tap goes to item_layout inside a freshly built row view, and that is what must open
        // the message page.
        list.getAdapter().getView(row, null, list).findViewById(R.id.item_layout).performClick();
        MessageInfoActivity info = next(messages, MessageInfoActivity.class);
        assertEquals("洗车券限时抢购", text(info, R.id.message_title_textview));
        assertTrue(text(info, R.id.message_content_textview).contains("洗车券限时抢购，先到先得"));
    }
}
