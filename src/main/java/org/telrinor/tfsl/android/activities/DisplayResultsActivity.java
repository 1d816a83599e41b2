/*
 * Shows the results of a train search passed in through the starting intent: a JSON result string,
 * the search parameters as Gson-serialized FindCommandParams, and a marker for a search replayed
 * from history. onCreate parses the JSON and builds one card per result option. Each card has one
 * row per leg, following a chain of legs linked through "next" objects, plus the total of their
 * travel and wait minutes and buttons for the schedule, the stations and sharing. If there is no
 * JSON, zero results or a parse error, showNoResults adds a message instead. Each of these paths
 * sends one find-train analytics event, and the banner ad loads whatever the outcome. The home
 * button returns to MainActivity, and onStart reports a screen view.
 */
package org.telrinor.tfsl.android.activities;

import android.content.Intent;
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
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.telrinor.tfsl.android.R;
import org.telrinor.tfsl.android.application.TrainFinderApplication;
import org.telrinor.tfsl.android.data.FindCommandParams;
import org.telrinor.tfsl.android.util.AdRequestFactory;
import org.telrinor.tfsl.android.util.AnalyticsTracker;
import org.telrinor.tfsl.android.util.StationCodes;

public class DisplayResultsActivity extends AppCompatActivity {

    /**
     * Taken from the application in onCreate, which runs before onStart, showNoResults and the
     * rate button handler pass it to AnalyticsTracker.
     */
    Tracker analyticsTracker;

    /**
     * Puts a bold-italic span over the last place subStr appears in completeStr, which is the text
     * of span, so indices from one apply to the other; e.g. completeStr "A - B, B" with subStr "B"
     * gives lastIndexOf 7 and a span from 7 to 8, the final B. Callers pass a subStr taken from or
     * formatted into completeStr, so it is present.
     */
    private static void italicizeLastOccurrence(final SpannableStringBuilder span, final String completeStr, final String subStr) {
        span.setSpan(
                new StyleSpan(Typeface.BOLD_ITALIC),
                completeStr.lastIndexOf(subStr),
                completeStr.lastIndexOf(subStr) + subStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Adds one centred message after whatever resLayout already holds, with 10 px margins on each
     * side. serverError picks the server error text over the no-result text. The analytics event
     * reports a result count of 0 in both cases.
     */
    private void showNoResults(final FindCommandParams params, final boolean recentSearch, final boolean serverError) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);
        final TextView noResultTextView = new TextView(this);
        if(serverError) {
            noResultTextView.setText(R.string.serverErrorMsg);
        } else {
            noResultTextView.setText(R.string.noResultMsg);
        }
        noResultTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        final LinearLayout resultLayout = (LinearLayout) findViewById(R.id.resLayout);
        resultLayout.addView(noResultTextView, layoutParams);
        AnalyticsTracker.sendFindTrainEvent(analyticsTracker, params, 0, recentSearch);
    }


    /**
     * Builds the whole result screen in one pass on creation; nothing here is rebuilt later, and
     * every view is created from the intent extras read below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.results_activity);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.appHeader);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TrainFinderApplication application = (TrainFinderApplication) getApplication();
        analyticsTracker = application.getTracker();

        // The extras are all strings: json_result is the raw server reply and params is
        // FindCommandParams as JSON, used for the header's station codes and start time and for
        // analytics.
        final String jsonResult = getIntent().getExtras().getString("json_result");
        final FindCommandParams params = new Gson().fromJson(getIntent().getExtras().getString("params"), FindCommandParams.class);
        // Only the exact value "history" marks a replayed search; any other value, or no value,
        // counts as a new search for analytics.
        final boolean recentSearch = "history".equals(getIntent().getExtras().getString("result_source"));
        // A missing or whitespace-only reply is shown as a server error, not as zero results, and
        // the header is not built in that case.
        if (jsonResult == null || "".equals(jsonResult.trim())) {
            showNoResults(params, recentSearch, true);
        } else try {
            final JSONObject jsonObject = new JSONObject(jsonResult);

            try {
                // statusMsg is optional; only a non-blank value is shown, in txtServerMsg. This
                // lookup has its own catch, so a bad statusMsg is just logged and the results
                // still render.
                if (jsonObject.has("statusMsg") && !"".equals(jsonObject.getString("statusMsg").trim())) {
                    final TextView txtStatusMsg = (TextView) findViewById(R.id.txtServerMsg);
                    txtStatusMsg.setText(jsonObject.getString("statusMsg"));
                    txtStatusMsg.setVisibility(View.VISIBLE);
                }
            } catch (final JSONException ex) {
                Log.e(DisplayResultsActivity.class.getName(), "Error when parsing status msg", ex);
            }

            final TextView txtQuery = (TextView) findViewById(R.id.txtQuery);

            final String resultHeader = getString(R.string.resultHeader);
            // Station codes from params are turned into names through
            // StationCodes.codeToStationName; the leading space separates the pair from
            // resultHeader text.
            final String station = ' ' + StationCodes.codeToStationName.get(params.getSourceStationCode()) + " - " + StationCodes.codeToStationName.get(params.getDestStationCode());
            // Argument 0 is the search start time, formatted as weekday, day/month/year and a
            // 12-hour clock with AM/PM marker; argument 1 is the fixed text "midnight next day".
            final String time = MessageFormat.format(getString(R.string.resultHeaderTime),
                    DateFormat.format("EEE dd/MM/yyyy  hh:mm a", params.getFrom()), "midnight next day");

            final SpannableStringBuilder builder = new SpannableStringBuilder(resultHeader)
                    .append(station)
                    .append(time);
            // The last occurrence is used so the span lands on the appended station pair even if
            // resultHeader contains the same text.
            italicizeLastOccurrence(builder, builder.toString(), station);

            txtQuery.setText(builder);

            // noOfResults, not the array length, drives the loop below, so results must hold at
            // least that many entries; getJSONObject past the end throws a JSONException that the
            // outer catch handles.
            final int noOfRes = jsonObject.getInt("noOfResults");
            final JSONArray jsonArray = jsonObject.getJSONArray("results");

            // Zero results gives the no-result message rather than the server error message.
            if (noOfRes == 0) {
                showNoResults(params, recentSearch, false);
            } else {
                final LinearLayout resultLayout = (LinearLayout) findViewById(R.id.resLayout);

                // These layout params are built once and shared by every card; resOptionParams
                // leaves 5 px left and right and 10 px above and below each card, and
                // trainChgParams 10 px above and below each change-train line.
                final LinearLayout.LayoutParams resItemHeaderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                final LinearLayout.LayoutParams trainChgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                trainChgParams.setMargins(0, 10, 0, 10);
                final LinearLayout.LayoutParams resOptionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                resOptionParams.setMargins(5, 10, 5, 10);

                // Each pass builds one card: a header inflated from result_option_item_header,
                // then one row per leg with a change-train line between legs. sb gathers the plain
                // text of the legs for the share button.
                for (int i = 0; i < noOfRes; i++) {
                    final StringBuilder sb = new StringBuilder();
                    final LinearLayout resItem = new LinearLayout(this);
                    resItem.setBackgroundResource(R.drawable.rounded_rectangle);
                    resItem.setOrientation(LinearLayout.VERTICAL);
                    resultLayout.addView(resItem, resOptionParams);

                    final LinearLayout resHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.result_option_item_header, resItem, false);
                    resItem.addView(resHeader, resItemHeaderParams);

                    // A result is the first leg of a chain; each leg may hold the next one under
                    // "next", and the loop ends when a leg without it sets resultObject to null.
                    JSONObject resultObject = jsonArray.getJSONObject(i);
                    int sumOfTravelTimesInMins = 0;
                    while (resultObject != null) {
                        final LinearLayout resultOptionTextLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.result_option_item, resItem, false);
                        final TextView txtDesc = (TextView) resultOptionTextLayout.findViewById(R.id.txtdesc);
                        // Both travelTime and waitTime count toward the option total; e.g. legs of
                        // 95+10 and 40+0 minutes sum to 145, later shown as 2 hours and 25
                        // minutes.
                        sumOfTravelTimesInMins += resultObject.getInt("travelTime") + resultObject.getInt("waitTime");

                        final String fromStation = resultObject.getString("fromStation");
                        final String toStation = resultObject.getString("toStation");
                        final String getInAt = resultObject.getString("getInAt");
                        final String getOutAt = resultObject.getString("getOutAt");
                        final String description = MessageFormat.format(getString(R.string.resultItemTxt),
                                resultObject.getString("train"),
                                fromStation,
                                getInAt,
                                toStation,
                                getOutAt);
                        // Spans are set on a builder whose text is description itself, so indices
                        // from description match; each of the four values is formatted into the
                        // text, so each lookup finds it.
                        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(description);
                        italicizeLastOccurrence(stringBuilder, description, fromStation);
                        italicizeLastOccurrence(stringBuilder, description, toStation);
                        italicizeLastOccurrence(stringBuilder, description, getInAt);
                        italicizeLastOccurrence(stringBuilder, description, getOutAt);
                        txtDesc.setText(stringBuilder);
                        // The share text gets the unstyled description.
                        sb.append(description);

                        final String trainId = resultObject.getString("trainId");
                        final ImageButton btnToggleAdditionalInfo = (ImageButton) resultOptionTextLayout.findViewById(R.id.btnMore);
                        // Every row gets its own listener instances, each bound to that row's
                        // views or to this leg's train id, JSON and station codes.
                        final OnClickListener listener = new ToggleAdditionalInfoListener(this, resultOptionTextLayout, btnToggleAdditionalInfo);
                        btnToggleAdditionalInfo.setOnClickListener(listener);

                        final Button viewScheduleBtn = (Button) resultOptionTextLayout.findViewById(R.id.viewTrainSchedule);
                        // Removing the transformation method turns off the button's default
                        // all-caps display, so station names keep their own case.
                        viewScheduleBtn.setTransformationMethod(null);
                        final OnClickListener trainDetailsListener = new TrainDetailClickListener(this, trainId);
                        viewScheduleBtn.setOnClickListener(trainDetailsListener);

                        final Button fromStationBtn = (Button) resultOptionTextLayout.findViewById(R.id.callFromStation);
                        fromStationBtn.setTransformationMethod(null);
                        fromStationBtn.setText(MessageFormat.format(getString(R.string.callFromStation), fromStation));
                        final String fromStationCode = resultObject.getString("fromStationCode");
                        // The leg's from-station button uses ArrivalStationClickListener and its
                        // to-station button uses DepartureStationClickListener, each given the leg
                        // JSON, the search params and that station's code.
                        final OnClickListener sourceStationDetailsListener = new ArrivalStationClickListener(this, resultObject, params, fromStationCode);
                        fromStationBtn.setOnClickListener(sourceStationDetailsListener);

                        final Button toStationBtn = (Button) resultOptionTextLayout.findViewById(R.id.callToStation);
                        toStationBtn.setTransformationMethod(null);
                        toStationBtn.setText(MessageFormat.format(getString(R.string.callToStation), toStation));
                        final String toStationCode = resultObject.getString("toStationCode");
                        final OnClickListener destinationStationDetailsListener = new DepartureStationClickListener(this, resultObject, params, toStationCode);
                        toStationBtn.setOnClickListener(destinationStationDetailsListener);

                        resItem.addView(resultOptionTextLayout, layoutParams);

                        // A next leg means changing trains at this leg's toStation. A centred line
                        // naming it goes between the two rows, and sb gets a blank line before the
                        // next leg's text.
                        if (resultObject.has("next")) {
                            final TextView switchAtText = new TextView(this);
                            final String switchAtStr = MessageFormat.format(getString(R.string.switchAt), toStation);
                            final SpannableStringBuilder switchAtBuilder = new SpannableStringBuilder(switchAtStr);
                            italicizeLastOccurrence(switchAtBuilder, switchAtStr, toStation);
                            switchAtText.setText(switchAtBuilder);
                            switchAtText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            resItem.addView(switchAtText, trainChgParams);
                            resultObject = resultObject.getJSONObject("next");
                            sb.append("\n\n");
                        } else {
                            resultObject = null;
                        }

                    }

                    ((TextView) resHeader.findViewById(R.id.optionItemHeader))
                            .setText(MessageFormat.format(getString(R.string.option), i + 1));
                    // Splits the summed minutes into hours and the remainder; e.g. 145 gives 2 and
                    // 25, and 59 gives 0 and 59.
                    final int hourPart = sumOfTravelTimesInMins / 60;
                    final int minPart = sumOfTravelTimesInMins % 60;
                    ((TextView) resHeader.findViewById(R.id.optionTotalTime))
                            .setText(MessageFormat.format(getString(R.string.optionTravelTime), hourPart, minPart));
                    // The share text ends with a source line, and the subject names the searched
                    // station pair rather than the stations of the legs.
                    sb.append("\n\n").append("Source: ").append("http://trainfinder.example/app");
                    final String subject = "Train finder - Sri Lanka | " +
                            "From " + StationCodes.codeToStationName.get(params.getSourceStationCode()) +
                            " to " + StationCodes.codeToStationName.get(params.getDestStationCode());
                    ((ImageButton) resItem.findViewById(R.id.btnOptionShare))
                            .setOnClickListener(new ShareResultClickListener(this, subject, sb, params));
                }
                // One event for the whole search, carrying the number of options shown.
                AnalyticsTracker.sendFindTrainEvent(analyticsTracker, params, noOfRes, recentSearch);
            }
        } catch (JSONException e) {
            // A JSON error anywhere stops building the remaining views. The server error message
            // follows the views built so far, and the ad below still loads.
            Log.e(DisplayResultsActivity.class.getName(), e.getMessage());
            showNoResults(params, recentSearch, true);
        }

        // This runs after every branch above, including the empty-reply case, so the ad loads
        // whether or not results were shown.
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(new DisplayResultsAdListener(this, mAdView));
        mAdView.loadAd(AdRequestFactory.buildAdRequest());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity in this task and
                // closes the activities above it, instead of stacking a new main screen.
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
        // The market scheme opens this app's store listing by package name. The rate event is sent
        // before startActivity, so it is recorded even if launching the store fails.
        final String url = "market://details?id=" + getApplicationContext().getPackageName();
        rateIntent.setData(Uri.parse(url));

        AnalyticsTracker.sendRateEvent(analyticsTracker);

        startActivity(rateIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every start, so returning to this screen counts again; the screen name is the
        // class name.
        AnalyticsTracker.sendScreenView(analyticsTracker, getClass().getName());
    }
}
