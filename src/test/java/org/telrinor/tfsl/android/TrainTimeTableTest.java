/*
 * Robolectric tests of the train detail screen. One test reaches it from the first row of a
 * station's timetable and checks the header text, the stop rows and their shading. The other runs
 * the detail task straight from the main screen for an unknown train id and checks that only the
 * failure text appears. Each test gets a fresh MainActivity, because JUnit builds a new test
 * instance for every test method.
 */
package org.telrinor.tfsl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.telrinor.tfsl.android.TestSupport.assertUpGoesToMain;
import static org.telrinor.tfsl.android.TestSupport.awaitStarted;
import static org.telrinor.tfsl.android.TestSupport.reportedSubject;
import static org.telrinor.tfsl.android.TestSupport.text;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telrinor.tfsl.android.activities.MainActivity;
import org.telrinor.tfsl.android.activities.StationDetailActivity;
import org.telrinor.tfsl.android.activities.TrainDetailActivity;
import org.telrinor.tfsl.android.data.TrainDetailCommandParams;
import org.telrinor.tfsl.android.tasks.TrainDetailTask;

@RunWith(RobolectricTestRunner.class)
public class TrainTimeTableTest {

    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void stationRowOpensTheTrainWithEveryStop() throws Exception {
        final StationDetailActivity station = StationTimeTableTest.station(main, "FOT");
        ((LinearLayout) station.findViewById(R.id.timeTableLayout)).getChildAt(0).findViewById(R.id.trainScheduleBtn).performClick();
        // The detail activity is built from the intent that the row's button started on the
        // station screen, so the train shown is the one in that first row.
        final TrainDetailActivity train = Robolectric.buildActivity(TrainDetailActivity.class, awaitStarted(station)).setup().get();

        assertEquals("Train : Udarata Menike\nAvailable on : Daily\nClasses : 1st, 2nd, 3rd",
                text(train.getWindow().getDecorView(), R.id.txtTrainDetails));
        final LinearLayout table = (LinearLayout) train.findViewById(R.id.timeTableLayout);
        assertEquals(7, table.getChildCount());
        // Only the first, second and last of the seven rows are checked. Each row is read as
        // station, arrival and departure joined by spaces, so "-" marks the missing arrival at the
        // first stop and the missing departure at the last.
        final String[] rows = {"Colombo fort - 05:55", "Maradana 06:00 06:02", "Kandy 08:50 -"};
        final View[] shown = {table.getChildAt(0), table.getChildAt(1), table.getChildAt(6)};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], text(shown[i], R.id.txtStation) + " " + text(shown[i], R.id.txtArrival) + " " + text(shown[i], R.id.txtDeparture));
        }
        assertNull(table.getChildAt(0).getBackground());
        assertEquals(Color.parseColor("#eeeeee"), ((ColorDrawable) table.getChildAt(1).getBackground()).getColor());

        assertEquals("[Error][Data][V2] Train id 1001", reportedSubject(train));
        assertUpGoesToMain(train);
    }

    @Test
    public void trainTheServerDoesNotKnowShowsTheFailure() throws Exception {
        TestSupport.useTrainServer();
        final TrainDetailCommandParams params = new TrainDetailCommandParams();
        params.setTrainId("9999");
        new TrainDetailTask(main, params).execute();
        // Here the detail activity is built from the intent the task started on the main screen,
        // not from a station row, and no stop rows are expected.
        final TrainDetailActivity train = Robolectric.buildActivity(TrainDetailActivity.class, awaitStarted(main)).setup().get();
        assertEquals("Failed to get results from the server, please try again later",
                text(train.getWindow().getDecorView(), R.id.txtTrainDetails));
        assertEquals(0, ((LinearLayout) train.findViewById(R.id.timeTableLayout)).getChildCount());
    }
}
