/*
 * Singleton that keeps recent train searches (their parameters plus the raw JSON response) in
 * memory and persists them as Gson JSON in the app-private file named by HISTORY_FILE. initialize
 * must run before addHistoryItem, since the list stays null until initialize or getHistoryItems
 * creates it. initialize reads the file only when the version code saved in the activity's
 * preferences reaches COMPATIBLE_BUILD_NO. updateChanges rewrites the whole file from memory. The
 * same preferences also hold simple last-used string values by key.
 */
package org.telrinor.tfsl.android.data;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.calnodor.util.StringUtils;

public class LocalDataStore
{
    private static final String HISTORY_FILE = "history";
    /**
     * Cap on stored searches; when full, the oldest entries are dropped first.
     */
    private static final int MAX_HISTORY_ITEMS = 20;
    /**
     * Preferences key holding the version code seen on the previous launch.
     */
    private static final String BUILD_NO = "version";

    /**
     * History saved by builds with a lower stored version code is not read back.
     */
    private static final int COMPATIBLE_BUILD_NO = 34;

    private static LocalDataStore instance = new LocalDataStore();
    private Gson gson;
    private List<SearchHistoryItem> historyItems;

    private LocalDataStore()
    {
        gson = new Gson();
    }

    public static LocalDataStore getInstance()
    {
        return instance;
    }

    /**
     * checks if the code was updated and data from previous versions is compatable with the current version
     */
    @SuppressWarnings("deprecation")
    private boolean isCompatibleVersion(Activity activity)
    {
        SharedPreferences preferences = activity.getPreferences(android.content.Context.MODE_PRIVATE);
        // Defaults to 0 when nothing was stored, so a first launch always counts as incompatible
        // and skips reading history.
        int prevVersionCode = preferences.getInt(BUILD_NO, 0);

        try
        {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            int currentVersionCode = packageInfo.versionCode;

            // The current code is saved before the comparison below, so the next launch compares
            // against this build; the old value was already read into prevVersionCode.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(BUILD_NO, currentVersionCode);
            editor.apply();
        }
        catch (PackageManager.NameNotFoundException ignore)
        {

        }

        // Example: a stored 33 gives false and 34 gives true.
        return prevVersionCode >= COMPATIBLE_BUILD_NO;
    }

    public void addHistoryItem(FindCommandParams params, String json)
    {
        // Null parameters and null or blank responses are ignored, so nothing empty is stored.
        if(params == null || json == null || !StringUtils.isNotBlank(json))
        {
            return;
        }
        // Items are appended, so index 0 is the oldest; with 20 items one is removed here and the
        // new one makes 20 again.
        while(historyItems.size() >= MAX_HISTORY_ITEMS)
        {
            historyItems.remove(0);
        }
        // A copy, so later searches that change the caller's params leave this item as it was.
        historyItems.add(new SearchHistoryItem(gson.fromJson(gson.toJson(params), FindCommandParams.class), json));
    }

    public List<SearchHistoryItem> getHistoryItems()
    {
        if(historyItems == null)
        {
            historyItems = new ArrayList<>();
        }
        // Read-only view over the live list, so later additions show through it; changes go only
        // through addHistoryItem.
        return Collections.unmodifiableList( historyItems );
    }

    public String getLastUsedValue(Activity activity, String key, String defValue)
    {
        SharedPreferences preferences = activity.getPreferences(android.content.Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    public void initialize(Activity activity)
    {
        //if compatible version, read previous saved data
        if(isCompatibleVersion(activity))
        {
            try
            {
                FileInputStream fInputStream = activity.openFileInput(HISTORY_FILE);
                // Any null left here (for example from an empty file) is replaced by an empty list
                // below.
                historyItems = gson.fromJson(new InputStreamReader(fInputStream), new TypeToken<List<SearchHistoryItem>>(){}.getType());
                fInputStream.close();
                Log.i( getClass().toString(), "History file loaded");
            }
            catch (FileNotFoundException e)
            {
                Log.w( getClass().toString(), "No previous history files, new file will be created");
            }
            catch (IOException e)
            {
                Log.w( getClass().toString(), e);
            }
        }

        // Covers an incompatible version, a missing file and a failed read alike.
        if(historyItems == null)
        {
            historyItems = new ArrayList<>();
        }
    }

    public void setLastUsedValue(Activity activity, String key, String value)
    {
        SharedPreferences preferences = activity.getPreferences(android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void updateChanges(Activity activity)
    {
        try
        {
            // MODE_PRIVATE replaces the file's contents, so each call writes the full current
            // list.
            FileOutputStream fOutputStream = activity.openFileOutput(HISTORY_FILE, android.content.Context.MODE_PRIVATE);
            fOutputStream.write( gson.toJson(historyItems).getBytes() );
            fOutputStream.flush();
            fOutputStream.close();
            Log.i( getClass().toString(), "History file updated");
        }
        catch (FileNotFoundException e)
        {
            Log.w( getClass().toString(), e);
        }
        catch (IOException e)
        {
            Log.w( getClass().toString(), e);
        }
    }
}
