/*
 * Tests for station time tables: the Time Table tab's date picker and input checks, the departures
 * list in StationDetailActivity, row shading, calling, error reports, and a station the server
 * gives no answer for. The station helper runs StationDetailTask directly for a fixed date and
 * opens the screen from the intent it starts, so a test can reach a station page without going
 * through the tab. Before each test, startMain points HTTP at the local train server and builds a
 * fresh MainActivity.
 */
package org.telrinor.tfsl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.telrinor.tfsl.android.TestSupport.assertUpGoesToMain;
import static org.telrinor.tfsl.android.TestSupport.awaitStarted;
import static org.telrinor.tfsl.android.TestSupport.click;
import static org.telrinor.tfsl.android.TestSupport.idle;
import static org.telrinor.tfsl.android.TestSupport.reportedSubject;
import static org.telrinor.tfsl.android.TestSupport.saveState;
import static org.telrinor.tfsl.android.TestSupport.text;
import static org.telrinor.tfsl.android.TestSupport.time;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.telrinor.tfsl.android.activities.MainActivity;
import org.telrinor.tfsl.android.activities.StationDetailActivity;
import org.telrinor.tfsl.android.data.StationDetailCommandParams;
import org.telrinor.tfsl.android.fragments.DatePickerFragment;
import org.telrinor.tfsl.android.tasks.StationDetailTask;

@RunWith(RobolectricTestRunner.class)
public class StationTimeTableTest {

    private MainActivity main;
    private AutoCompleteTextView station;

    @Before
    public void startMain() throws Exception {
        TestSupport.useTrainServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        station = (AutoCompleteTextView) main.findViewById(R.id.acStation);
    }

    /** The station screen as StationDetailTask opens it for a station on Friday 18 December 2026. */
    static StationDetailActivity station(final MainActivity main, final String code) throws Exception {
        final StationDetailCommandParams params = new StationDetailCommandParams();
        params.setStationCode(code);
        params.setDate(time(2026, Calendar.DECEMBER, 18, 9, 0));
        new StationDetailTask(main, params).execute();
        return Robolectric.buildActivity(StationDetailActivity.class, awaitStarted(main)).setup().get();
    }

    @Test
    public void viewShowsTheDeparturesOfTheDayPickedOverASavedStateAndDialsTheStation() throws Exception {
        station.setText("Colombo fort");
        main.findViewById(R.id.eTxtStationTTDate).performClick();
        idle();
        // The state is saved while the date picker is still open, so its fragment has to survive
        // parcelling before its date is set.
        saveState(main);
        ((DatePickerFragment) main.getSupportFragmentManager().findFragmentByTag("datePicker"))
                .onDateSet(null, 2026, Calendar.DECEMBER, 19);
        assertEquals("19-12-2026", text(main.getWindow().getDecorView(), R.id.eTxtStationTTDate));
        main.findViewById(R.id.btnViewTT).performClick();
        final StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class, awaitStarted(main)).setup().get();

        // The picked date, 19 December 2026, heads the list as "Saturday Dec 19, 2026".
        assertEquals("Trains leaving Colombo fort on Saturday Dec 19, 2026", text(detail.getWindow().getDecorView(), R.id.txtStationDetails));
        final LinearLayout table = (LinearLayout) detail.findViewById(R.id.timeTableLayout);
        // Each row reads departure time, destination, and the train name in brackets. The 14:00
        // row to Galle has no bracketed name.
        final String[] rows = {"05:55 Kandy (Udarata Menike)", "06:10 Matara (Ruhunu Kumari)", "10:30 Matara (Galu Kumari)",
                "14:00 Galle", "20:00 Anuradhapura (Night Mail)"};
        assertEquals(rows.length, table.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            final View row = table.getChildAt(i);
            assertEquals(rows[i], text(row, R.id.txtDeparture) + " " + text(row, R.id.txtDestination));
        }
        // Rows are shaded in turns: the first has no background and the second has a light grey
        // #eeeeee fill.
        assertNull(table.getChildAt(0).getBackground());
        assertEquals(Color.parseColor("#eeeeee"), ((ColorDrawable) table.getChildAt(1).getBackground()).getColor());

        assertEquals("Call Colombo fort", text(detail.getWindow().getDecorView(), R.id.callButton));
        detail.findViewById(R.id.callButton).performClick();
        final Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button opens the dialer with ACTION_DIAL and a tel: URI, and does not place the
        // call itself.
        assertEquals("tel:0112434215", dial.getDataString());

        // A new MainActivity shows the station last viewed, so it was stored outside the first
        // activity instance.
        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Colombo fort", text(again.getWindow().getDecorView(), R.id.acStation));
    }

    @Test
    public void viewChecksTheStationBeforeAskingTheServer() {
        // Each row is the station text and the expected alert; neither case may start an activity.
        final String[][] cases = {
                {"", "Please select the station to view time table"},
                {"Kandy town", "\"Kandy town\" is not a valid station. Select one from dropdown"}};
        for (final String[] check : cases) {
            station.setText(check[0]);
            main.findViewById(R.id.btnViewTT).performClick();
            idle();
            assertEquals(check[1], String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // Moving focus away from the station field runs its check and marks the unknown name with
        // an error.
        station.requestFocus();
        main.findViewById(R.id.acSource).requestFocus();
        assertEquals("Invalid, Select from autocomplete", String.valueOf(station.getError()));
    }

    @Test
    public void stationWithoutNumberSaysSoAndReportMailsTheStation() throws Exception {
        // For RGM the call button only shows a toast and starts no activity.
        final StationDetailActivity detail = station(main, "RGM");
        detail.findViewById(R.id.callButton).performClick();
        assertEquals("Telephone number not available for this station", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        click(detail, "Report error");
        // Choosing the negative button in the report dialog starts nothing. reportedSubject then
        // repeats the report and chooses the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The mail subject carries bracketed tags and the station name Ragama for code RGM.
        assertEquals("[Error][Data][V2] Station Ragama", reportedSubject(detail));
        // Up starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, closing the screens above it.
        assertUpGoesToMain(detail);
    }

    @Test
    public void stationTheServerDoesNotKnowShowsTheFailure() throws Exception {
        // For JFN the heading shows the failure message and the table has no rows.
        final StationDetailActivity detail = station(main, "JFN");
        assertEquals("Failed to get results from the server, please try again later",
                text(detail.getWindow().getDecorView(), R.id.txtStationDetails));
        assertEquals(0, ((LinearLayout) detail.findViewById(R.id.timeTableLayout)).getChildCount());
    }
}
