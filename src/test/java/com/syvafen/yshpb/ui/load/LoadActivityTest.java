package com.syvafen.yshpb.ui.load;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvafen.yshpb.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void firstLaunchOpensGuideAfterSplash() {
        ActivityController<LoadActivity> c = Robolectric.buildActivity(LoadActivity.class).setup();
        TestServer.pass(3000);
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(GuideViewActivity.class.getName(), next.getComponent().getClassName());
    }
}
