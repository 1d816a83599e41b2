// Stand-in for the train server at http://trainfinder.example, which cannot be had here: a small
// working replacement on the JDK's own HTTP server. Every answer is computed from the request and
// the timetable in timetable.json beside this file. The app keeps its URL: point the JVM's
// http.proxyHost/http.proxyPort at this server, which answers the absolute URIs a proxy receives.
package trainserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers train queries over HTTP on a free loopback port, using a timetable read once with Gson.
 * Paths of the form /api/find, station or train/v2/... go to find, station or train; a null answer
 * or any RuntimeException gives a 404 with no body, and anything else a 200 with JSON. Times are
 * minutes counted along a train's stops from its first, adding a day whenever a time falls before
 * the previous one, so a stop after midnight passes 1440 and format marks it "(Next day)". A train
 * runs on a date's weekday if it is Daily, or if whether its days are "Weekends" matches whether
 * the day is Saturday or Sunday. find returns trains leaving src between timeFrom and timeTo
 * (minute 1439 if absent) that later stop at dst. Only when there are none does it pair each such
 * train with every other, changing at the first later stop where the second leaves no earlier than
 * the first arrives and then reaches dst; options are ordered by departure from src.
 */
public final class TrainServer {

    private static final int DAY = 24 * 60;
    private static final String TIMETABLE = "stubs/server/trainserver/timetable.json";

    private static final class Station {
        String name;
        String telephone;
    }

    /** A train's stops are [station code, arrival, departure], "" where it has none. */
    private static final class Train {
        String id;
        String name;
        String days;
        String classes;
        String[][] stops;

        boolean runsOn(final DayOfWeek day) {
            final boolean weekend = day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
            return "Daily".equals(days) || ("Weekends".equals(days) == weekend);
        }

        /** The first stop at or after start that is the given station, or -1. */
        int index(final String code, final int start) {
            for (int i = start; i < stops.length; i++) {
                if (stops[i][0].equals(code)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Minutes from the midnight the train starts after, so a time after the next midnight is
         * past 24 hours; -1 where the stop has no such time (column 1 arrival, 2 departure).
         */
        int minutes(final int stop, final int column) {
            int last = 0;
            int result = -1;
            for (int i = 0; i <= stop; i++) {
                for (int c = 1; c <= 2; c++) {
                    if (stops[i][c].isEmpty()) {
                        continue;
                    }
                    int time = LocalTime.parse(stops[i][c]).toSecondOfDay() / 60;
                    while (time < last) {
                        time += DAY;
                    }
                    last = time;
                    if (i == stop && c == column) {
                        result = time;
                    }
                }
            }
            return result;
        }
    }

    private static final class Timetable {
        Map<String, Station> stations;
        List<Train> trains;
    }

    /** An entry of an answer and the minute by which the entries are ordered. */
    private record Timed(int minutes, Map<String, Object> entry) {
    }

    private final Timetable timetable;
    private final HttpServer server;

    private TrainServer(final Timetable timetable, final HttpServer server) {
        this.timetable = timetable;
        this.server = server;
    }

    /** Starts the stand-in on a free port of 127.0.0.1. */
    public static TrainServer start() throws IOException {
        final Timetable timetable;
        try (Reader reader = Files.newBufferedReader(Paths.get(TIMETABLE), StandardCharsets.UTF_8)) {
            timetable = new Gson().fromJson(reader, Timetable.class);
        }
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final TrainServer trainServer = new TrainServer(timetable, server);
        server.createContext("/", trainServer::handle);
        server.start();
        return trainServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException {
        Object answer;
        try {
            answer = answer(exchange.getRequestURI());
        } catch (final RuntimeException malformed) {
            answer = null;
        }
        final byte[] body = answer == null ? new byte[0] : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to a request, or null where the request names nothing known (404). */
    private Object answer(final URI uri) {
        final String[] path = uri.getPath().split("/");
        final Map<String, String> query = new HashMap<>();
        if (uri.getQuery() != null) {
            for (final String pair : uri.getQuery().split("&")) {
                final String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }
        if (path.length < 5 || !"api".equals(path[1]) || !"v2".equals(path[3])) {
            return null;
        }
        if ("find".equals(path[2]) && path.length == 6) {
            return find(path[4], path[5], query);
        } else if ("station".equals(path[2]) && path.length == 5) {
            return station(path[4], query);
        } else if ("train".equals(path[2]) && path.length == 5) {
            return train(path[4]);
        }
        return null;
    }

    private static DayOfWeek day(final Map<String, String> query) {
        return LocalDate.parse(query.get("date"), DateTimeFormatter.ofPattern("yyyy:MM:dd")).getDayOfWeek();
    }

    private static int minutes(final String time) {
        return LocalTime.parse(time).toSecondOfDay() / 60;
    }

    private static String format(final int minutes) {
        final String time = String.format("%02d:%02d", minutes % DAY / 60, minutes % 60);
        return minutes >= DAY ? time + " (Next day)" : time;
    }

    private String stationName(final String code) {
        return timetable.stations.get(code).name;
    }

    /** The train's name, or its first and last stations where it has none. */
    private String title(final Train train) {
        return train.name.isEmpty()
                ? stationName(train.stops[0][0]) + " - " + stationName(train.stops[train.stops.length - 1][0])
                : train.name;
    }

    private List<Train> running(final DayOfWeek day) {
        final List<Train> running = new ArrayList<>();
        for (final Train train : timetable.trains) {
            if (train.runsOn(day)) {
                running.add(train);
            }
        }
        return running;
    }

    private Map<String, Object> leg(final Train train, final int from, final int to, final int waitTime) {
        final Map<String, Object> leg = new LinkedHashMap<>();
        leg.put("train", title(train));
        leg.put("trainId", train.id);
        leg.put("fromStation", stationName(train.stops[from][0]));
        leg.put("fromStationCode", train.stops[from][0]);
        leg.put("toStation", stationName(train.stops[to][0]));
        leg.put("toStationCode", train.stops[to][0]);
        leg.put("getInAt", format(train.minutes(from, 2)));
        leg.put("getOutAt", format(train.minutes(to, 1)));
        leg.put("travelTime", train.minutes(to, 1) - train.minutes(from, 2));
        leg.put("waitTime", waitTime);
        return leg;
    }

    /**
     * Trains running on the date that leave src between timeFrom and timeTo (midnight when not
     * given) and reach dst; where none does, options with one change of train, each changing at
     * the first station where the second train can still be caught.
     */
    private Map<String, Object> find(final String src, final String dst, final Map<String, String> query) {
        final List<Train> running = running(day(query));
        final int from = minutes(query.get("timeFrom"));
        final int to = query.containsKey("timeTo") ? minutes(query.get("timeTo")) : DAY - 1;
        final List<Timed> options = new ArrayList<>();
        for (final Train train : running) {
            final int i = train.index(src, 0);
            final int departs = i < 0 ? -1 : train.minutes(i, 2);
            final int j = i < 0 ? -1 : train.index(dst, i + 1);
            if (departs >= from && departs <= to && j > i) {
                options.add(new Timed(departs, leg(train, i, j, 0)));
            }
        }
        final boolean direct = !options.isEmpty();
        for (int f = 0; !direct && f < running.size(); f++) {
            final Train first = running.get(f);
            final int i = first.index(src, 0);
            final int departs = i < 0 ? -1 : first.minutes(i, 2);
            if (departs < from || departs > to) {
                continue;
            }
            for (final Train second : running) {
                if (second == first) {
                    continue;
                }
                for (int k = i + 1; k < first.stops.length; k++) {
                    final int arrives = first.minutes(k, 1);
                    final int m = second.index(first.stops[k][0], 0);
                    final int leaves = m < 0 ? -1 : second.minutes(m, 2);
                    final int n = m < 0 ? -1 : second.index(dst, m + 1);
                    if (leaves >= arrives && n > m) {
                        final Map<String, Object> firstLeg = leg(first, i, k, leaves - arrives);
                        firstLeg.put("next", leg(second, m, n, 0));
                        options.add(new Timed(departs, firstLeg));
                        break;
                    }
                }
            }
        }
        options.sort(Comparator.comparingInt(Timed::minutes));
        final List<Map<String, Object>> results = new ArrayList<>();
        for (final Timed option : options) {
            results.add(option.entry());
        }
        final Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("statusMsg", direct || results.isEmpty() ? "" : "No direct train found: these options change trains once");
        answer.put("noOfResults", results.size());
        answer.put("results", results);
        return answer;
    }

    /** The trains that leave the station on the date's day, by departure time. */
    private Map<String, Object> station(final String code, final Map<String, String> query) {
        final Station station = timetable.stations.get(code);
        if (station == null) {
            return null;
        }
        final List<Timed> departures = new ArrayList<>();
        for (final Train train : running(day(query))) {
            final int i = train.index(code, 0);
            final int departs = i < 0 ? -1 : train.minutes(i, 2);
            if (departs >= 0) {
                final Map<String, Object> stop = new LinkedHashMap<>();
                stop.put("trainId", train.id);
                stop.put("trainName", train.name);
                stop.put("trainEndStation", stationName(train.stops[train.stops.length - 1][0]));
                stop.put("departAt", format(departs));
                departures.add(new Timed(departs, stop));
            }
        }
        departures.sort(Comparator.comparingInt(Timed::minutes));
        final List<Map<String, Object>> stops = new ArrayList<>();
        for (final Timed departure : departures) {
            stops.add(departure.entry());
        }
        final Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("name", station.name);
        answer.put("telephone", station.telephone);
        answer.put("stops", stops);
        return answer;
    }

    private Map<String, Object> train(final String trainId) {
        for (final Train train : timetable.trains) {
            if (train.id.equals(trainId)) {
                final List<Map<String, Object>> stops = new ArrayList<>();
                for (int i = 0; i < train.stops.length; i++) {
                    final Map<String, Object> stop = new LinkedHashMap<>();
                    stop.put("station", stationName(train.stops[i][0]));
                    stop.put("arriveAt", i == 0 ? "-" : format(train.minutes(i, 1)));
                    stop.put("departAt", i == train.stops.length - 1 ? "-" : format(train.minutes(i, 2)));
                    stops.add(stop);
                }
                final Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("name", title(train));
                answer.put("availability", train.days);
                answer.put("classes", train.classes);
                answer.put("stops", stops);
                return answer;
            }
        }
        return null;
    }
}
