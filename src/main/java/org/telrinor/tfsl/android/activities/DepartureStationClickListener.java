/*
 * Handles a tap on a result's second station the same way the arrival listener does, but it reads
 * "getOutAt" to pick the date. A "(Next day)" suffix chooses params.getTo(), and any other value
 * chooses params.getFrom(). The listener then starts a StationDetailTask for stationCode, but only
 * while the network is available.
 */
package org.telrinor.tfsl.android.activities;

import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;
import org.telrinor.tfsl.android.tasks.StationDetailTask;
import org.telrinor.tfsl.android.data.FindCommandParams;
import org.telrinor.tfsl.android.data.StationDetailCommandParams;
import org.telrinor.tfsl.android.util.AppUtils;

final class DepartureStationClickListener implements View.OnClickListener {

	private final DisplayResultsActivity activity;
	private final JSONObject stationObject;
	private final FindCommandParams params;
	private final String stationCode;
	
	DepartureStationClickListener(final DisplayResultsActivity activity, final JSONObject stationObject, final FindCommandParams params, final String stationCode) {
		this.activity = activity;
		this.stationObject = stationObject;
		this.params = params;
		this.stationCode = stationCode;
	}
	
	@Override
	public final void onClick(final View btnToStation) {
		StationDetailCommandParams stationParams = new StationDetailCommandParams();
		try {
			String getOutAt = stationObject.getString("getOutAt");
			// Example: "00:15 (Next day)" takes the later date, while "23:50" keeps the search's
			// first date.
			if(getOutAt != null && getOutAt.endsWith("(Next day)")) {
				stationParams.setDate(params.getTo());
			}
			else {
				stationParams.setDate(params.getFrom());
			}
			stationParams.setStationCode(stationCode);
			if(AppUtils.isNetworkAvailable(activity)) {
				StationDetailTask sdt = new StationDetailTask(activity, stationParams);
				sdt.execute();
			}
		}
		catch (JSONException jE) {
			// A result without "getOutAt" only logs the error, and no request is sent.
			Log.e(DisplayResultsActivity.class.getName(), jE.getMessage(), jE);
		}
	}

}
