// Stand-in for the Foursquare API v2 (venue search, explore, trending, venue details, check-in) on 127.0.0.1.
package com.rentatec.navigator_select.hmi.foursquare;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small Foursquare: the venues near the requested position ("ll") are made up from it and from
 * the query (three, named after the query, 100 m apart), kept by id and found again by their
 * details and check-ins. A check-in needs the one user's OAuth token, is recorded and counted at its
 * venue, and answered with the check-in and a message; trending lists the venues near "ll" that
 * have check-ins. Other reads need that token or a client id and secret. Base: {@link #baseUrl()}.
 */
public final class FoursquareStandIn implements HttpHandler {

    private static final int VENUES = 3;
    private static final double STEP = 0.001;

    private final HttpServer server;
    private final String token;
    private final Map<String, JSONObject> venues = new LinkedHashMap<String, JSONObject>();
    private final List<Map<String, String>> checkins = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Starts the server; token is the OAuth token of its one user. */
    public FoursquareStandIn(String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/", this);
        server.start();
    }

    /** The value for the setting "foursquare_base_url". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
    }

    /** The parameters of each check-in received, in order. */
    public List<Map<String, String>> checkins() {
        synchronized (checkins) {
            return new ArrayList<Map<String, String>>(checkins);
        }
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath().substring("/v2/".length());
        final Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        int code;
        JSONObject response;
        try {
            synchronized (this) {
                if (!token.equals(params.get("oauth_token")) && (params.containsKey("oauth_token")
                        || isEmpty(params.get("client_id")) || isEmpty(params.get("client_secret")))) {
                    code = 401;
                    response = null;
                } else if (path.equals("checkins/add")) {
                    if (!"POST".equals(exchange.getRequestMethod())) {
                        code = 405;
                        response = null;
                    } else if (!params.containsKey("oauth_token")) {
                        code = 401;
                        response = null;
                    } else {
                        response = checkin(params);
                        code = response != null ? 200 : 400;
                    }
                } else if (path.equals("venues/search") || path.equals("venues/explore") || path.equals("venues/trending")) {
                    response = search(path.substring("venues/".length()), params);
                    code = response != null ? 200 : 400;
                } else if (path.startsWith("venues/") && venues.containsKey(path.substring("venues/".length()))) {
                    response = new JSONObject().put("venue", venues.get(path.substring("venues/".length())));
                    code = 200;
                } else {
                    code = path.startsWith("venues/") ? 400 : 404;
                    response = null;
                }
            }
            // Failed responses carry only "code" in "meta", unlike Foursquare, which also sends
            // "errorType" and "errorDetail" there.
            final JSONObject body = new JSONObject().put("meta", new JSONObject().put("code", code));
            body.put("response", response != null ? response : new JSONObject());
            reply(exchange, code, body.toString());
        } catch (JSONException e) {
            reply(exchange, 500, "{}");
        }
    }

    /** Venues near "ll" for "query", or null when "ll" is missing or not a position. */
    private JSONObject search(String kind, Map<String, String> params) throws JSONException {
        final double[] ll = position(params.get("ll"));
        if (ll == null) {
            return null;
        }
        final String query = params.get("query");
        final JSONArray found = new JSONArray();
        if (kind.equals("trending")) {
            for (JSONObject venue : venues.values()) {
                final JSONObject location = venue.getJSONObject("location");
                if (venue.getJSONObject("hereNow").getInt("count") > 0
                        && Math.abs(location.getDouble("lat") - ll[0]) < 10 * STEP
                        && Math.abs(location.getDouble("lng") - ll[1]) < 10 * STEP) {
                    found.put(venue);
                }
            }
        } else if (!"specials".equals(params.get("intent"))) {
            // no venue runs a special here
            for (int i = 1; i <= VENUES; i++) {
                // Each search makes exactly VENUES venues and ignores "limit", "radius" and
                // "categoryId", unlike Foursquare, which applies them to its venue data.
                found.put(venue(isEmpty(query) ? "Venue " + i : query + " " + i, ll[0] + i * STEP, ll[1] + i * STEP));
            }
        }
        if (!kind.equals("explore")) {
            return new JSONObject().put("venues", found);
        }
        final JSONArray items = new JSONArray();
        for (int i = 0; i < found.length(); i++) {
            final int count = found.getJSONObject(i).getJSONObject("stats").getInt("checkinsCount");
            final JSONObject reason = new JSONObject().put("message", "Check-ins here: " + count);
            items.put(new JSONObject().put("reasons", new JSONObject().put("count", 1).put("items", new JSONArray().put(reason)))
                    .put("venue", found.getJSONObject(i)));
        }
        return new JSONObject().put("groups", new JSONArray().put(new JSONObject().put("type", "Recommended Places")
                .put("name", "recommended").put("items", items)));
    }

    /** The venue with this name at this position, made on first sight. */
    private JSONObject venue(String name, double lat, double lng) throws JSONException {
        // Venue ids here are 16 hex digits built from hashes of the name and the rounded position,
        // so the same name at the same spot always gets the same id; real Foursquare venue ids are
        // 24 hex digits.
        final String id = String.format("%08x%08x", name.hashCode(), (Math.round(lat * 1e5) + "," + Math.round(lng * 1e5)).hashCode());
        JSONObject venue = venues.get(id);
        if (venue == null) {
            venue = new JSONObject().put("id", id).put("name", name)
                    .put("location", new JSONObject().put("lat", lat).put("lng", lng))
                    .put("categories", new JSONArray().put(new JSONObject().put("name", "Place").put("primary", true)))
                    .put("stats", new JSONObject().put("checkinsCount", 0).put("usersCount", 0))
                    .put("hereNow", new JSONObject().put("count", 0));
            venues.put(id, venue);
        }
        return venue;
    }

    /** Records the check-in at "venueId"; null for an unknown venue or a missing "ll". */
    private JSONObject checkin(Map<String, String> params) throws JSONException {
        final JSONObject venue = venues.get(params.get("venueId"));
        if (venue == null || position(params.get("ll")) == null) {
            return null;
        }
        checkins.add(params);
        final JSONObject stats = venue.getJSONObject("stats");
        final int count = stats.getInt("checkinsCount") + 1;
        stats.put("checkinsCount", count).put("usersCount", 1);
        venue.getJSONObject("hereNow").put("count", 1);
        final JSONObject checkin = new JSONObject().put("id", "c" + checkins.size()).put("type", "checkin")
                .put("createdAt", System.currentTimeMillis() / 1000).put("venue", venue);
        if (params.containsKey("shout")) {
            checkin.put("shout", params.get("shout"));
        }
        final JSONObject message = new JSONObject().put("message",
                "You are at " + venue.getString("name") + ": check-in " + count + " here.");
        return new JSONObject().put("checkin", checkin)
                .put("notifications", new JSONArray().put(new JSONObject().put("type", "message").put("item", message)));
    }

    private static double[] position(String ll) {
        final String[] parts = ll != null ? ll.split(",") : new String[0];
        try {
            return parts.length == 2 ? new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) } : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static Map<String, String> parse(String query) throws IOException {
        final Map<String, String> params = new HashMap<String, String>();
        for (String pair : query != null ? query.split("&") : new String[0]) {
            final int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
