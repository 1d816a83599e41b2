/*
 * Checks that MainActivity's action bar tabs and its ViewPager stay in step, and that the ad view
 * is hidden after setup. Tabs are selected from last to first so every selection moves the pager.
 * A view found from each page shows that page is attached. Finally, moving the pager directly has
 * to move the selected tab.
 */
package org.telrinor.tfsl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telrinor.tfsl.android.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsFourTabsThatFollowThePagerAndHidesTheUnfilledAd() throws Exception {
        TestSupport.useTrainServer();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Train Finder", String.valueOf(actionBar.getTitle()));
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
        final String[] titles = {"Find", "Time Table", "History", "About"};
        // Each id is a view that only its own page has, in the same order as the tab titles.
        final int[] pageViews = {R.id.acSource, R.id.acStation, R.id.layoutHistoryList, R.id.txtVersion};
        assertEquals(titles.length, actionBar.getTabCount());
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Going from the last tab to the first makes each select a real change, because the pager
        // starts on page 0.
        for (int i = titles.length - 1; i >= 0; i--) {
            final ActionBar.Tab tab = actionBar.getTabAt(i);
            assertEquals(titles[i], String.valueOf(tab.getText()));
            assertNotNull(tab.getIcon());
            tab.select();
            // Idling lets the pager finish the page change before its current item is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            assertNotNull(activity.findViewById(pageViews[i]));
        }
        // This checks the other direction: changing the page moves the action bar's selected tab.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, actionBar.getSelectedNavigationIndex());
        // The ad view is expected to be GONE once setup has finished.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }
}
