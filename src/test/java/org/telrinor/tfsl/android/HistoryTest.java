/*
 * Tests for the search history kept by the LocalDataStore singleton: what real searches store, the
 * order and size cap of the list, replaying an entry, and the version check when history is
 * loaded. Before each test, reflection sets the store's historyItems field back to null. The tests
 * treat that as a new process, so history has to be read from storage again. historyOf selects tab
 * 2 and returns its list layout, which has one child per history entry.
 */
package org.telrinor.tfsl.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.telrinor.tfsl.android.TestSupport.awaitStarted;
import static org.telrinor.tfsl.android.TestSupport.idle;
import static org.telrinor.tfsl.android.TestSupport.params;
import static org.telrinor.tfsl.android.TestSupport.text;
import static org.telrinor.tfsl.android.TestSupport.time;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.telrinor.tfsl.android.activities.DisplayResultsActivity;
import org.telrinor.tfsl.android.activities.MainActivity;
import org.telrinor.tfsl.android.data.FindCommandParams;
import org.telrinor.tfsl.android.data.LocalDataStore;
import org.telrinor.tfsl.android.data.SearchHistoryItem;
import org.telrinor.tfsl.android.fragments.DatePickerFragment;
import org.telrinor.tfsl.android.fragments.TimePickerFragment;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * The store is shared across the whole process, so entries from earlier tests stay in it
     * unless newProcess clears the field.
     */
    private final LocalDataStore store = LocalDataStore.getInstance();

    /** A new process: the store's history is not loaded yet. */
    @Before
    public void newProcess() throws Exception {
        // The private field is reached by name. Renaming historyItems in LocalDataStore makes this
        // setup throw NoSuchFieldException.
        final Field historyItems = LocalDataStore.class.getDeclaredField("historyItems");
        historyItems.setAccessible(true);
        historyItems.set(store, null);
    }

    /** Starts the main screen and opens its History tab. */
    private static LinearLayout historyOf(final MainActivity main) {
        main.getSupportActionBar().getTabAt(2).select();
        idle();
        return (LinearLayout) main.findViewById(R.id.layoutHistoryList);
    }

    @Test
    public void searchesThroughTheFindTabAreKeptAsMadeOverARestartNewestFirstAndReplayWithoutTheServer() throws Exception {
        TestSupport.useTrainServer();
        final ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = first.get();
        // Each row is the source, the destination, the December day and the leave hour; the
        // minutes are always 0.
        final Object[][] searches = {{"Colombo fort", "Kandy", 18, 5}, {"Galle", "Colombo fort", 19, 6}};
        final String[] answers = new String[searches.length];
        for (int i = 0; i < searches.length; i++) {
            ((TextView) main.findViewById(R.id.acSource)).setText((String) searches[i][0]);
            ((TextView) main.findViewById(R.id.acDest)).setText((String) searches[i][1]);
            main.findViewById(R.id.eTxtDate).performClick();
            idle();
            ((DatePickerFragment) main.getSupportFragmentManager().findFragmentByTag("datePicker"))
                    .onDateSet(null, 2026, Calendar.DECEMBER, (Integer) searches[i][2]);
            main.findViewById(R.id.eTxtLeaveTime).performClick();
            idle();
            ((TimePickerFragment) main.getSupportFragmentManager().findFragmentByTag("timePicker"))
                    .onTimeSet(null, (Integer) searches[i][3], 0);
            main.findViewById(R.id.btnFind).performClick();
            // Each server answer is kept from the started intent so it can be compared with the
            // intent the replay starts later.
            answers[i] = awaitStarted(main).getStringExtra("json_result");
        }
        // The first activity is paused and stopped before the in-memory list is dropped, so the
        // list shown afterwards comes from what was stored.
        first.pause().stop();
        newProcess();

        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout history = historyOf(again);
        // Newest first: the Galle search, made second, is child 0.
        assertEquals(2, history.getChildCount());
        assertEquals("Galle - Colombo fort", text(history.getChildAt(0), R.id.txtFromAndTo));
        // The hours 6 and 5 chosen on the picker appear as 06:00 AM and 05:00 AM, and 19 and 18
        // December 2026 are Saturday and Friday. The leading space is part of the shown text.
        assertEquals(" (from Sat 19/12/2026  06:00 AM until midnight next day)", text(history.getChildAt(0), R.id.txtParams));
        assertEquals("Colombo fort - Kandy", text(history.getChildAt(1), R.id.txtFromAndTo));
        assertEquals(" (from Fri 18/12/2026  05:00 AM until midnight next day)", text(history.getChildAt(1), R.id.txtParams));

        history.getChildAt(1).performClick();
        // Clicking an entry starts the results screen marked with result_source "history" and the
        // stored answer, so no server request is needed to show it.
        final Intent replay = shadowOf(again).getNextStartedActivity();
        assertEquals("history", replay.getStringExtra("result_source"));
        assertEquals(answers[0], replay.getStringExtra("json_result"));
        final View results = Robolectric.buildActivity(DisplayResultsActivity.class, replay).setup().get()
                .getWindow().getDecorView();
        assertEquals("Trains for Colombo fort - Kandy (from Fri 18/12/2026  05:00 AM until midnight next day)",
                text(results, R.id.txtQuery));
        assertEquals("Udarata Menike: get in at Colombo fort at 05:55, get out at Kandy at 08:50",
                text(results, R.id.txtdesc));
    }

    @Test
    public void historyKeepsTheTwentyNewestAnsweredSearches() {
        store.initialize(Robolectric.buildActivity(MainActivity.class).get());
        final FindCommandParams params = new FindCommandParams();
        // i runs from 0 to 20, which adds 21 answers, one more than the cap of 20.
        for (int i = 0; i <= 20; i++) {
            store.addHistoryItem(params, "{\"search\":" + i + "}");
        }
        // An answer of only spaces and a tab is not kept: the count stays 20 and the last item is
        // still search 20.
        store.addHistoryItem(params, " \t");
        final List<SearchHistoryItem> items = store.getHistoryItems();
        assertEquals(20, items.size());
        // The store's list is oldest first, the reverse of the screen. Search 0 was dropped, so
        // index 0 holds search 1.
        assertEquals("{\"search\":1}", items.get(0).getResponseJson());
        assertEquals("{\"search\":20}", items.get(19).getResponseJson());
    }

    @Test
    public void historyStoredByAVersionBelow34IsNotRead() throws Exception {
        final ActivityController<MainActivity> old = Robolectric.buildActivity(MainActivity.class).setup();
        store.addHistoryItem(params("GLE", "MTR", time(2026, Calendar.DECEMBER, 18, 6, 0)), "{\"search\":1}");
        old.pause().stop();
        // Version 33 is written into the activity's private preferences after the stop, so the
        // stored history looks as if an older version wrote it.
        old.get().getPreferences(Context.MODE_PRIVATE).edit().putInt("version", 33).commit();
        newProcess();

        // The reloaded History tab is empty, so history marked with a version below 34 is not
        // loaded.
        assertEquals(0, historyOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getChildCount());
    }
}
