/*
 * Fetches station details in the background behind a progress dialog that cannot be cancelled,
 * then opens the station detail screen with the raw JSON response and the Gson-serialized params.
 * Unlike the search task, it records no history and touches no button.
 */
package org.telrinor.tfsl.android.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import org.telrinor.tfsl.android.activities.StationDetailActivity;
import org.telrinor.tfsl.android.util.AppUtils;
import org.telrinor.tfsl.android.data.StationDetailCommandParams;

public final class StationDetailTask extends AsyncTask<Object, Void, Object> {

    private final StationDetailCommandParams params;
    private final Activity activity;
    private ProgressDialog progressDialog;

    /**
     * Written in doInBackground on the worker thread, then read in onPostExecute on the main
     * thread.
     */
    private String responseJson;

    public StationDetailTask(final Activity activity, final StationDetailCommandParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Getting Results from Server...");
        progressDialog.setTitle("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    protected final Object doInBackground(Object... args) {
        Log.d("Request URL", params.getRequestURL());
        // This is a blocking network fetch. doInBackground runs it off the main thread and returns
        // null, because the result travels in responseJson instead.
        responseJson = AppUtils.fetchUrl(params.getRequestURL());
        Log.d("Response JSON", responseJson);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        progressDialog.dismiss();
        final Intent intent = new Intent(activity.getApplicationContext(), StationDetailActivity.class);
        // This screen gets the response under the key resultJson, not json_result as the search
        // task uses.
        intent.putExtra("resultJson", responseJson);
        intent.putExtra("params", new Gson().toJson(params));
        activity.startActivity(intent);
    }

}
