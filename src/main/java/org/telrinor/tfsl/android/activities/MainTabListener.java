/*
 * Drives the main view pager from action bar tabs. Selecting a tab shows the page at that tab's
 * position and sends a screen-view event named after the tab's text.
 */
package org.telrinor.tfsl.android.activities;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import org.telrinor.tfsl.android.util.AnalyticsTracker;

final class MainTabListener implements ActionBar.TabListener {

	private final MainActivity activity;
	
	MainTabListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Reselecting or leaving a tab needs no work, so both handlers stay empty.
	 */
	@Override
	public final void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

	@Override
	public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
		activity.viewPager.setCurrentItem(tab.getPosition());

        AnalyticsTracker.sendScreenView(activity.analyticsTracker,String.valueOf(tab.getText()));
	}

	@Override
	public final void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

}
