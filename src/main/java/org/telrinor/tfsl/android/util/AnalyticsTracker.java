/*
 * Sends Google Analytics hits for ratings, station calls, train searches, screen views and ad
 * outcomes. Each method first checks isRealDevice, so nothing is sent on emulator builds. Callers
 * pass in the tracker, such as the one the application class holds.
 */
package org.telrinor.tfsl.android.util;

import android.os.Build;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.telrinor.tfsl.android.data.FindCommandParams;

public final class AnalyticsTracker {

    public static void sendRateEvent(final Tracker tracker) {
        if (isRealDevice()) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("feedback").setAction("rate").build());
        }
    }

    public static void sendCallStationEvent(final Tracker tracker,
                                            final String stationName,
                                            final boolean fromHistory) {
        if (isRealDevice()) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("other")
                    .setAction("call_station")
                    .setCustomDimension(4, stationName)
                    .setValue(fromHistory ? 1L : 0L)
                    .build());
        }
    }

    public static void sendFindTrainEvent(final Tracker tracker,
                                          final FindCommandParams params,
                                          final int resultCount,
                                          final boolean viewFromHistory) {
        if (isRealDevice()) {
            // Station codes are turned into names through StationCodes before being sent as custom
            // dimensions 1 and 2.
            final String sourceStationName = StationCodes.codeToStationName.get(params.getSourceStationCode());
            final String destStationName = StationCodes.codeToStationName.get(params.getDestStationCode());
            // Only the category differs: history_view for results shown from stored history,
            // server_call for fresh fetches. The value is the result count, so 12 trains found
            // sends 12.
            if (viewFromHistory) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("history_view")
                        .setAction("find_train")
                        .setValue(resultCount)
                        .setCustomDimension(1, sourceStationName)
                        .setCustomDimension(2, destStationName)
                        .build());
            } else {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("server_call")
                        .setAction("find_train")
                        .setValue(resultCount)
                        .setCustomDimension(1, sourceStationName)
                        .setCustomDimension(2, destStationName)
                        .build());
            }
        }
    }

    public static void sendScreenView(final Tracker tracker, final String screenName) {
        if (isRealDevice()) {
            // The screen name is set on the tracker itself, so later hits from it also carry this
            // name until it is changed.
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public static void sendAdViewEvent(final Tracker tracker, final String placement) {
        if (isRealDevice()) {
            // Ad events share the monetize category and put the placement in the label; the fail
            // variant changes only the action.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("monetize")
                    .setAction("ad_view")
                    .setLabel(placement)
                    .build());
        }
    }

    public static void sendAdViewFailEvent(final Tracker tracker, final String placement) {
        if (isRealDevice()) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("monetize")
                    .setAction("ad_view_fail")
                    .setLabel(placement)
                    .build());
        }
    }

    // Emulator builds carry "generic" in their fingerprint
    public static boolean isRealDevice() {
        // A fingerprint containing generic returns false, and every send method in this class then
        // does nothing.
        return !Build.FINGERPRINT.contains("generic");
    }

}
