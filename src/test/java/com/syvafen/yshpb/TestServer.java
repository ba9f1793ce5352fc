package com.syvafen.yshpb;


import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.service.http.ConnectionLogic;
import com.syvafen.yshpb.ui.YshPBMainActivity;
import com.syvafen.yshpb.ui.photo.CompressPhotoActivity;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Starts the API replacement for the tests and waits, with the main looper paused, until what a
 * test expects has happened (replies arrive on worker threads and are handled on the main looper).
 */
public final class TestServer {

    private TestServer() {
    }

    public static ApiServer start() {
        forgetEarlierLoadingDialog();
        // an earlier test's main screen is never destroyed, so its tab stack stays; a new process starts empty
        YshPBMainActivity.mActivityStack.clear();
        return ApiServer.start();
    }

    /**
     * An earlier test may end with the shared loading dialog open; its window died with that test, so a
     * reply that closes the dialog now would fail. Forgets it, as a new process would.
     */
    private static void forgetEarlierLoadingDialog() {
        try {
            Field field = ProgressUtil.class.getDeclaredField("progressDialog");
            field.setAccessible(true);
            Dialog dialog = (Dialog) field.get(null);
            if (dialog != null && dialog.getContext().getApplicationContext() != RuntimeEnvironment.getApplication()) {
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.shadowMainLooper().idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                Assert.fail("condition not met within 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on, firing what is posted with a delay. */
    public static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Scrolls the list to its end and pulls it up past that, as a finger would: the next page. */
    public static void pullUp(PullToRefreshListView v) {
        v.getRefreshableView().setSelection(v.getRefreshableView().getCount() - 1);
        pass(100);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 490, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
        Assert.assertTrue(v.isRefreshing());
    }

    /** Starts the screen the activity started (once it has: some start on a reply), asserting its class. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return launch(shadowOf(from).getNextStartedActivity(), cls);
    }

    /** Starts the screen an intent names, asserting its class. */
    public static <T extends Activity> T launch(Intent intent, Class<T> cls) {
        Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * In the photo popup the screen has just opened, picks a new picture from the gallery and confirms
     * it on the compress screen, whose result the screen then receives; returns the compress screen.
     */
    public static CompressPhotoActivity pickPhoto(Activity screen) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_picture).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File png = File.createTempFile("photo", ".png", screen.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent compressIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        CompressPhotoActivity compress = Robolectric.buildActivity(CompressPhotoActivity.class, compressIntent).setup().get();
        compress.findViewById(R.id.compress_photo_ok_button).performClick();
        shadowOf(screen).receiveResult(compressIntent, shadowOf(compress).getResultCode(), shadowOf(compress).getResultIntent());
        return compress;
    }

    /** Logs in seeded user uid (token e-token-uid) as the app keeps a login. */
    public static void login(String uid, String name) {
        UserItem u = new UserItem();
        u.setUid(uid);
        u.setToken("e-token-" + uid);
        u.setUsername(name);
        u.setGender("1");
        u.setVerify("");
        u.setLoginType("1");
        LoginUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), u, false);
    }

    /**
     * The main screen is an ActivityGroup: on SDK 35 LocalActivityManager asks whether a tab's intent
     * is an SDK sandbox activity, a package manager call Robolectric doesn't support. None is.
     * Registered in robolectric.properties.
     */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /**
     * Before each test's set-up, waits until the work that the test before left running (requests, image
     * loads, async tasks) is done. A late result would otherwise post to the main looper after set-up clears
     * it, and lay out an old screen while set-up idles the looper before the new application exists.
     * Registered in META-INF/services.
     */
    public static class SettleWork implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end && busy()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }

        private static boolean busy() {
            Object images = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
            return busy(ReflectionHelpers.getField(ConnectionLogic.getInstance(), "executor"))
                    || busy(AsyncTask.THREAD_POOL_EXECUTOR)
                    || images != null && (busy(ReflectionHelpers.getField(images, "taskDistributor"))
                            || busy(ReflectionHelpers.getField(images, "taskExecutor"))
                            || busy(ReflectionHelpers.getField(images, "taskExecutorForCachedImages")));
        }

        private static boolean busy(Object executor) {
            return executor instanceof ThreadPoolExecutor
                    && (((ThreadPoolExecutor) executor).getActiveCount() > 0 || !((ThreadPoolExecutor) executor).getQueue().isEmpty());
        }
    }
}
