package org.telrinor.tfsl.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.telrinor.tfsl.android.activities.DisplayResultsActivity;
import org.telrinor.tfsl.android.activities.MainActivity;
import org.telrinor.tfsl.android.data.FindCommandParams;
import org.telrinor.tfsl.android.tasks.FindResultsTask;

import trainserver.TrainServer;

/** Starts the train server stand-in and waits for the app's server tasks. */
final class TestSupport {

    private static TrainServer server;

    private TestSupport() {
    }

    /** Starts the stand-in once and points the JVM's HTTP proxy at it, so the app keeps its URL. */
    static synchronized void useTrainServer() throws IOException {
        if (server == null) {
            server = TrainServer.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the screen's state and writes it to a parcel, as the system does when the app goes to the background. */
    static void saveState(final Activity activity) {
        final Bundle state = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(activity, state);
        final Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.recycle();
    }

    /** Waits for the task the activity runs and returns the activity it starts. */
    static Intent awaitStarted(final Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            final Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity was started");
    }

    static String text(final View root, final int id) {
        return text(root.findViewById(id));
    }

    static String text(final View textView) {
        return String.valueOf(((TextView) textView).getText());
    }

    /** Clicks the button that shows the label, as a user does. */
    static void click(final Activity activity, final String label) {
        final ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    /** Reports a data error and answers OK: the subject of the mail that is offered. */
    static String reportedSubject(final Activity activity) {
        click(activity, "Report error");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT);
    }

    /** Up brings the main screen back, closing the screens above it. */
    static void assertUpGoesToMain(final Activity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        final Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    static Calendar time(final int year, final int month, final int day, final int hour, final int minute) {
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar;
    }

    static FindCommandParams params(final String src, final String dst, final Calendar from) {
        final FindCommandParams params = new FindCommandParams();
        params.setSourceStationCode(src);
        params.setDestStationCode(dst);
        params.setFrom(from);
        return params;
    }

    /** Searches as the Find button does, and opens the results screen with the answer. */
    static DisplayResultsActivity find(final Activity activity, final String src, final String dst, final Calendar from)
            throws IOException, InterruptedException {
        useTrainServer();
        new FindResultsTask(activity, params(src, dst, from)).execute();
        return Robolectric.buildActivity(DisplayResultsActivity.class, awaitStarted(activity)).setup().get();
    }
}
