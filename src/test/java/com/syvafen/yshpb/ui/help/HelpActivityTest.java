/*
 * Drives the help tab from the main screen to the counselor-count form, submits a phone number,
 * and checks both the toast and the row the test server stored. A second test checks that empty or
 * malformed input is caught on the form itself. Each test starts the test server first, and the
 * stored row is read while holding the store's lock.
 */
package com.syvafen.yshpb.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.ui.YshPBMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void helpTabCountsTheCounselorsPhone() {
        YshPBMainActivity main = Robolectric.buildActivity(YshPBMainActivity.class).setup().get();
        main.findViewById(R.id.tab_help_btn).performClick();
        // The help tab lives inside the main activity's local activity manager, so its screen is
        // taken from there rather than built on its own.
        HelpActivity help = (HelpActivity) main.getLocalActivityManager().getCurrentActivity();
        help.findViewById(R.id.common_title_right).performClick();
        // The start from the title button is recorded on the main activity, so the form's intent
        // is read from main's shadow and the form is built from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        CounselorCountActivity count = Robolectric.buildActivity(CounselorCountActivity.class, next).setup().get();
        ((EditText) count.findViewById(R.id.counselor_count_input_edit)).setText("13955556666");
        count.findViewById(R.id.counselor_count_submit_button).performClick();
        // Waiting until the form finishes lets the reply arrive before the toast and the stored
        // row are checked.
        TestServer.await(count::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        Store st = TestServer.start().store;
        // The lock is the store object itself, the same monitor the other tests take when they
        // read or change rows.
        synchronized (st) {
            JsonObject row = st.find("equipment_logs", "phone", "13955556666");
            assertNotNull(row);
            assertEquals("1", Store.text(row, "type"));
        }
    }

    @Test
    public void emptyOrWrongPhoneIsRefusedBeforeAnyRequest() {
        CounselorCountActivity count = Robolectric.buildActivity(CounselorCountActivity.class).setup().get();
        count.findViewById(R.id.counselor_count_submit_button).performClick();
        assertEquals("请输入辅导员的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) count.findViewById(R.id.counselor_count_input_edit)).setText("12345");
        count.findViewById(R.id.counselor_count_submit_button).performClick();
        assertEquals("输入的手机号不正确", ShadowToast.getTextOfLatestToast());
        // the button is disabled only while a request is out
        assertTrue(count.findViewById(R.id.counselor_count_submit_button).isEnabled());
        // A form that is still open confirms that neither tap got as far as submitting.
        assertFalse(count.isFinishing());
    }
}
