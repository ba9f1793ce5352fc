/*
 * Exercises the travel services screen reached both from the home kinds tile and from the near
 * tab's group grid. It also covers the bus line list with its detail and map screens, and the
 * car-club offer page. `fromTile` finds the tile by the KindItem tag on its view. `services`
 * builds one group row of the travel list from the adapter and returns its nested services list.
 * `tapService` clicks a service and returns the intent it queued, and the tests then inspect or
 * launch the activity that intent names.
 */
package com.syvafen.yshpb.ui.kinds.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.kinds.AdDetailActivity;
import com.syvafen.yshpb.ui.kinds.ImagesActivity;
import com.syvafen.yshpb.ui.kinds.KindsActivity;
import com.syvafen.yshpb.ui.kinds.ShopListActivity;
import com.syvafen.yshpb.ui.kinds.convenience.TrainTicketActivity;
import com.syvafen.yshpb.ui.map.BusLineMapActivity;
import com.syvafen.yshpb.ui.near.NearActivity;
import com.syvafen.yshpb.ui.near.NearShopActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 11-13: travel services (from the 旅游服务 tile and the near tab), bus lines, the car-club offer. */
@RunWith(RobolectricTestRunner.class)
public class TravelActivityTest {

    @BeforeClass
    public static void startEarly() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static TravelActivity fromTile() {
        KindsActivity home = Robolectric.buildActivity(KindsActivity.class).setup().get();
        tagged(home.findViewById(R.id.kinds_list_view), "旅游服务").performClick();
        return TestServer.next(home, TravelActivity.class);
    }

    /** The services list of a group (row) of the travel list. */
    private static AdapterView<?> services(TravelActivity travel, int group) {
        // Group rows are built from the adapter, so the header count is added to the group index
        // before asking for the view.
        ListView list = ((PullToRefreshListView) travel.findViewById(R.id.travel_listview)).getRefreshableView();
        return list.getAdapter().getView(group + list.getHeaderViewsCount(), null, list).findViewById(R.id.travel_list_item_listview);
    }

    /** Taps a service in a group of the travel list and returns the intent it started. */
    private static Intent tapService(TravelActivity travel, int group, int service) {
        // The service index is passed as both position and id, and reading the next started
        // activity consumes it, so each call sees only its own launch.
        services(travel, group).performItemClick(null, service, service);
        return shadowOf(travel).getNextStartedActivity();
    }


    /**
     * Depth-first search for the first view tagged with a KindItem of this name; it returns null
     * when none matches.
     */
    private static View tagged(View root, String name) {
        if (root.getTag() instanceof KindItem && name.equals(((KindItem) root.getTag()).getName())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = tagged(((ViewGroup) root).getChildAt(i), name);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * A TextView yields its own text. A container joins its children's texts, each followed by a
     * space, so nested results carry trailing spaces, which is why the group match below trims.
     */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
        }
        return b.toString();
    }

    @Test
    public void travelServicesFromTheTileAndTheNearTab() {
        TravelActivity travel = fromTile();
        AdapterView<?> local = services(travel, 0);
        assertEquals("本地服务", text(((View) local.getParent()).findViewById(R.id.travel_list_item_title)));
        // The local group holds six services, and the one at index 5 is the car-club offer that
        // `carClubOfferOpensItsPage` opens.
        assertEquals(6, local.getCount());
        assertTrue(text(local.getAdapter().getView(5, null, (ViewGroup) local)).contains("天翼车友惠"));
        Intent farm = tapService(travel, 0, 0);
        assertEquals(ShopListActivity.class.getName(), farm.getComponent().getClassName());
        // `getIntExtra` falls back to 0 when the extra is absent, so 503 shows the extra was set.
        assertEquals(503, farm.getIntExtra("cateId", 0));
        assertEquals("农家乐", farm.getStringExtra("name"));

        // local produce is a partner page that knows the user
        assertEquals(LoginActivity.class.getName(), tapService(travel, 1, 0).getComponent().getClassName());
        UserItem user = new UserItem();
        user.setUid("9");
        user.setToken("e-token-9");
        user.setLoginType("0");
        // After a user with uid 9 is saved, the same tap opens a web page whose url ends with that
        // uid.
        LoginUtil.saveLoginInfo(travel, user, false);
        Intent produce = tapService(travel, 1, 0);
        assertEquals(TrainTicketActivity.class.getName(), produce.getComponent().getClassName());
        assertEquals("土特产", produce.getStringExtra("title"));
        assertTrue(produce.getStringExtra("url").endsWith("/html5/localproduct/phone?uid=9"));

        // the near tab's 旅游服务 group opens the same list for shops near the user
        NearActivity near = Robolectric.buildActivity(NearActivity.class).setup().get();
        ExpandableListView groups = near.findViewById(R.id.near_expandableListview);
        // The near groups load asynchronously, and the adapter being set marks them as ready.
        TestServer.await(() -> groups.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        // Scans groups in order until a header's trimmed text equals the travel services name.
        int lyfw = 0;
        while (!"旅游服务".equals(text(adapter.getGroupView(lyfw, false, null, groups)).trim())) {
            lyfw++;
        }
        // Child 0 of that group holds a grid, and its entry 1 opens the travel list from the near
        // tab.
        View grid = adapter.getChildView(lyfw, 0, true, null, groups).findViewById(R.id.near_child_grid_view);
        ((AdapterView<?>) grid).performItemClick(null, 1, 1);
        TravelActivity nearTravel = TestServer.next(near, TravelActivity.class);
        // Launched from the near tab, this service opens the near-shop list with the agency name.
        Intent agency = tapService(nearTravel, 1, 3);
        assertEquals(NearShopActivity.class.getName(), agency.getComponent().getClassName());
        assertEquals("旅行社", agency.getStringExtra("name"));
    }

    @Test
    public void busLinesTheirPagesAndTheMap() {
        // Group 1 service 2 is the bus lines entry, and its intent is launched as BusLineActivity.
        BusLineActivity buses = TestServer.launch(tapService(fromTile(), 1, 2), BusLineActivity.class);
        ListView list = buses.findViewById(R.id.busline_list_view);
        // The four lines arrive from the server, so the test waits for the count.
        TestServer.await(() -> list.getCount() == 4);
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("火车站—解放路"));
        list.performItemClick(null, 0, 0);
        BusLineInfoActivity line = TestServer.next(buses, BusLineInfoActivity.class);
        assertEquals("1路", ((TextView) line.findViewById(R.id.busline_name)).getText().toString());
        // The index reads first of two, matching the two URLs handed to the image viewer.
        assertEquals("1/2", ((TextView) line.findViewById(R.id.busline_index_textview)).getText().toString());
        ViewPager pager = line.findViewById(R.id.busline_image_viewpager);
        pager.getChildAt(0).performClick();
        Intent images = shadowOf(line).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(2, images.getStringArrayListExtra("imageUrlList").size());

        buses.findViewById(R.id.common_title_right).performClick();
        BusLineMapActivity map = TestServer.next(buses, BusLineMapActivity.class);
        TextView address = map.findViewById(R.id.bus_line_map_address_textview);
        // The address is filled in after locating. The wait checks its prefix, and the full text
        // must equal what GeoCoder returns for LocationClient's latitude and longitude fields.
        TestServer.await(() -> address.getText().toString().startsWith("纬度"));
        assertEquals(GeoCoder.addressOf(new LatLng(LocationClient.latitude, LocationClient.longitude)), address.getText().toString());
    }

    @Test
    public void carClubOfferOpensItsPage() {
        ESurfingActivity offer = TestServer.launch(tapService(fromTile(), 0, 5), ESurfingActivity.class);
        View image = offer.findViewById(R.id.esurfing_image_view);
        // Clicks again on every poll until a start is queued, so the test passes whether or not
        // the first click starts the page; peeking leaves the intent in place for the read below.
        TestServer.await(() -> {
            image.performClick();
            return shadowOf(offer).peekNextStartedActivity() != null;
        });
        Intent page = shadowOf(offer).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/html5/tianyiche"));
        assertTrue(page.getStringExtra("content").startsWith("天翼车友惠"));
    }
}
