/*
 * Runs a train search in the background. It shows a blocking progress dialog, fetches the params'
 * request URL off the main thread, then records the search in local history and opens the results
 * screen with the raw JSON and the serialized params. AsyncTask runs the steps in order:
 * onPreExecute, doInBackground, onPostExecute.
 */
package org.telrinor.tfsl.android.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import org.telrinor.tfsl.android.R;
import org.telrinor.tfsl.android.activities.DisplayResultsActivity;
import org.telrinor.tfsl.android.util.AppUtils;
import org.telrinor.tfsl.android.data.FindCommandParams;
import org.telrinor.tfsl.android.data.LocalDataStore;

public final class FindResultsTask extends AsyncTask<Object, Void, Object> {

    private final FindCommandParams params;
    private final Activity activity;
    private ProgressDialog progressDialog;

    /**
     * Set on the worker thread in doInBackground and read on the main thread in onPostExecute;
     * AsyncTask orders these steps so the value is visible there.
     */
    private String responseJson;

    public FindResultsTask(final Activity activity, final FindCommandParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Getting Results from Server...");
        progressDialog.setTitle("Please wait");
        // The dialog is not cancelable, so it stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    protected final Object doInBackground(final Object... args) {

        Log.d("Request URL", params.getRequestURL());
        responseJson = AppUtils.fetchUrl(params.getRequestURL());
        Log.d("Response JSON", responseJson);
        return null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        progressDialog.dismiss();
        // The launching activity's layout must contain R.id.btnFind, or this call fails.
        activity.findViewById(R.id.btnFind).setEnabled(true);
        final LocalDataStore localDataStore = LocalDataStore.getInstance();
        localDataStore.addHistoryItem(params, responseJson);
        final Intent intent = new Intent(activity.getApplicationContext(), DisplayResultsActivity.class);
        intent.putExtra("result_source", "server");
        intent.putExtra("json_result", responseJson);
        // Params travel as a Gson JSON string so the results screen can rebuild them.
        intent.putExtra("params", new Gson().toJson(params));
        activity.startActivity(intent);
    }

}
