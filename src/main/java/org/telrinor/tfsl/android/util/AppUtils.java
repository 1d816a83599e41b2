/*
 * Shared helpers: a blocking HTTP GET that returns the response body as one string, date and time
 * formatters used to build request URLs, and a connectivity check that warns the user with a
 * dialog. fetchUrl does network I/O on the calling thread, which Android does not allow on the
 * main thread.
 */
package org.telrinor.tfsl.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppUtils
{
    public static String fetchUrl(String fullUrl)
    {
        HttpURLConnection urlConnection = null;
        // Stays empty on any failure, so callers get an empty string for errors and non-200
        // replies alike.
        StringBuilder result = new StringBuilder();
        BufferedReader reader = null;
        try
        {
            URL url = new URL(fullUrl);

            // Create the urlConnection
            urlConnection = (HttpURLConnection) url.openConnection();
            // Up to 30 s to connect and 30 s for each read before an IOException is thrown.
            urlConnection.setConnectTimeout(30*1000);
            urlConnection.setReadTimeout(30*1000);

            // Only status 200 reads the body; any other status just logs.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {

                InputStream in = urlConnection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(in));
                String nextLine;
                while ((nextLine = reader.readLine()) != null)
                {
                    // readLine drops line breaks, so lines are joined with nothing between them: a
                    // then b comes back as ab.
                    result.append(nextLine);
                }
            }
            else
            {
                Log.e(AppUtils.class.getName(), "Failed to retrieve results");
            }

        }
        catch (MalformedURLException e)
        {
            Log.e(AppUtils.class.getName(), "Invalid URL: "+ fullUrl, e);
        }
        catch (IOException e)
        {
            Log.e(AppUtils.class.getName(), "Error connecting to URL: "+fullUrl, e);
        }
        finally
        {
            if(reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException ignore)
                {
                    Log.e(AppUtils.class.getName(), "Error when closing stream", ignore);
                }
            }

            if(urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
        // Reached on success and after every caught error, since each catch only logs.
        return result.toString();
    }

    public static String formatDate(Calendar date)
    {
        // Colon-separated, zero-padded date in the default time zone; a fresh formatter per call
        // avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd");
        return dateFormat.format(date.getTime());
    }

    public static String formatTime(Calendar date)
    {
        // HH is the 24-hour clock: 7:05:09 pm gives 19:05:09.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        return timeFormat.format(date.getTime());
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which the check below treats as offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

        if(!connected)
        {
            // The dialog is only shown; the method returns false at once without waiting for the
            // user.
            final AlertDialog networkError = new AlertDialog.Builder( activity ).create();
            networkError.setTitle("No Internet Connection Detected");
            networkError.setMessage("Enable data or wifi connection to proceed");
            networkError.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DismissListener(networkError));
            networkError.show();
        }
        return connected;
    }
}
