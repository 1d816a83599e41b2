/*
 * Robolectric tests for the About tab and the "Rate this app" action. Each test builds a real
 * activity, performs clicks, and then inspects the intents that Robolectric records as started
 * instead of launching them. The About test reads the shown version and the share intent wrapped
 * in the chooser. The rate test repeats one store-link check over three detail screens.
 */
package org.telrinor.tfsl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.telrinor.tfsl.android.TestSupport.click;
import static org.telrinor.tfsl.android.TestSupport.idle;
import static org.telrinor.tfsl.android.TestSupport.text;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telrinor.tfsl.android.activities.DisplayResultsActivity;
import org.telrinor.tfsl.android.activities.MainActivity;
import org.telrinor.tfsl.android.activities.StationDetailActivity;
import org.telrinor.tfsl.android.activities.TrainDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutAndRateTest {

    @Test
    public void aboutShowsTheVersionAndSharesTheApp() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 3 is the About page. idle runs the main looper so the pager shows that page
        // before its views are read.
        main.getSupportActionBar().getTabAt(3).select();
        idle();
        assertEquals("Version 3.4 (build 34)", text(main.getWindow().getDecorView(), R.id.txtVersion));
        main.findViewById(R.id.btnShare).performClick();
        // The share button starts a chooser, so the ACTION_SEND intent to check is the one held in
        // the chooser's EXTRA_INTENT extra.
        final Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Train finder - Sri Lanka", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Find trains between any 2 stations in SL"));
    }

    @Test
    public void rateOpensTheStorePageFromEachScreenThatOffersIt() {
        final Class<?>[] screens = {DisplayResultsActivity.class, StationDetailActivity.class, TrainDetailActivity.class};
        for (final Class<?> screen : screens) {
            // The same extras, with an empty JSON object and empty answers, go to all three
            // screens so each can finish setup; only the menu action is checked here.
            final Intent intent = new Intent().putExtra("params", "{}").putExtra("json_result", "").putExtra("resultJson", "");
            @SuppressWarnings("unchecked")
            final Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
            // click presses the first view whose text matches the label, then idles the looper.
            click(activity, "Rate this app");
            final Intent rate = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            // The store link is a market: URI built on the app's package name.
            assertEquals("market://details?id=org.telrinor.tfsl.android", rate.getDataString());
        }
    }
}
