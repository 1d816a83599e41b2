/*
 * Shows the timetable of one station for a chosen date. onCreate reads a JSON reply and
 * Gson-serialized StationDetailCommandParams from the intent. It writes a header with the station
 * name and date and wires a call button to the station's telephone number. It adds one row per
 * stop with the end station, an optional train name, the departure time and a schedule button,
 * shading alternate rows. A view_station analytics event is sent only on a real device, and the ad
 * loads only when a non-blank reply was received. Rate and report handlers open the store listing
 * and a confirm dialog, and up-navigation returns to MainActivity.
 */
package org.telrinor.tfsl.android.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.telrinor.tfsl.android.R;
import org.telrinor.tfsl.android.application.TrainFinderApplication;
import org.telrinor.tfsl.android.data.StationDetailCommandParams;
import org.telrinor.tfsl.android.util.AdRequestFactory;
import org.telrinor.tfsl.android.util.AnalyticsTracker;
import org.calnodor.util.StringUtils;

public class StationDetailActivity extends AppCompatActivity {

    Tracker analyticsTracker;
    /**
     * Set from the params extra in onCreate; its date drives the header text.
     */
    private StationDetailCommandParams commandParams;
    /**
     * Set from the reply's "name" field; it stays null when the reply is blank or parsing fails
     * before that field is read.
     */
    String stationName;

    /**
     * Bolds and italicizes the last occurrence of subStr inside completeStr, the text of span;
     * e.g. "X on Y" with subStr "Y" gives lastIndexOf 5 and a span from 5 to 6.
     */
    private static void italicizeLastOccurrence(final SpannableStringBuilder span, final String completeStr, final String subStr) {
        span.setSpan(
                new StyleSpan(Typeface.BOLD_ITALIC),
                completeStr.lastIndexOf(subStr),
                completeStr.lastIndexOf(subStr) + subStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_detail_activity);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.appHeader);
            actionBar.setIcon(R.drawable.ic_launcher);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final TrainFinderApplication application = (TrainFinderApplication) getApplication();
        analyticsTracker = application.getTracker();

        // The reply is read under the key resultJson, while the parameters come under params as a
        // JSON string.
        final String resultJson = getIntent().getExtras().getString("resultJson");
        commandParams = new Gson().fromJson(getIntent().getExtras().getString("params"), StationDetailCommandParams.class);
        final TextView txtStationDetails = (TextView) findViewById(R.id.txtStationDetails);
        // A missing or whitespace-only reply shows only the failure text; no rows are added and
        // the ad block below is skipped.
        if (resultJson == null || "".equals(resultJson.trim())) {
            txtStationDetails.setText(R.string.failedToGetResults);
        } else {
            final LinearLayout timeTableLayout = (LinearLayout) findViewById(R.id.timeTableLayout);
            try {
                final JSONObject jsonObject = new JSONObject(resultJson);
                stationName = jsonObject.getString("name");

                // The pattern gives the full weekday, short month name, day without padding and
                // four-digit year. The same string is then formatted into the title and searched
                // for, so the span finds it.
                final String dayOfTheWeek = String.valueOf(DateFormat.format("EEEE MMM d, yyyy", commandParams.getDate()));
                final String titleMsg = MessageFormat.format(getString(R.string.stationScheduleHeader), stationName, dayOfTheWeek);

                final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(titleMsg);
                italicizeLastOccurrence(stringBuilder, titleMsg, stationName);
                italicizeLastOccurrence(stringBuilder, titleMsg, dayOfTheWeek);
                txtStationDetails.setText(stringBuilder);

                final Button callBtn = (Button) findViewById(R.id.callButton);
                // The call button shows the station name, and its listener gets the telephone
                // field as it appears in the reply.
                callBtn.setText(MessageFormat.format(getString(R.string.call), stationName));
                final String tel = jsonObject.getString("telephone");
                final OnClickListener telephoneDialListener = new DialNumberClickListener(this, tel);
                callBtn.setOnClickListener(telephoneDialListener);

                final JSONArray stopArray = jsonObject.getJSONArray("stops");
                // One inflated row per stop; rows are inflated without attaching and added at the
                // end of each pass, so a JSON error stops before the half-built row is added.
                for (int i = 0; i < stopArray.length(); i++) {

                    final JSONObject stop = stopArray.getJSONObject(i);

                    final LinearLayout trainDetails =
                            (LinearLayout) getLayoutInflater()
                                    .inflate(R.layout.station_detail_item, timeTableLayout, false);

                    final TextView txtDestination = (TextView) trainDetails.findViewById(R.id.txtDestination);
                    String endStation = stop.getString("trainEndStation");
                    final String trainName = stop.getString("trainName");
                    // A null, empty or whitespace-only train name leaves the end station alone;
                    // otherwise it is appended in brackets, e.g. "E" and "T" give "E (T)".
                    if (StringUtils.isNotBlank(trainName)) {
                        endStation = endStation + " (" + trainName + ")";
                    }
                    txtDestination.setText(endStation);

                    final TextView txtDeparture = (TextView) trainDetails.findViewById(R.id.txtDeparture);
                    txtDeparture.setText(stop.getString("departAt"));

                    // The schedule button's listener gets this stop's JSON object.
                    final OnClickListener trainDetailListener = new StationDetailTrainClickListener(this, stop);
                    final ImageButton btnTrainSchedule = (ImageButton) trainDetails.findViewById(R.id.trainScheduleBtn);
                    btnTrainSchedule.setOnClickListener(trainDetailListener);

                    //add a different background to alternate rows
                    if (i % 2 == 1) {
                        // Odd indices are the second, fourth and later rows, so shading starts
                        // from the second row.
                        trainDetails.setBackgroundColor(Color.parseColor("#eeeeee"));
                    }

                    timeTableLayout.addView(trainDetails);
                }

                // The event goes out only when AnalyticsTracker.isRealDevice is true, with value 1
                // and the station name in custom dimension 4.
                if (AnalyticsTracker.isRealDevice()) {
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("server_call")
                            .setAction("view_station")
                            .setValue(1L)
                            .setCustomDimension(4, stationName)
                            .build());
                }
            } catch (JSONException e) {
                // A JSON error stops adding rows. Rows already added stay on screen under the
                // failure message, and the ad below still loads.
                Log.e(StationDetailActivity.class.getName(), e.getMessage());
                txtStationDetails.setText(R.string.failedToGetResults);
            }

            final AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setAdListener(new StationDetailAdListener(this, mAdView));
            mAdView.loadAd(AdRequestFactory.buildAdRequest());
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                final Intent upIntent = new Intent(this, MainActivity.class);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called when the rate button is clicked
     *
     * @param view button clicked
     */
    public void onRateBtnClicked(final View view) {
        final Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        // Opens this app's store listing by package name; the rate event is sent first.
        final String url = "market://details?id=" + getApplicationContext().getPackageName();
        rateIntent.setData(Uri.parse(url));
        AnalyticsTracker.sendRateEvent(analyticsTracker);
        startActivity(rateIntent);
    }

    /**
     * Called when the report button is clicked
     *
     * @param view button clicked
     */
    public void onReportBtnClicked(final View view) {
        // The dialog cannot be dismissed by tapping outside or pressing back, so it closes only
        // through OK, handled by StationDetailReportListener, or Cancel, handled by
        // StationDetailCancelListener.
        final AlertDialog.Builder builder = new AlertDialog.Builder(StationDetailActivity.this);
        builder.setTitle("Reporting data error");
        builder.setMessage("The error will be reported by email.\n\nPlease select an email client app (eg: GMail, Email) if prompted to continue")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new StationDetailReportListener(this))
                .setNegativeButton("Cancel",
                        new StationDetailCancelListener(this));
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start, with the class name as the screen name.
        AnalyticsTracker.sendScreenView(analyticsTracker, getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
