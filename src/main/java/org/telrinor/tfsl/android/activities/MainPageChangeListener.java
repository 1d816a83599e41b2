/*
 * Keeps the action bar tabs in step with the view pager: the tab at the same index is selected
 * when a page is swiped into place.
 */
package org.telrinor.tfsl.android.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

final class MainPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private final MainActivity activity;
	private final ActionBar actionBar;

	MainPageChangeListener(final MainActivity activity, final ActionBar actionBar) {
		this.activity = activity;
		this.actionBar = actionBar;
	}

    @Override
    public final void onPageSelected(final int position) {
        // This relies on page positions and tab positions matching one to one.
        actionBar.setSelectedNavigationItem(position);
    }

}
