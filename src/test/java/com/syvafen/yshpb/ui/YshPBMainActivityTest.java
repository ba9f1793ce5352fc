/*
 * Robolectric tests of the main tab screen, with a local test server started before each test. One
 * test clicks each tab and checks the hosted screen and the selection, one checks the double back
 * press, and three drive the update check. For the update tests, the server's android version row
 * is rewritten through setVersion and setApkUrl under the store's lock, and the old values are put
 * back in finally. awaitUpdateDialog picks out the update dialog owned by this test's own
 * activity.
 */
package com.syvafen.yshpb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.ui.help.HelpActivity;
import com.syvafen.yshpb.ui.kinds.KindsActivity;
import com.syvafen.yshpb.ui.near.NearActivity;
import com.syvafen.yshpb.ui.pc.PersonalCenterActivity;
import com.syvafen.yshpb.ui.publish.PublishActivity;
import com.syvafen.yshpb.widget.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class YshPBMainActivityTest {

    /**
     * TABS and SCREENS are parallel arrays: clicking TABS[i] must bring up an activity of class
     * SCREENS[i].
     */
    private static final int[] TABS = {R.id.tab_kinds_btn, R.id.tab_near_btn, R.id.tab_publish_btn,
            R.id.tab_person_btn, R.id.tab_help_btn};
    private static final Class<?>[] SCREENS = {KindsActivity.class, NearActivity.class, PublishActivity.class,
            PersonalCenterActivity.class, HelpActivity.class};

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void eachTabShowsItsScreenAndIsSelected() {
        YshPBMainActivity main = Robolectric.buildActivity(YshPBMainActivity.class).setup().get();
        FrameLayout frame = (FrameLayout) main.findViewById(R.id.ysh_main_content_frame);
        // The order visits every tab and ends on index 0, so returning to the first tab after the
        // others is checked as well.
        for (int i : new int[] {1, 2, 3, 4, 0}) {
            main.findViewById(TABS[i]).performClick();
            Activity shown = main.getLocalActivityManager().getCurrentActivity();
            assertEquals(SCREENS[i], shown.getClass());
            // The hosted activity's decor view must be the frame's first child, which shows the
            // screen was actually placed in the content frame.
            assertSame(shown.getWindow().getDecorView(), frame.getChildAt(0));
            for (int j = 0; j < TABS.length; j++) {
                // Exactly one tab is selected after each click: the one just clicked.
                assertEquals(i == j, main.findViewById(TABS[j]).isSelected());
            }
        }
    }

    @Test
    public void backTwiceWithinASecondExits() {
        YshPBMainActivity main = Robolectric.buildActivity(YshPBMainActivity.class).setup().get();
        // A first back press only warns with a toast and leaves the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出程序...", ShadowToast.getTextOfLatestToast());
        // A second press straight after the first finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // setVersion("2", "1") gives the row versionCode 2 and versionName "2.0", which the dialog
        // title is expected to end with.
        String[] old = setVersion("2", "1");
        try {
            YshPBMainActivity main = Robolectric.buildActivity(YshPBMainActivity.class).setup().get();
            Dialog dialog = awaitUpdateDialog(main);
            assertTrue(((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString().endsWith("v2.0"));
            dialog.findViewById(R.id.common_dialog_confirm).performClick();
            // The dialog shown latest after confirming is taken as the download progress dialog.
            Dialog progress = ShadowDialog.getLatestDialog();
            // The download finishes off the test thread, so the test polls until the install
            // intent has been started.
            TestServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertTrue(((TextView) progress.findViewById(android.R.id.message)).getText().toString().contains("100%"));
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(install.getData().getPath());
            // The saved file must hold exactly the body expected from the test server for
            // /apk/yshpb.apk.
            assertEquals("apk of /apk/yshpb.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
            // Deletes the downloaded file so it does not outlive the test.
            apk.delete();
        } finally {
            setVersion(old[0], old[1]);
        }
    }

    @Test
    public void aFailedDownloadClosesItsProgressDialog() {
        String[] old = setVersion("2", "1");
        String url = setApkUrl("ftp://localhost/yshpb.apk"); // not an http address: the download throws
        try {
            YshPBMainActivity main = Robolectric.buildActivity(YshPBMainActivity.class).setup().get();
            awaitUpdateDialog(main).findViewById(R.id.common_dialog_confirm).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            // Waits for the failure path to close the progress dialog, then checks that the
            // failure toast was shown.
            TestServer.await(() -> !progress.isShowing());
            assertEquals(main.getString(R.string.update_client_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            setVersion(old[0], old[1]);
            setApkUrl(url);
        }
    }

    @Test
    public void cancellingAForcedUpdateExits() {
        String[] old = setVersion("2", "0");
        // Keeps the current security manager so the finally block can put it back.
        SecurityManager sm = System.getSecurityManager();
        try {
            YshPBMainActivity main = Robolectric.buildActivity(YshPBMainActivity.class).setup().get();
            Dialog dialog = awaitUpdateDialog(main);
            // This manager allows every permission but turns System.exit into a SecurityException
            // carrying the status, so the JVM running the tests keeps going.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                dialog.findViewById(R.id.common_dialog_cancel).performClick();
                // Reached only if the cancel click returned without trying to exit.
                throw new AssertionError("no exit");
            } catch (SecurityException exit) {
                // The exit status must be -1.
                assertEquals("exit -1", exit.getMessage());
            }
            // The activity must also have been asked to finish.
            assertTrue(main.isFinishing());
        } finally {
            // Restores the security manager before the store, so no later code runs with exits
            // blocked.
            System.setSecurityManager(sm);
            setVersion(old[0], old[1]);
        }
    }

    /** The update dialog of this test's own main screen: a late reply may show an earlier test's too. */
    private static Dialog awaitUpdateDialog(Activity main) {
        // The helper is called again after the wait, because await only reports that the condition
        // became true.
        TestServer.await(() -> latestUpdateDialog(main) != null);
        return latestUpdateDialog(main);
    }

    private static Dialog latestUpdateDialog(Activity main) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The dialog's context is a wrapper, so its base context is compared with this test's
            // activity.
            if (d instanceof CommonDialog && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == main) {
                return d;
            }
        }
        return null;
    }

    /** Sets the store's android download address; returns the old one. */
    private static String setApkUrl(String url) {
        Store st = TestServer.start().store;
        // The row is edited while holding the store's lock, so code that reads it under the same
        // lock never sees half of a change.
        synchronized (st) {
            JsonObject v = st.find("versions", "device_type", "android");
            String old = Store.text(v, "apkUrl");
            v.addProperty("apkUrl", url);
            return old;
        }
    }

    /** Sets the store's android version row; returns the old versionCode and type. */
    private static String[] setVersion(String code, String type) {
        Store st = TestServer.start().store;
        synchronized (st) {
            JsonObject v = st.find("versions", "device_type", "android");
            // versionName is not saved, because restoring with setVersion rebuilds it from
            // versionCode (code "1" gives "1.0").
            String[] old = {Store.text(v, "versionCode"), Store.text(v, "type")};
            v.addProperty("versionCode", code);
            v.addProperty("versionName", code + ".0");
            v.addProperty("type", type);
            return old;
        }
    }
}
