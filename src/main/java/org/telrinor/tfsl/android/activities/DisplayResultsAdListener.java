/*
 * Keeps the results screen's banner ad in step with its load result. A loaded ad becomes visible
 * and a failed load is set to GONE. Both outcomes are reported to analytics under
 * DisplayResultsActivity's class name.
 */
package org.telrinor.tfsl.android.activities;

import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import org.telrinor.tfsl.android.util.AnalyticsTracker;

final class DisplayResultsAdListener extends AdListener {

	private final DisplayResultsActivity activity;
	private final AdView adView;

	DisplayResultsAdListener(final DisplayResultsActivity activity, final AdView adView) {
		this.activity = activity;
		this.adView = adView;
	}

	@Override
	public final void onAdLoaded() {
		adView.setVisibility(View.VISIBLE);
		AnalyticsTracker.sendAdViewEvent(activity.analyticsTracker,DisplayResultsActivity.class.getName());
	}

	@Override
	public final void onAdFailedToLoad(int errorCode) {
		// GONE, unlike INVISIBLE, leaves no empty space where the banner would be.
		adView.setVisibility(View.GONE);
		AnalyticsTracker.sendAdViewFailEvent(activity.analyticsTracker,DisplayResultsActivity.class.getName());
	}
}
