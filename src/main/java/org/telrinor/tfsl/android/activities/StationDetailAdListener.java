/*
 * Shows the station detail banner once an ad loads, and sets it to GONE on failure. Each outcome
 * is reported to analytics under StationDetailActivity's class name.
 */
package org.telrinor.tfsl.android.activities;

import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import org.telrinor.tfsl.android.util.AnalyticsTracker;

final class StationDetailAdListener extends AdListener {

	private final StationDetailActivity activity;
	private final AdView adView;

	StationDetailAdListener(final StationDetailActivity activity, final AdView adView) {
		this.activity = activity;
		this.adView = adView;
	}

	@Override
	public final void onAdLoaded() {
		// The view becomes visible only here, after an ad has actually arrived.
		adView.setVisibility(View.VISIBLE);
		AnalyticsTracker.sendAdViewEvent(activity.analyticsTracker,StationDetailActivity.class.getName());
	}

	@Override
	public final void onAdFailedToLoad(final int errorCode) {
		adView.setVisibility(View.GONE);
		AnalyticsTracker.sendAdViewFailEvent(activity.analyticsTracker,StationDetailActivity.class.getName());
	}
}
