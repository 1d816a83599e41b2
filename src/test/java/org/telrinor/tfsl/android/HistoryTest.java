package org.telrinor.tfsl.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.telrinor.tfsl.android.TestSupport.find;
import static org.telrinor.tfsl.android.TestSupport.idle;
import static org.telrinor.tfsl.android.TestSupport.params;
import static org.telrinor.tfsl.android.TestSupport.text;
import static org.telrinor.tfsl.android.TestSupport.time;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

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

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private final LocalDataStore store = LocalDataStore.getInstance();

    /** A new process: the store's history is not loaded yet. */
    @Before
    public void newProcess() throws Exception {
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
    public void searchesAreKeptOverARestartNewestFirstAndReplayWithoutTheServer() throws Exception {
        final ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        find(first.get(), "FOT", "KDT", time(2026, Calendar.DECEMBER, 18, 14, 5));
        find(first.get(), "KDT", "MTR", time(2026, Calendar.DECEMBER, 18, 6, 0));
        final String answer = store.getHistoryItems().get(1).getResponseJson();
        first.pause().stop();
        newProcess();

        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout history = historyOf(again);
        assertEquals(2, history.getChildCount());
        assertEquals("Kandy - Matara", text(history.getChildAt(0), R.id.txtFromAndTo));
        assertEquals(" (from Fri 18/12/2026  06:00 AM until midnight next day)", text(history.getChildAt(0), R.id.txtParams));
        assertEquals("Colombo fort - Kandy", text(history.getChildAt(1), R.id.txtFromAndTo));

        history.getChildAt(0).performClick();
        final Intent replay = shadowOf(again).getNextStartedActivity();
        assertEquals("history", replay.getStringExtra("result_source"));
        assertEquals(answer, replay.getStringExtra("json_result"));
        final DisplayResultsActivity results = Robolectric.buildActivity(DisplayResultsActivity.class, replay).setup().get();
        assertEquals("Option 1", text(results.getWindow().getDecorView(), R.id.optionItemHeader));
    }

    @Test
    public void historyKeepsTheTwentyNewestAnsweredSearches() {
        store.initialize(Robolectric.buildActivity(MainActivity.class).get());
        final FindCommandParams params = new FindCommandParams();
        for (int i = 0; i <= 20; i++) {
            store.addHistoryItem(params, "{\"search\":" + i + "}");
        }
        store.addHistoryItem(params, " \t");
        final List<SearchHistoryItem> items = store.getHistoryItems();
        assertEquals(20, items.size());
        assertEquals("{\"search\":1}", items.get(0).getResponseJson());
        assertEquals("{\"search\":20}", items.get(19).getResponseJson());
    }

    @Test
    public void historyStoredByAVersionBelow34IsNotRead() throws Exception {
        final ActivityController<MainActivity> old = Robolectric.buildActivity(MainActivity.class).setup();
        store.addHistoryItem(params("GLE", "MTR", time(2026, Calendar.DECEMBER, 18, 6, 0)), "{\"search\":1}");
        old.pause().stop();
        old.get().getPreferences(Context.MODE_PRIVATE).edit().putInt("version", 33).commit();
        newProcess();

        assertEquals(0, historyOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getChildCount());
    }
}
