/*
 * Shows the main screen's banner only once an ad has loaded, and sets it to GONE when loading
 * fails. Each outcome sends an ad analytics event that is labelled with MainActivity's class name.
 */
package org.telrinor.tfsl.android.activities;

import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import org.telrinor.tfsl.android.util.AnalyticsTracker;

final class MainAdListener extends AdListener {

	private final MainActivity activity;
	private final AdView adView;

	MainAdListener(final MainActivity activity, final AdView adView) {
		this.activity = activity;
		this.adView = adView;
	}

	@Override
	public final void onAdLoaded() {
		adView.setVisibility(View.VISIBLE);
		AnalyticsTracker.sendAdViewEvent(activity.analyticsTracker,MainActivity.class.getName());
	}

	@Override
	public final void onAdFailedToLoad(int errorCode) {
		adView.setVisibility(View.GONE);
		AnalyticsTracker.sendAdViewFailEvent(activity.analyticsTracker,MainActivity.class.getName());
	}
	
}
