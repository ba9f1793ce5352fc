/*
 * Publishes a wanted house post through the publish screen and checks the row the server stored.
 * The test waits for the house data to be cached in shared preferences before opening the form. It
 * fills two of the four attribute rows, attaches a photo and picks the right-hand approve option.
 * A first submit without a title exercises the validation toast. A full submit then finishes the
 * screen, and the stored post is read while holding the store's lock.
 */
package com.syvafen.yshpb.ui.kinds.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Store;

/** Job 13: publishing a house post with attributes and a photo. */
@RunWith(RobolectricTestRunner.class)
public class SecondPublishActivityTest {

    /**
     * Kept from `setUp` so the test can read the post the server stored.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @Test
    public void publishAWantedHouseWithAPhoto() throws Exception {
        SecondActivity hub = Robolectric.buildActivity(SecondActivity.class).setup().get();
        SecondHouseActivity houses = SecondActivityTest.cell(hub, "二手房", SecondHouseActivity.class);
        // The form is opened only once the house data is cached under this key; its attribute rows
        // are awaited next.
        TestServer.await(() -> !SharedPreferencesUtil.getSharedPreferences(hub, "sp_key_second_house_data", "").isEmpty());
        houses.findViewById(R.id.common_title_right).performClick();
        SecondPublishActivity p = TestServer.next(houses, SecondPublishActivity.class);
        LinearLayout attrs = p.findViewById(R.id.ysh_second_attr_layout);
        // Rows arrive asynchronously, and the indexes used below assume this set of four rows in
        // this order.
        TestServer.await(() -> attrs.getChildCount() == 4);

        ((EditText) attrs.getChildAt(1).findViewById(R.id.second_attr_input_edit)).setText("90"); // 面积
        attrs.getChildAt(0).findViewById(R.id.second_child_attr_select_layout).performClick(); // 户型 / 室
        ListView rooms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.common_popup_listview);
        // Position 2 is the third entry, which is why the stored room value is checked as 3.
        rooms.performItemClick(null, 2, 0); // 三室

        p.findViewById(R.id.camera_imageview).performClick();
        // Supplies a photo to the screen; the stored post later holds exactly one image URL under
        // /upload/.
        TestServer.pickPhoto(p);

        p.findViewById(R.id.approve_right_button).performClick(); // 求购
        ((EditText) p.findViewById(R.id.description_edittext)).setText("求购海州区三室，近学校。");
        p.findViewById(R.id.submit_button).performClick();
        // Validation runs before any request: with no title, submit only shows a toast and the
        // form stays open.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.title_edittext)).setText("求购三室学区房");
        ((EditText) p.findViewById(R.id.pice_edittext)).setText("800000");
        ((EditText) p.findViewById(R.id.name_edittext)).setText("孙先生");
        p.findViewById(R.id.submit_button).performClick();
        // A successful submit finishes the activity, which the wait polls for.
        TestServer.await(p::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        synchronized (server.store) {
            JsonObject row = server.store.find("market_posts", "title", "求购三室学区房");
            assertEquals("601", Store.text(row, "catid"));
            assertEquals("1", Store.text(row, "type_id"));
            // needway is expected as 2 after the right-hand approve option was chosen.
            assertEquals("2", Store.text(row, "needway"));
            assertEquals("孙先生", Store.text(row, "username"));
            assertEquals(1, row.getAsJsonArray("images").size());
            assertTrue(row.getAsJsonArray("images").get(0).getAsString().contains("/upload/"));
            String stored = row.get("attrs").toString();
            // Attributes are stored as JSON, and the checks look for alias and value pairs in its
            // text, so the order of fields inside each object does not matter.
            assertTrue(stored, stored.contains("\"alias\":\"mianji\"") && stored.contains("\"attrvalue\":\"90\""));
            assertTrue(stored, stored.contains("\"alias\":\"room\"") && stored.contains("\"attrvalue\":\"3\""));
        }
    }
}
