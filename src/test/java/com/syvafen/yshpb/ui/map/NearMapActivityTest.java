/*
 * Follows picking an address on the map from the publish form. The test opens the map from the
 * form's map button and checks the address shown for the located position. It then pans the map,
 * checks the new centre's address, confirms, feeds the result back to the form and reopens the
 * map. settle drains the main looper with a 50-step cap, so a geocode that never stops fails the
 * test instead of hanging it. GeoCoder.addressOf and LocationClient's coordinates supply the
 * expected strings.
 */
package com.syvafen.yshpb.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.ui.publish.PublishInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 16: picking an address on the map, from the publish form's map button. */
@RunWith(RobolectricTestRunner.class)
public class NearMapActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** Runs what the main looper has to do, at most 50 steps: a geocode that keeps moving the map never ends. */
    private static void settle() {
        // The loop stops as soon as the looper is idle; if it is still busy after 50 tasks, the
        // assert below fails.
        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        for (int i = 0; i < 50 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue("the map keeps geocoding", looper.isIdle());
    }

    private static NearMapActivity openMap(PublishInfoActivity form) {
        // openMap requires that a click on the form's map layout starts NearMapActivity, then
        // builds the map from that same intent, so the form's extras reach it.
        form.findViewById(R.id.publish_info_address_map_layout).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(NearMapActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NearMapActivity.class, intent).setup().get();
    }

    @Test
    public void pickingAnAddressOnTheMap() {
        PublishInfoActivity form = Robolectric.buildActivity(PublishInfoActivity.class).setup().get();
        NearMapActivity map = openMap(form);
        TextView address = map.findViewById(R.id.location_address_tv);
        settle();
        // Before any pan, the label must show the address for the location client's latitude and
        // longitude.
        assertEquals(GeoCoder.addressOf(new LatLng(LocationClient.latitude, LocationClient.longitude)), address.getText().toString());

        // the user pans the map: the new centre is looked up once
        LatLng moved = new LatLng(34.6005, 119.2001);
        ((MapView) map.findViewById(R.id.location_map_view)).getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(moved));
        settle();
        assertEquals(GeoCoder.addressOf(moved), address.getText().toString());

        // Confirming must set result code 1000 and return the panned centre as "lat,lng" text,
        // here "34.6005,119.2001".
        map.findViewById(R.id.common_title_right).performClick();
        assertEquals(1000, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("34.6005,119.2001", result.getStringExtra("point"));
        // Passes the map's result back to the form as a returned activity result; the form's
        // address field must then hold the moved centre's address.
        shadowOf(form).receiveResult(map.getIntent(), 1000, result);
        assertEquals(GeoCoder.addressOf(moved), ((EditText) form.findViewById(R.id.publish_info_address_edittext)).getText().toString());

        // opened again, the map starts at the chosen point
        NearMapActivity again = openMap(form);
        settle();
        assertEquals(GeoCoder.addressOf(moved), ((TextView) again.findViewById(R.id.location_address_tv)).getText().toString());
    }
}
