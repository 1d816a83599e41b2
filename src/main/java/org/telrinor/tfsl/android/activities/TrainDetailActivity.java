/*
 * Shows one train's details from the "resultJson" and "params" intent extras. onCreate prints the
 * name, availability and classes, inflates one timetable row per stop, logs a view-train event and
 * loads a banner ad. If the result text is blank, only a failure message appears and no ad is
 * loaded. The package-visible trainParams and analyticsTracker fields are read by the ad and
 * report listeners. The remaining methods handle the up button, the rate and report buttons, and a
 * screen view on each start.
 */
package org.telrinor.tfsl.android.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.telrinor.tfsl.android.R;
import org.telrinor.tfsl.android.application.TrainFinderApplication;
import org.telrinor.tfsl.android.data.TrainDetailCommandParams;
import org.telrinor.tfsl.android.util.AdRequestFactory;
import org.telrinor.tfsl.android.util.AnalyticsTracker;

public class TrainDetailActivity extends AppCompatActivity {

	/**
	 * Parsed from the "params" extra; the report listener reads its train id for the analytics
	 * event and the email subject.
	 */
	TrainDetailCommandParams trainParams;
	/**
	 * Set in onCreate, which runs before onStart and before any listener can fire.
	 */
	Tracker analyticsTracker;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.train_detail_activity);

		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
       		actionBar.setTitle(R.string.appHeader);
       		actionBar.setIcon(R.drawable.ic_launcher);
       		actionBar.setDisplayHomeAsUpEnabled(true);
       	}
		
		analyticsTracker = ((TrainFinderApplication) getApplication()).getTracker();

		Intent intent = getIntent();
		// The launching intent must carry extras, because getExtras() is dereferenced directly.
		String trainRes = intent.getExtras().getString("resultJson");
		// Gson maps the JSON in the "params" extra onto a TrainDetailCommandParams.
		trainParams = new com.google.gson.Gson().fromJson(intent.getExtras().getString("params"), TrainDetailCommandParams.class);
		TextView tvResults = (TextView)findViewById(R.id.txtTrainDetails);
		// Both null and whitespace-only text count as no result.
		if(trainRes == null || "".equals(trainRes.trim())) {
			tvResults.setText(R.string.failedToGetResults);
		}
		else {
			LinearLayout timeTableLayout = (LinearLayout)findViewById(R.id.timeTableLayout);
			// A missing or malformed key throws JSONException. Rows already added stay under the
			// failure message, the analytics event is skipped and the error is logged. The ad
			// still loads because it sits outside this block.
			try {
				JSONObject jTrain = new JSONObject(trainRes);
				tvResults.setText("Train : "+jTrain.getString("name")+"\nAvailable on : "+jTrain.getString("availability")+"\nClasses : "+jTrain.getString("classes"));
				JSONArray jStops = jTrain.getJSONArray("stops");
				for (int i = 0; i < jStops.length() ; i++) {
					JSONObject jCurrStop = jStops.getJSONObject(i);
					// Passing the parent with attachToRoot false gives the row the parent's layout
					// params, and addView below attaches the row.
					LinearLayout resultItemRow = (LinearLayout)getLayoutInflater().inflate(R.layout.train_detail_item, timeTableLayout, false);
					// Odd indexes get the shaded background, so rows 1, 3 and 5 alternate with the
					// default-colored rows 0, 2 and 4.
					if(i % 2 == 1) {
						resultItemRow.setBackgroundColor(Color.parseColor("#eeeeee"));
					}
					((TextView)resultItemRow.findViewById(R.id.txtStation)).setText(jCurrStop.getString("station"));
					((TextView)resultItemRow.findViewById(R.id.txtArrival)).setText(jCurrStop.getString("arriveAt"));
					((TextView)resultItemRow.findViewById(R.id.txtDeparture)).setText(jCurrStop.getString("departAt"));
					timeTableLayout.addView(resultItemRow);
				}

				String trainId = trainParams.getTrainId();
				if(AnalyticsTracker.isRealDevice()) {
					// The event value is fixed at 1 per viewed train, and dimension 3 holds the
					// train id, the same slot the report listener uses.
					analyticsTracker.send(new HitBuilders.EventBuilder()
						.setCategory("server_call")
						.setAction("view_train")
						.setValue(1L)
						.setCustomDimension(3, trainId)
						.build()
					);
				}
			} catch (JSONException e) {
				Log.e(TrainDetailActivity.class.getName(), e.getMessage());
				tvResults.setText(R.string.failedToGetResults);
			}

			AdView adView = (AdView) this.findViewById(R.id.adView);
			// The listener is attached before loadAd, so the load outcome reaches it and sets the
			// banner's visibility.
			adView.setAdListener(new TrainDetailAdListener(this, adView));
			adView.loadAd(AdRequestFactory.buildAdRequest());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    	case android.R.id.home:	    	
	    		Intent intent = new Intent(this, MainActivity.class);
	    		// CLEAR_TOP removes the activities above an existing MainActivity in the task, so
	    		// up leads back to the main screen instead of stacking it again.
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(intent);
	    		return true;
	    	default:
	    		return super.onOptionsItemSelected(item);
		}
    }

    /**
     * Opens the store page for this app's own package through a market: URI, sending the rate
     * event before the launch.
     */
    public void onRateBtnClicked(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse("market://details?id="+getApplicationContext().getPackageName()));
	    AnalyticsTracker.sendRateEvent(analyticsTracker);
	    startActivity(intent);
	}

	/**
	 * setCancelable(false) blocks back and outside taps, so the user must choose OK, which starts
	 * the email report, or Cancel.
	 */
	public void onReportBtnClicked(View v) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Reporting data error")
			.setMessage("The error will be reported by email.\n\nPlease select an email client app (eg: GMail, Email) if prompted to continue")
       		.setCancelable(false)
       		.setPositiveButton("OK", new TrainDetailReportListener(this))
       		.setNegativeButton("Cancel", new TrainDetailCancelListener(this));
       	AlertDialog helpAlert = builder.create();
       	helpAlert.show();
	}

	@Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including returns from other apps, and names the screen by its
        // runtime class.
        AnalyticsTracker.sendScreenView(analyticsTracker,getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
