package com.syvafen.yshpb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.ui.YshPBMainActivity;
import com.syvafen.yshpb.ui.load.LoadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the API replacement, runs the app from its launcher through the
 * splash and the guide to the main screen, prints the texts the screen shows and saves a screenshot.
 * Not part of the test suite (surefire runs it only when named with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Before the application is created, so its warm-up requests reach the replacement. */
    @BeforeClass
    public static void startServer() {
        System.out.println("API replacement on " + TestServer.start().base());
    }

    @Test
    public void start() throws Exception {
        Activity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        TestServer.pass(3000);
        Activity guide = next(load);
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        TestServer.pass(500);
        guide.findViewById(R.id.guide_view_start_button).performClick();
        Activity main = next(guide);
        TestServer.await(() -> ((ViewGroup) main.findViewById(R.id.ysh_main_content_frame)).getChildCount() > 0);
        TestServer.pass(2000);
        TestServer.await(() -> true);
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("Main screen (" + main.getClass().getSimpleName() + ") shows:");
        printTexts(root);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println(from.getClass().getSimpleName() + " -> " + intent.getComponent().getShortClassName());
        Activity next = Robolectric.buildActivity(intentClass(intent), intent).setup().get();
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
