/*
 * Shares one search result as plain text through the system chooser. The fixed subject and the
 * text accumulated in the shared StringBuilder go into a SEND intent. On real devices, a share
 * event tagged with the source and destination station names is sent first.
 */
package org.telrinor.tfsl.android.activities;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

import org.telrinor.tfsl.android.data.FindCommandParams;
import org.telrinor.tfsl.android.util.AnalyticsTracker;
import org.telrinor.tfsl.android.util.StationCodes;

final class ShareResultClickListener implements View.OnClickListener {

	private final DisplayResultsActivity activity;
	private final String subject;
	private final StringBuilder text;
	private final FindCommandParams params;
	
	ShareResultClickListener(final DisplayResultsActivity activity, final String subject, final StringBuilder text, final FindCommandParams params) {
		this.activity = activity;
		this.subject = subject;
		this.text = text;
		this.params = params;
	}

	@Override
	public final void onClick(final View btnShare) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The builder is read at click time, so text appended after the listener was created is
        // included.
        sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());

        // The station codes are turned back into display names for the two analytics custom
        // dimensions.
        String sourceStationName = StationCodes.codeToStationName.get(params.getSourceStationCode());
        String destStationName = StationCodes.codeToStationName.get(params.getDestStationCode());
		// Off real devices the analytics hit is skipped, but the chooser still opens.
		if(AnalyticsTracker.isRealDevice()) {
			activity.analyticsTracker.send(new HitBuilders.EventBuilder()
				.setCategory("share")
				.setAction("share_result")
				.setCustomDimension(1, sourceStationName)
				.setCustomDimension(2, destStationName)
				.build()
			);
		}
        
        activity.startActivity(Intent.createChooser(sendIntent, "Send this result to a friend via.."));
	}

}
