/*
 * Opens train details for a train listed on the station screen. It copies the JSON "trainId" into
 * TrainDetailCommandParams and, while the network is available, starts a TrainDetailTask bound to
 * the station activity.
 */
package org.telrinor.tfsl.android.activities;

import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;
import org.telrinor.tfsl.android.tasks.TrainDetailTask;
import org.telrinor.tfsl.android.data.TrainDetailCommandParams;
import org.telrinor.tfsl.android.util.AppUtils;

final class StationDetailTrainClickListener implements View.OnClickListener {

	private final StationDetailActivity activity;
	private final JSONObject trainObject;
	
	StationDetailTrainClickListener(final StationDetailActivity activity, final JSONObject trainObject) {
		this.activity = activity;
		this.trainObject = trainObject;
	}
	
	@Override
	public final void onClick(final View trainButton) {
		TrainDetailCommandParams trainDetailParams = new TrainDetailCommandParams();
		try {
			trainDetailParams.setTrainId(trainObject.getString("trainId"));

			if (AppUtils.isNetworkAvailable(activity)) {
				TrainDetailTask tdt = new TrainDetailTask(activity, trainDetailParams);
				tdt.execute();
			}
		}
		catch (JSONException jE) {
			// A train object lacking "trainId" only logs the error, and no task starts.
			Log.e(StationDetailActivity.class.getName(), jE.getMessage(), jE);
		}
	}
}
