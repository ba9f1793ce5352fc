/*
 * Drives the used-car valuation screen against the test server. The test opens it from the cars
 * menu and fills brand, series and model through popup lists. It then values the same car for two
 * registration months and compares the price ranges shown on the result screen. `choose` waits for
 * a new popup before clicking an entry, and `value` goes through the date picker and a fresh
 * result activity for each month.
 */
package com.syvafen.yshpb.ui.kinds.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: used-car valuation, from the cars menu. */
@RunWith(RobolectricTestRunner.class)
public class SecondCarAssessActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** Opens the popup of a row and picks entry `pos` once the list has arrived. */
    private static void choose(SecondCarAssessActivity a, int rowId, int pos) {
        // The list showing now is remembered so the wait below can tell a newly opened popup from
        // the previous row's one; checking only the count could click an entry of the old list.
        ListView before = popupList();
        a.findViewById(rowId).performClick();
        // Entries come from the server, so this waits until a different popup list shows and holds
        // more than `pos` rows; for example, `pos` 1 needs at least two rows.
        TestServer.await(() -> popupList() != before && popupList().getCount() > pos);
        popupList().performItemClick(null, pos, 0);
    }

    private static ListView popupList() {
        // Reads the latest popup window Robolectric recorded for the application; before any popup
        // has opened this is null, and the method then returns null instead of failing.
        android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null ? null : p.getContentView().findViewById(R.id.common_popup_listview);
    }

    /** Sets the registration month, values the car and returns the price range shown as {low, high}. */
    private static double[] value(SecondCarAssessActivity a, int year, int month) {
        a.findViewById(R.id.second_car_time_layout).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 6 is passed as 5; the day is fixed at 1
        // because only year and month are checked.
        d.updateDate(year, month - 1, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.pass(0);
        a.findViewById(R.id.second_car_assess_button).performClick();
        // Valuing goes through the server, so the test waits until the activity has queued the
        // result screen, then builds that screen from the queued intent.
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        SecondCarAssessInfoActivity info = Robolectric.buildActivity(SecondCarAssessInfoActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // The result echoes the chosen month as year, dash and two-digit month, so 2023 and 6 give
        // 2023-06, and the mileage typed as 3 appears with its unit.
        assertEquals(String.format("%d-%02d", year, month), ((TextView) info.findViewById(R.id.second_car_assess_time)).getText().toString());
        assertEquals("3万公里", ((TextView) info.findViewById(R.id.second_car_assess_mileage)).getText().toString());
        // The price shows as two numbers joined by space-dash-space, and splitting yields {low,
        // high}; text without that separator leaves no `range[1]`.
        String[] range = ((TextView) info.findViewById(R.id.second_car_assess_price)).getText().toString().split(" - ");
        return new double[] {Double.parseDouble(range[0]), Double.parseDouble(range[1])};
    }

    @Test
    public void olderCarIsValuedLower() {
        SecondCarMainActivity menu = Robolectric.buildActivity(SecondCarMainActivity.class).setup().get();
        menu.findViewById(R.id.second_car_assess_view).performClick();
        SecondCarAssessActivity a = TestServer.next(menu, SecondCarAssessActivity.class);
        // Valuing before a brand is picked is refused with a toast, and no result screen is
        // expected.
        a.findViewById(R.id.second_car_assess_button).performClick();
        assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());

        choose(a, R.id.second_car_brand_layout, 0); // 大众
        choose(a, R.id.second_car_series_layout, 0); // 朗逸
        choose(a, R.id.second_car_mode_layout, 1); // 2019款
        assertEquals("2019款 1.5L 自动舒适版", ((TextView) a.findViewById(R.id.second_car_mode_text)).getText().toString());
        ((EditText) a.findViewById(R.id.second_car_mileage_edit)).setText("3");
        // The same model and mileage are valued for June 2023 and June 2020, so only the age
        // differs.
        double[] newer = value(a, 2023, 6);
        double[] older = value(a, 2020, 6);
        assertTrue(newer[0] < newer[1] && older[0] < older[1]);
        // The older range's high must lie below the newer range's low, so every older price is
        // below every newer one.
        assertTrue(older[1] < newer[0]);
        assertTrue(newer[1] < 11.99); // below the model's new price

        // a new brand drops the series and model picked for the old one
        choose(a, R.id.second_car_brand_layout, 1); // 丰田
        assertEquals("请选择车系", ((TextView) a.findViewById(R.id.second_car_series_text)).getText().toString());
        assertEquals("请选择车型", ((TextView) a.findViewById(R.id.second_car_mode_text)).getText().toString());
    }
}
