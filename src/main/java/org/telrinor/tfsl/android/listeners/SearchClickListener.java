/*
 * Checks the source and destination typed into the acSource and acDest fields, then starts a
 * search. The checks run in order: source non-empty, destination non-empty, each a known station
 * name, and the two different. The first check that fails shows a dialog with only an OK button.
 * When all pass and the network is available, the station codes are written into the shared params
 * and both names are saved as last-used values. Then the button is disabled and a FindResultsTask
 * runs with the same params.
 */
package org.telrinor.tfsl.android.listeners;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;

import org.telrinor.tfsl.android.R;
import org.telrinor.tfsl.android.data.FindCommandParams;
import org.telrinor.tfsl.android.data.LocalDataStore;
import org.telrinor.tfsl.android.tasks.FindResultsTask;
import org.telrinor.tfsl.android.util.AppUtils;
import org.telrinor.tfsl.android.util.StationCodes;

public final class SearchClickListener implements View.OnClickListener {

    protected final FragmentActivity activity;

    private final int sourceViewId;
    private final int destViewId;

    /**
     * One params object is reused across clicks; each successful click overwrites its station
     * codes before the task receives it.
     */
    protected final FindCommandParams params;

    public SearchClickListener(final FragmentActivity activity, final FindCommandParams params) {
        this.activity = activity;
        this.params = params;
        this.sourceViewId = R.id.acSource;
        this.destViewId = R.id.acDest;
    }

    private void showMessage(final String messageToDisplay) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(messageToDisplay)
                .setCancelable(false)
                .setPositiveButton("OK", null);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A name passes only if it is exactly a key of stationNameToCode, so text typed without
     * choosing from the dropdown can fail.
     */
    private static boolean isValidStation(final String property) {
        return StationCodes.stationNameToCode.containsKey(property);
    }

    @Override
    public final void onClick(final View view) {
        final AutoCompleteTextView sourceView = (AutoCompleteTextView) activity.findViewById(sourceViewId);
        final String source = sourceView.getEditableText().toString();
        final AutoCompleteTextView destView = (AutoCompleteTextView) activity.findViewById(destViewId);
        final String dest = destView.getEditableText().toString();
        // Empty fields are checked before validity, so a blank field gets the select prompt rather
        // than the invalid-station message.
        if ("".equals(source)) {
            showMessage("Please select where you are at");
        } else if ("".equals(dest)) {
            showMessage("Please select where you want to go");
        } else if (!isValidStation(source)) {
            showMessage("\"" + source + "\" is not a valid station. Select one from dropdown");
        } else if (!isValidStation(dest)) {
            showMessage("\"" + dest + "\" is not a valid station, Select one from dropdown");
        } else if (source.equals(dest)) {
            showMessage("Source and destination given are same, please change either of them");
        } else if (AppUtils.isNetworkAvailable(activity)) {
            params.setSourceStationCode(StationCodes.stationNameToCode.get(source));
            params.setDestStationCode(StationCodes.stationNameToCode.get(dest));
            // Both names are stored under these keys as typed, not as station codes.
            LocalDataStore.getInstance().setLastUsedValue(activity, "org.example.sltf.find.srcStation", source);
            LocalDataStore.getInstance().setLastUsedValue(activity, "org.example.sltf.find.dstStation", dest);
            // The task enables the button again when the search is done.
            view.setEnabled(false);
            new FindResultsTask(activity, params).execute();
        }
    }
}
