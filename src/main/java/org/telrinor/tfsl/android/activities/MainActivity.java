/*
 * Main screen: a pager of pages from MainCollectionPagerAdapter with one action-bar tab per page,
 * plus a banner ad. onCreate builds everything behind a progress dialog that cannot be cancelled
 * and is dismissed once setup ends. One tab listener is shared by all tabs, and a page-change
 * listener gets the action bar. LocalDataStore is initialized in onStart and its changes saved in
 * onStop, so it is prepared each time the screen becomes visible and written back when the screen
 * stops.
 */
package org.telrinor.tfsl.android.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;

import org.telrinor.tfsl.android.R;
import org.telrinor.tfsl.android.application.TrainFinderApplication;
import org.telrinor.tfsl.android.data.LocalDataStore;
import org.telrinor.tfsl.android.fragments.MainCollectionPagerAdapter;
import org.telrinor.tfsl.android.util.AdRequestFactory;

public class MainActivity extends AppCompatActivity {

    ViewPager viewPager;
    Tracker analyticsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog is created and shown before super.onCreate and dismissed as the last step of
        // this method.
        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage("Initializing....");
        progressDialog.setTitle("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        final TrainFinderApplication application = (TrainFinderApplication) getApplication();
        analyticsTracker = application.getTracker();

        final MainCollectionPagerAdapter tfslPagerAdapter = new MainCollectionPagerAdapter(getSupportFragmentManager());
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setTitle(R.string.appHeader);
            actionBar.setIcon(R.drawable.ic_launcher);
            // Tab navigation mode is set here because the tabs are added to this action bar below.
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(tfslPagerAdapter);
        viewPager.setOnPageChangeListener(new MainPageChangeListener(this, actionBar));

        final ActionBar.TabListener tabListener = new MainTabListener(this);

        // This loop uses actionBar without the null check above, so it needs the theme to supply a
        // support action bar; each tab takes its title and icon from the adapter page with the
        // same index.
        for (int i = 0; i < tfslPagerAdapter.getCount(); i++) {
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(tfslPagerAdapter.getPageTitle(i))
                            .setTabListener(tabListener)
                            .setIcon(tfslPagerAdapter.getIcon(i)));
        }

        final AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(new MainAdListener(this, mAdView));
        mAdView.loadAd(AdRequestFactory.buildAdRequest());
        progressDialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, including returns from other screens.
        LocalDataStore.getInstance().initialize(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalDataStore.getInstance().updateChanges(this);
    }
}
