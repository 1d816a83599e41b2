/*
 * Opens the dialer with the station's number when the number is not blank, and otherwise shows a
 * long "number not available" toast. Either way it first sends a call-station analytics event,
 * whose boolean records which branch ran.
 */
package org.telrinor.tfsl.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import org.telrinor.tfsl.android.R;
import org.telrinor.tfsl.android.util.AnalyticsTracker;

final class DialNumberClickListener implements View.OnClickListener {

	private final StationDetailActivity activity;
	private final String number;
	
	DialNumberClickListener(final StationDetailActivity activity, final String number) {
		this.activity = activity;
		this.number = number;
	}

	@Override
	public final void onClick(View arg0) {
		if(org.calnodor.util.StringUtils.isNotBlank(number)) {
			AnalyticsTracker.sendCallStationEvent(activity.analyticsTracker,activity.stationName,true);
			// ACTION_DIAL only prefills the dialer, so the user still confirms the call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:"+number));
			activity.startActivity(callIntent);
		}
		else {
			AnalyticsTracker.sendCallStationEvent(activity.analyticsTracker,activity.stationName,false);
			Toast.makeText(activity, activity.getString(R.string.numberNotAvailable) , Toast.LENGTH_LONG).show();
		}
	}

}
