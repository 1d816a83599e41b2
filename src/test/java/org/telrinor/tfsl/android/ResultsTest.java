/*
 * Tests for DisplayResultsActivity. The answers come either from the local train server or from
 * JSON written in the test, and the tests cover option cards, legs and change points, total time,
 * per-leg buttons, sharing, next-day times and error messages. find, from TestSupport, runs
 * FindResultsTask and opens the results screen from the intent the task starts. The results helper
 * builds the screen straight from an answer string for a fixed search from Galle to Matara. Each
 * option is one child of resLayout; when there is nothing to list, a single message view takes the
 * first place.
 */
package org.telrinor.tfsl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.telrinor.tfsl.android.TestSupport.assertUpGoesToMain;
import static org.telrinor.tfsl.android.TestSupport.awaitStarted;
import static org.telrinor.tfsl.android.TestSupport.find;
import static org.telrinor.tfsl.android.TestSupport.params;
import static org.telrinor.tfsl.android.TestSupport.text;
import static org.telrinor.tfsl.android.TestSupport.time;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telrinor.tfsl.android.activities.DisplayResultsActivity;
import org.telrinor.tfsl.android.activities.MainActivity;
import org.telrinor.tfsl.android.activities.StationDetailActivity;
import org.telrinor.tfsl.android.activities.TrainDetailActivity;
import org.telrinor.tfsl.android.data.StationDetailCommandParams;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /**
     * Because this is a field initializer, each test method gets its own MainActivity from which
     * tasks are started.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** A card of the results list, or the message shown in its place. */
    private static View card(final DisplayResultsActivity results, final int index) {
        return ((LinearLayout) results.findViewById(R.id.resLayout)).getChildAt(index);
    }

    private static String stationDate(final Intent intent) {
        // stationDate checks that the intent targets StationDetailActivity. It then decodes the
        // params extra with Gson and returns "code dd-MM-yyyy", so one assertion covers both the
        // station and the date.
        assertEquals(StationDetailActivity.class.getName(), intent.getComponent().getClassName());
        final StationDetailCommandParams params = new Gson().fromJson(intent.getStringExtra("params"), StationDetailCommandParams.class);
        return params.getStationCode() + " " + android.text.format.DateFormat.format("dd-MM-yyyy", params.getDate());
    }

    @Test
    public void optionWithAChangeShowsItsLegsTotalAndActions() throws Exception {
        final DisplayResultsActivity results = find(main, "KDT", "MTR", time(2026, Calendar.DECEMBER, 18, 6, 0));
        assertEquals("Trains for Kandy - Matara (from Fri 18/12/2026  06:00 AM until midnight next day)",
                text(results.getWindow().getDecorView(), R.id.txtQuery));
        final View serverMsg = results.findViewById(R.id.txtServerMsg);
        assertEquals(View.VISIBLE, serverMsg.getVisibility());
        // For this pair the server sends a status message, and the screen shows it above the
        // options.
        assertEquals("No direct train found: these options change trains once", text(serverMsg.getRootView(), R.id.txtServerMsg));

        final LinearLayout card = (LinearLayout) card(results, 0);
        // A card for an option with one change has four children: the first leg at index 1, the
        // switch line at 2, the second leg at 3, and the top part at 0.
        assertEquals(4, card.getChildCount());
        assertEquals("Option 1", text(card, R.id.optionItemHeader));
        // From getting in at 06:15 to getting out at 14:15 is 8 hours 0 minutes.
        assertEquals("Total time: 8 hours 0 minutes", text(card, R.id.optionTotalTime));
        final View firstLeg = card.getChildAt(1);
        assertEquals("Podi Menike: get in at Kandy at 06:15, get out at Colombo fort at 09:10", text(firstLeg, R.id.txtdesc));
        assertEquals("Switch trains at Colombo fort", text(card.getChildAt(2)));
        assertEquals("Galu Kumari: get in at Colombo fort at 10:30, get out at Matara at 14:15", text(card.getChildAt(3), R.id.txtdesc));

        final ImageButton arrow = (ImageButton) firstLeg.findViewById(R.id.btnMore);
        // The arrow toggles the leg's additional info and flips its drawable between the up and
        // down icons; a second click restores both.
        arrow.performClick();
        assertEquals(View.VISIBLE, firstLeg.findViewById(R.id.additionalInfo).getVisibility());
        assertEquals(R.drawable.ic_arrow_drop_up_black_24dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        arrow.performClick();
        assertEquals(View.GONE, firstLeg.findViewById(R.id.additionalInfo).getVisibility());
        assertEquals(R.drawable.ic_arrow_drop_down_black_24dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        firstLeg.findViewById(R.id.viewTrainSchedule).performClick();
        final Intent train = awaitStarted(results);
        assertEquals(TrainDetailActivity.class.getName(), train.getComponent().getClassName());
        // The train schedule intent carries this leg's train id, "1002", as a quoted value inside
        // its JSON params.
        assertTrue(train.getStringExtra("params").contains("\"1002\""));
        assertEquals("Kandy time table", text(firstLeg, R.id.callFromStation));
        firstLeg.findViewById(R.id.callFromStation).performClick();
        // For a departure on the day of the search, the station button passes that same date,
        // 18-12-2026.
        assertEquals("KDT 18-12-2026", stationDate(awaitStarted(results)));

        card.findViewById(R.id.btnOptionShare).performClick();
        final Intent chooser = shadowOf(results).getNextStartedActivity();
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Train finder - Sri Lanka | From Kandy to Matara", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Podi Menike: get in at Kandy"));
        // The shared text starts with the first leg and ends with a source line after a blank
        // line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nSource: http://trainfinder.example/app"));

        assertUpGoesToMain(results);
    }

    @Test
    public void stationButtonsTakeTheNextDayForANextDayTime() throws Exception {
        final DisplayResultsActivity results = find(main, "FOT", "ANP", time(2026, Calendar.DECEMBER, 18, 19, 0));
        final View leg = ((LinearLayout) card(results, 0)).getChildAt(1);
        // The Night Mail leaves at 20:00 and arrives at 01:10, so the arrival is marked "(Next
        // day)". The total is 4 hours to midnight plus 1 hour 10, which is 5 hours 10 minutes.
        assertEquals("Night Mail: get in at Colombo fort at 20:00, get out at Anuradhapura at 01:10 (Next day)", text(leg, R.id.txtdesc));
        assertEquals("Total time: 5 hours 10 minutes", text(card(results, 0), R.id.optionTotalTime));
        leg.findViewById(R.id.callToStation).performClick();
        // The arrival station opens on the 19th, the day after the search, while the departure
        // station keeps the 18th.
        assertEquals("ANP 19-12-2026", stationDate(awaitStarted(results)));
        leg.findViewById(R.id.callFromStation).performClick();
        assertEquals("FOT 18-12-2026", stationDate(awaitStarted(results)));
    }

    @Test
    public void noOptionsAndServerErrorsShowTheirMessages() throws Exception {
        final DisplayResultsActivity none = find(main, "KDT", "JFN", time(2026, Calendar.DECEMBER, 18, 6, 0));
        assertEquals("No trains found for the given stations and time", text(card(none, 0)));
        // An empty answer and a null answer both end in the same server-failure message as the
        // only child.
        assertEquals("Could not get results from the server, please try again later", text(card(results(""), 0)));
        assertEquals("Could not get results from the server, please try again later", text(card(results(null), 0)));
    }

    /** The results screen for an answer, as a search from Galle to Matara. */
    private DisplayResultsActivity results(final String answer) {
        // The search params go into the intent as JSON through Gson, the same extra the search
        // task fills in.
        final Intent intent = new Intent(main, DisplayResultsActivity.class)
                .putExtra("params", new Gson().toJson(params("GLE", "MTR", time(2026, Calendar.DECEMBER, 18, 6, 0))))
                .putExtra("json_result", answer);
        return Robolectric.buildActivity(DisplayResultsActivity.class, intent).setup().get();
    }

    @Test
    public void totalTimeCountsTravelAndWaiting() {
        // The second leg travels 40 minutes with no wait.
        final String second = "{\"train\":\"B\",\"trainId\":\"2\",\"fromStation\":\"Galle\",\"fromStationCode\":\"GLE\","
                + "\"toStation\":\"Matara\",\"toStationCode\":\"MTR\",\"getInAt\":\"08:00\",\"getOutAt\":\"08:40\","
                + "\"travelTime\":40,\"waitTime\":0}";
        final String first = "{\"train\":\"A\",\"trainId\":\"1\",\"fromStation\":\"Aluthgama\",\"fromStationCode\":\"ALT\","
                + "\"toStation\":\"Galle\",\"toStationCode\":\"GLE\",\"getInAt\":\"06:15\",\"getOutAt\":\"07:50\","
                + "\"travelTime\":95,\"waitTime\":10,\"next\":" + second + "}";
        // The total is 95 minutes of travel plus a 10-minute wait plus 40 minutes of travel, 145
        // minutes, shown as 2 hours 25 minutes. An empty statusMsg leaves the server message
        // hidden.
        final DisplayResultsActivity results = results("{\"statusMsg\":\"\",\"noOfResults\":1,\"results\":[" + first + "]}");
        assertEquals("Total time: 2 hours 25 minutes", text(card(results, 0), R.id.optionTotalTime));
        assertEquals(View.GONE, results.findViewById(R.id.txtServerMsg).getVisibility());
    }
}
