/*
 * Holds a station code and a date and builds the station time-table request URL from them.
 */
package org.telrinor.tfsl.android.data;

import java.util.Calendar;

import org.telrinor.tfsl.android.util.AppUtils;

public class StationDetailCommandParams
{
    private String stationCode;
    private Calendar date;

    public Calendar getDate() {
        return date;
    }

    /**
     * Generate request URL, from the parameters specified
     */
    public String getRequestURL()
    {
        // Date goes in as yyyy:MM:dd via AppUtils.formatDate, which calls getTime on it, so date
        // must be set before this is called.
        return "http://trainfinder.example" +
                String.format("/api/station/v2/%s?date=%s",
                        stationCode, AppUtils.formatDate(date));
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }
}
