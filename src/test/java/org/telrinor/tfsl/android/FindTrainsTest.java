/*
 * Tests for the Find tab of MainActivity: the date and time pickers, the input checks that run
 * before a search, and the form's swap, more/less, clear and error behaviour. Before each test,
 * startMain points the HTTP proxy at the local train server, builds a fresh MainActivity and keeps
 * its source and destination fields. The find helper fills both fields, clicks Find and idles the
 * looper. After it returns, any alert dialog or started intent is ready to inspect.
 */
package org.telrinor.tfsl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.telrinor.tfsl.android.TestSupport.awaitStarted;
import static org.telrinor.tfsl.android.TestSupport.idle;
import static org.telrinor.tfsl.android.TestSupport.saveState;
import static org.telrinor.tfsl.android.TestSupport.text;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.telrinor.tfsl.android.activities.DisplayResultsActivity;
import org.telrinor.tfsl.android.activities.MainActivity;
import org.telrinor.tfsl.android.fragments.DatePickerFragment;
import org.telrinor.tfsl.android.fragments.TimePickerFragment;

@RunWith(RobolectricTestRunner.class)
public class FindTrainsTest {

    private MainActivity main;
    private AutoCompleteTextView source;
    private AutoCompleteTextView dest;

    @Before
    public void startMain() throws Exception {
        // useTrainServer starts the server only on its first call, so every later test in the JVM
        // reuses the same one.
        TestSupport.useTrainServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        source = (AutoCompleteTextView) main.findViewById(R.id.acSource);
        dest = (AutoCompleteTextView) main.findViewById(R.id.acDest);
    }

    private void find(final String from, final String to) {
        source.setText(from);
        dest.setText(to);
        main.findViewById(R.id.btnFind).performClick();
        // Idling runs the posted work, so a validation dialog is already showing when the test
        // asks for the latest one.
        idle();
    }

    @Test
    public void findAsksForThePickedDateAndTimeAndRemembersTheStationsWithThePickersOpenOverASavedState() throws Exception {
        // Both pickers are opened before the state is saved, so both fragments have to live
        // through the parcel round trip.
        main.findViewById(R.id.eTxtDate).performClick();
        main.findViewById(R.id.eTxtLeaveTime).performClick();
        idle();
        // saveState writes the saved bundle into a Parcel, so any value in the state that cannot
        // be parcelled fails the test here.
        saveState(main);
        ((DatePickerFragment) main.getSupportFragmentManager().findFragmentByTag("datePicker"))
                .onDateSet(null, 2026, Calendar.DECEMBER, 18);
        assertEquals("18-12-2026", text(main.getWindow().getDecorView(), R.id.eTxtDate));
        ((TimePickerFragment) main.getSupportFragmentManager().findFragmentByTag("timePicker")).onTimeSet(null, 14, 5);
        assertEquals("02:05 PM", text(main.getWindow().getDecorView(), R.id.eTxtLeaveTime));

        find("Colombo fort", "Kandy");
        // awaitStarted idles and polls for the search task's started intent up to 500 times,
        // sleeping 20 ms between tries. The results screen is then built from that intent.
        final DisplayResultsActivity results =
                Robolectric.buildActivity(DisplayResultsActivity.class, awaitStarted(main)).setup().get();
        final LinearLayout options = (LinearLayout) results.findViewById(R.id.resLayout);
        // This search gives a single option, so resLayout holds exactly one card.
        assertEquals(1, options.getChildCount());
        assertEquals("Colombo fort - Kandy: get in at Colombo fort at 15:35, get out at Kandy at 18:45",
                text(options, R.id.txtdesc));

        // A new MainActivity shows the last searched stations, so they were stored outside the
        // first activity instance.
        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Colombo fort", text(again.getWindow().getDecorView(), R.id.acSource));
        assertEquals("Kandy", text(again.getWindow().getDecorView(), R.id.acDest));
    }

    @Test
    public void findChecksTheStationsAndTheNetworkBeforeAskingTheServer() {
        // Each row holds the source, the destination and the expected alert message. The two
        // invalid-station messages differ in punctuation, "." versus ",". Lower-case "galle" is
        // rejected, so the station check expects the exact name.
        final String[][] cases = {
                {"", "Kandy", "Please select where you are at"},
                {"Kandy", "", "Please select where you want to go"},
                {"Kandy town", "Galle", "\"Kandy town\" is not a valid station. Select one from dropdown"},
                {"Kandy", "galle", "\"galle\" is not a valid station, Select one from dropdown"},
                {"Kandy", "Kandy", "Source and destination given are same, please change either of them"}};
        for (final String[] check : cases) {
            find(check[0], check[1]);
            assertEquals(check[2], String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            // No activity is started for a rejected search, which shows the checks run before any
            // server request.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // With no active network the check shows a dialog whose title, not its message, carries
        // the text, and the search still starts nothing.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        find("Kandy", "Galle");
        assertEquals("No Internet Connection Detected", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void formSwapsTogglesMoreOptionsClearsFieldsAndFlagsUnknownNames() {
        source.setText("Galle");
        dest.setText("Matara");
        main.findViewById(R.id.btnSwap).performClick();
        assertEquals("Matara", source.getText().toString());
        assertEquals("Galle", dest.getText().toString());

        final Button more = (Button) main.findViewById(R.id.btnMore);
        final View options = main.findViewById(R.id.moreFindOptions);
        more.performClick();
        assertEquals(View.VISIBLE, options.getVisibility());
        assertEquals("Less", more.getText().toString());
        assertEquals(R.drawable.ic_arrow_drop_up_black_24dp, shadowOf(more.getCompoundDrawables()[0]).getCreatedFromResId());
        more.performClick();
        assertEquals(View.GONE, options.getVisibility());
        assertEquals("More", more.getText().toString());
        assertEquals(R.drawable.ic_arrow_drop_down_black_24dp, shadowOf(more.getCompoundDrawables()[0]).getCreatedFromResId());

        final long now = SystemClock.uptimeMillis();
        // A touch released one pixel inside the field's right end empties the field.
        source.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, source.getRight() - 1, 1, 0));
        assertEquals("", source.getText().toString());

        source.setText("Nowhere");
        // Moving focus from the source field to the destination field runs the source's check on
        // focus loss. An unknown name sets the error, and a known name clears it again.
        source.requestFocus();
        dest.requestFocus();
        assertEquals("Invalid, Select from autocomplete", String.valueOf(source.getError()));
        source.setText("Galle");
        source.requestFocus();
        dest.requestFocus();
        assertNull(source.getError());
    }
}
