/*
 * Handles OK in the train report dialog. On real devices it first logs a report intention with the
 * train id as custom dimension 3, which matches the view-train event. It then opens an email
 * chooser prefilled with the recipient, a subject naming the train and a template body for the
 * user to complete. If no app accepts the intent, a toast reports that no email apps are
 * installed.
 */
package org.telrinor.tfsl.android.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import org.telrinor.tfsl.android.util.AnalyticsTracker;

final class TrainDetailReportListener implements DialogInterface.OnClickListener {

	private final TrainDetailActivity activity;
	
	TrainDetailReportListener(final TrainDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The id comes from the params that TrainDetailActivity parsed in onCreate.
		String trainId = activity.trainParams.getTrainId();
		if(AnalyticsTracker.isRealDevice()) {
			activity.analyticsTracker.send(new HitBuilders.EventBuilder()
				.setCategory("feedback")
				.setAction("report_intention")
				.setCustomDimension(3, trainId)
				.build()
			);
		}

		Intent mailIntent = new Intent(Intent.ACTION_SEND);
	    // The message/rfc822 type restricts the chooser to email-capable apps.
	    mailIntent.setType("message/rfc822");
	    mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"reports@appfeedback.example"});
	    // Example: train id "12627" gives the subject "[Error][Data][V2] Train id 12627".
	    mailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Error][Data][V2] Train id "+activity.trainParams.getTrainId());
	    mailIntent.putExtra(Intent.EXTRA_TEXT, "Error : \n\nCorrection : \n\nPlease fill the above sections mentioning what is wrong and what are the correct values (if applicable).");
	    try {
	        activity.startActivity(Intent.createChooser(mailIntent, "Reporting error..."));
	    } catch (ActivityNotFoundException ex) {
	        Toast.makeText(activity, "There are no email apps installed.", Toast.LENGTH_LONG).show();
	    }
	}

}
