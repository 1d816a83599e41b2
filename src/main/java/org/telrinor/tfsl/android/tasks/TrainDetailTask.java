/*
 * Fetches one train's details in the background while showing a progress dialog the user cannot
 * cancel, then launches the train detail screen with the raw response JSON and the params
 * serialized by Gson. It follows the same pre, background and post steps as the station detail
 * task.
 */
package org.telrinor.tfsl.android.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import org.telrinor.tfsl.android.activities.TrainDetailActivity;
import org.telrinor.tfsl.android.util.AppUtils;
import org.telrinor.tfsl.android.data.TrainDetailCommandParams;

public final class TrainDetailTask extends AsyncTask<Object, Void, Object> {

    private final TrainDetailCommandParams params;
    private final Activity activity;
    private ProgressDialog progressDialog;

    /**
     * Filled by doInBackground and consumed by onPostExecute, which AsyncTask runs after the
     * background step finishes.
     */
    private String responseJson;

    public TrainDetailTask(final Activity activity, final TrainDetailCommandParams params) {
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
        responseJson = AppUtils.fetchUrl(params.getRequestURL());
        Log.d("Response JSON", responseJson);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The dialog from onPreExecute is closed before the next screen starts; nothing else
        // dismisses it.
        progressDialog.dismiss();
        final Intent intent = new Intent(activity.getApplicationContext(), TrainDetailActivity.class);
        intent.putExtra("resultJson", responseJson);
        intent.putExtra("params", new Gson().toJson(params));
        activity.startActivity(intent);
    }

}
