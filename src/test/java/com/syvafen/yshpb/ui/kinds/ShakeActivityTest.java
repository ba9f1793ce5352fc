package com.syvafen.yshpb.ui.kinds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** Two accelerometer readings far apart, more than the 70 ms the screen waits between readings. */
    private static void shake(SensorManager sensors, Sensor accelerometer) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 0}).build());
        long t = System.currentTimeMillis();
        TestServer.await(() -> System.currentTimeMillis() - t > 100);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {50, 50, 50}).build());
    }

    @Test
    public void shakeHotKindWinsACouponThatIsKept() {
        BusinessDetailActivityTest.login("4");
        KindsActivity home = Robolectric.buildActivity(KindsActivity.class).setup().get();
        GridView hot = home.findViewById(R.id.kinds_hot_kind_grid_view);
        TestServer.await(() -> hot.getCount() == 8);
        hot.performItemClick(null, 7, 7);
        TestServer.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent toShake = shadowOf(home).getNextStartedActivity();
        assertEquals(3, toShake.getIntExtra("num", 0));

        SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ShakeActivity s = Robolectric.buildActivity(ShakeActivity.class, toShake).setup().get();
        shake((SensorManager) s.getSystemService(Context.SENSOR_SERVICE), accelerometer);
        View award = s.findViewById(R.id.shake_award_layout);
        TestServer.await(() -> award.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) s.findViewById(R.id.shake_num_left)).getText().toString().contains("2"));
        assertTrue(((TextView) s.findViewById(R.id.shake_award_ticket)).getText().toString().contains("5"));

        s.findViewById(R.id.shake_award_confirm).performClick();
        ApiServer server = TestServer.start();
        TestServer.await(() -> award.getVisibility() == View.GONE);
        synchronized (server.store) {
            assertEquals(1, server.store.where("user_coupons", r -> "4".equals(r.get("uid").getAsString())
                    && "5".equals(r.get("cpnsid").getAsString())).size());
        }
    }
}
