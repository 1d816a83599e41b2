package org.telrinor.tfsl.android.util;

import android.os.Build;

import com.google.android.gms.analytics.l;
import com.google.android.gms.analytics.o;
import com.google.android.gms.analytics.r;

import org.telrinor.tfsl.android.data.FindCommandParams;

/**
 * Every send is skipped when isRealDevice() is false, so emulator runs report nothing.
 */
public final class AnalyticsTracker {

    public static void sendRateEvent(final r tracker) {
        if (isRealDevice()) {
            tracker.a(new l().a("feedback").b("rate").a());
        }
    }

    public static void sendCallStationEvent(final r tracker,
                                            final String stationName,
                                            final boolean fromHistory) {
        if (isRealDevice()) {
            // fromHistory is sent as 1 or 0.
            tracker.a(new l()
                    .a("other")
                    .b("call_station")
                    .a(4, stationName)
                    .a(fromHistory ? 1L : 0L)
                    .a());
        }
    }

    public static void sendFindTrainEvent(final r tracker,
                                          final FindCommandParams params,
                                          final int resultCount,
                                          final boolean viewFromHistory) {
        if (isRealDevice()) {
            // An unknown code yields a null name. A code shared by two stations resolves to the
            // later one in StationCodes, so "TAN" gives "Thampalakamam".
            final String sourceStationName = StationCodes.codeToStationName.get(params.getSourceStationCode());
            final String destStationName = StationCodes.codeToStationName.get(params.getDestStationCode());
            // The two branches differ only in the first string: "history_view" versus
            // "server_call".
            if (viewFromHistory) {
                tracker.a(new l()
                        .a("history_view")
                        .b("find_train")
                        .a(resultCount)
                        .a(1, sourceStationName)
                        .a(2, destStationName)
                        .a());
            } else {
                tracker.a(new l()
                        .a("server_call")
                        .b("find_train")
                        .a(resultCount)
                        .a(1, sourceStationName)
                        .a(2, destStationName)
                        .a());
            }
        }
    }

    public static void sendScreenView(final r tracker, final String screenName) {
        if (isRealDevice()) {
            tracker.a(screenName);
            tracker.a(new o().a());
        }
    }

    public static void sendAdViewEvent(final r tracker, final String placement) {
        if (isRealDevice()) {
            tracker.a(new l()
                    .a("monetize")
                    .b("ad_view")
                    .c(placement)
                    .a());
        }
    }

    public static void sendAdViewFailEvent(final r tracker, final String placement) {
        if (isRealDevice()) {
            tracker.a(new l()
                    .a("monetize")
                    .b("ad_view_fail")
                    .c(placement)
                    .a());
        }
    }

    // Emulator builds carry "generic" in their fingerprint
    public static boolean isRealDevice() {
        // Matches "generic" anywhere in the fingerprint, case-sensitive. Any device whose
        // fingerprint contains it is treated as an emulator.
        return !Build.FINGERPRINT.contains("generic");
    }

}
