/*
 * Shows the About tab: onCreateView inflates its layout and onActivityCreated, once the host
 * activity exists, fills in the version text and wires the share button. Both views are found
 * through the activity, so they must be part of its view hierarchy by then. Sharing sends a
 * plain-text ACTION_SEND intent through the system chooser.
 */
package org.telrinor.tfsl.android.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.MessageFormat;

import org.telrinor.tfsl.android.R;

public class AboutFragment extends Fragment {

    public AboutFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView txtVersion = (TextView) getActivity().findViewById(R.id.txtVersion);
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            // The version string is a MessageFormat pattern: {0} takes the version name and {1}
            // the code; MessageFormat groups numbers, so a code of 1234 shows as 1,234 in an
            // English locale.
            txtVersion.setText( MessageFormat.format(getString( R.string.version ), versionName, versionCode) );
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the text view keeps whatever the layout gave it.
            Log.e(AboutFragment.class.getName(), "Package info not found", e);
        }

        Button btnShare = (Button) getActivity().findViewById(R.id.btnShare);
        // Removing the transformation keeps the label as written instead of the button's default
        // all-caps display.
        btnShare.setTransformationMethod(null);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Train finder - Sri Lanka");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Find trains between any 2 stations in SL, view train/station time tables, and many more..\n\nDownload for android at http://goo.gl/2rC4oc");
                // The chooser asks which app to use each time, even if the user has a default for
                // sending text.
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.about_fragment, container, false);
    }
}
