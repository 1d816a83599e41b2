/*
 * Starts loading details for a train in a search result. It wraps the given train id in
 * TrainDetailCommandParams and, only while the network is available, runs a TrainDetailTask on the
 * results activity. Without a network, the tap does nothing.
 */
package org.telrinor.tfsl.android.activities;

import android.view.View;

import org.telrinor.tfsl.android.tasks.TrainDetailTask;
import org.telrinor.tfsl.android.data.TrainDetailCommandParams;
import org.telrinor.tfsl.android.util.AppUtils;

final class TrainDetailClickListener implements View.OnClickListener {

	private final DisplayResultsActivity activity;
	private final String trainId;
	
	TrainDetailClickListener(final DisplayResultsActivity activity, final String trainId) {
		this.activity = activity;
		this.trainId = trainId;
	}
	
	@Override
	public final void onClick(final View trainButon) {
		TrainDetailCommandParams trainDetailParams = new TrainDetailCommandParams();
		// The id comes in already resolved, so unlike the station screen's listener no JSON is
		// read here.
		trainDetailParams.setTrainId(trainId);

		if (AppUtils.isNetworkAvailable(activity)) {
			TrainDetailTask tdt = new TrainDetailTask(activity, trainDetailParams);
			tdt.execute();
		}
	}
}
