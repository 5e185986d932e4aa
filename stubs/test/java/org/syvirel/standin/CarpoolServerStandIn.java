// Stand-in for the carpool server (OAuth2 token, registration, own profile, ride offers driven live,
// ride requests, vehicles, privacy settings) on 127.0.0.1.
package org.syvirel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps users, their tokens, vehicles and privacy settings, and ride offers with their passengers'
 * requests in memory, and answers the calls of the login, the registration, the carpool screens and
 * of a ride offer created from a route, started, driven and finished. A passenger's request
 * ({@link #addRequest}) shows in the offer's matches and as an event; accepted, its pick-up and
 * drop-off join the offer's waypoints before the destination. Each request is recorded for the tests.
 */
public class CarpoolServerStandIn {
	/** One request as received. */
	public static class Request {
		public final String method;
		public final String path;
		public final Headers headers;
		public final String body;

		Request(String method, String path, Headers headers, String body) {
			this.method = method;
			this.path = path;
			this.headers = headers;
			this.body = body;
		}
	}

	private static class User {
		final String id;
		final JsonObject data;
		final Map<String, JsonObject> vehicles = new LinkedHashMap<String, JsonObject>();
		boolean shareLivePosition = true;

		User(String id, JsonObject data) {
			this.id = id;
			this.data = data;
		}
	}


	private final HttpServer mServer;
	private int mTokenLifetime = 7200;
	private final Map<String, User> mUsersByEmail = new HashMap<String, User>();
	private final Map<String, User> mAccessTokens = new HashMap<String, User>();
	private final Map<String, User> mRefreshTokens = new HashMap<String, User>();
	private final Map<String, JsonObject> mOffers = new HashMap<String, JsonObject>();
	private final Map<String, JsonArray> mEvents = new HashMap<String, JsonArray>();
	private int mVehicleCount;
	private final List<Request> mRequests = Collections.synchronizedList(new ArrayList<Request>());

	public CarpoolServerStandIn() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** @return the server as the login name's server part takes it: "http://127.0.0.1:port" */
	public String getServer() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public List<Request> getRequests() {
		return new ArrayList<Request>(mRequests);
	}

	public synchronized void addUser(String email, String password, String firstname, String lastname) {
		JsonObject user = new JsonObject();
		user.addProperty("email", email);
		user.addProperty("password", password);
		user.addProperty("firstname", firstname);
		user.addProperty("lastname", lastname);
		mUsersByEmail.put(email, new User("u" + (mUsersByEmail.size() + 1), user));
	}

	/** @return a copy of the stored ride offer, or null */
	public synchronized JsonObject getOffer(String id) {
		return mOffers.containsKey(id) ? mOffers.get(id).deepCopy() : null;
	}

	/**
	 * A passenger asks to join the offer: a match in negotiation and its "match_requested" event.
	 *
	 * @return the match's id
	 */
	public synchronized String addRequest(String offerId, String firstname, double pickupLat, double pickupLng, double dropLat, double dropLng) {
		JsonObject offer = mOffers.get(offerId);
		JsonObject passenger = new JsonObject();
		passenger.addProperty("id", "p" + firstname);
		passenger.addProperty("firstname", firstname);
		JsonArray waypoints = new JsonArray();
		waypoints.add(waypoint(pickupLat, pickupLng, "start", passenger));
		waypoints.add(waypoint(dropLat, dropLng, "destination", passenger));
		JsonObject search = new JsonObject();
		search.addProperty("id", "s" + firstname);
		search.add("user", passenger);
		search.add("waypoints", waypoints);
		JsonObject match = new JsonObject();
		match.addProperty("id", "m" + (offer.getAsJsonArray("ride_matches").size() + 1));
		match.addProperty("version", 1);
		match.addProperty("category", "negotiation");
		match.addProperty("ride_offer_id", offerId);
		match.addProperty("ride_search_id", search.get("id").getAsString());
		match.addProperty("ride_search_user_id", passenger.get("id").getAsString());
		match.addProperty("acceptable_by_offerer", true);
		match.addProperty("acceptable_by_searcher", false);
		match.add("ride_search", search);
		offer.getAsJsonArray("ride_matches").add(match);
		offer.addProperty("version", offer.get("version").getAsInt() + 1);
		JsonObject event = new JsonObject();
		event.addProperty("event_type", "match_requested");
		event.addProperty("event_resource_type", "ride_match");
		event.add("event_resource", match);
		event.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date()));
		mEvents.get(offerId).add(event);
		return match.get("id").getAsString();
	}

	/**
	 * The driver accepts or rejects a passenger's request in negotiation; accepted, its pick-up and
	 * drop-off join the offer's waypoints before the destination.
	 *
	 * @return whether the request was in negotiation
	 */
	public synchronized boolean answerRequest(String offerId, String matchId, boolean accept) {
		JsonObject offer = mOffers.get(offerId);
		JsonObject match = null;
		for (JsonElement element : offer.getAsJsonArray("ride_matches")) {
			match = element.getAsJsonObject().get("id").getAsString().equals(matchId) ? element.getAsJsonObject() : match;
		}
		if (match == null || !match.get("category").getAsString().equals("negotiation")) {
			return false;
		}
		match.addProperty("category", accept ? "negotiated" : "deprecated");
		match.addProperty("acceptable_by_offerer", false);
		if (accept) {
			JsonArray waypoints = offer.getAsJsonArray("waypoints");
			JsonElement destination = waypoints.remove(waypoints.size() - 1);
			waypoints.addAll(match.getAsJsonObject("ride_search").getAsJsonArray("waypoints"));
			waypoints.add(destination);
		}
		offer.addProperty("version", offer.get("version").getAsInt() + 1);
		return true;
	}

	private static JsonObject waypoint(double lat, double lng, String type, JsonObject passenger) {
		JsonObject waypoint = new JsonObject();
		waypoint.addProperty("lat", lat);
		waypoint.addProperty("lng", lng);
		waypoint.addProperty("route_event", type);
		waypoint.addProperty("user_id", passenger.get("id").getAsString());
		waypoint.addProperty("title", passenger.get("firstname").getAsString());
		waypoint.addProperty("mandatory", true);
		return waypoint;
	}

	/** @return a copy of the user's vehicles */
	public synchronized List<JsonObject> getVehicles(String email) {
		List<JsonObject> vehicles = new ArrayList<JsonObject>();
		for (JsonObject vehicle : mUsersByEmail.get(email).vehicles.values()) {
			vehicles.add(vehicle.deepCopy());
		}
		return vehicles;
	}

	/** @param seconds how long the tokens issued from now on stay valid */
	public synchronized void setTokenLifetime(int seconds) {
		mTokenLifetime = seconds;
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = read(exchange.getRequestBody());
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		mRequests.add(new Request(method, path, exchange.getRequestHeaders(), body));
		int code;
		String answer;
		synchronized (this) {
			if (method.equals("POST") && path.equals("/oauth2/token.json")) {
				JsonObject grant = JsonParser.parseString(body).getAsJsonObject();
				User user = null;
				if ("password".equals(text(grant, "grant_type"))) {
					User known = mUsersByEmail.get(text(grant, "username"));
					user = known != null && text(known.data, "password").equals(text(grant, "password")) ? known : null;
					code = user != null ? 200 : 401;
				} else {
					user = mRefreshTokens.remove(text(grant, "refresh_token"));
					code = user != null ? 200 : 404;
				}
				answer = user != null ? issueToken(user) : "{\"error\":\"invalid_grant\"}";
			} else if (method.equals("POST") && path.equals("/api/v2/users.json")) {
				JsonObject data = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("user");
				if (mUsersByEmail.containsKey(text(data, "email"))) {
					code = 422;
					answer = "{\"errors\":{\"email\":[\"is taken\"]}}";
				} else {
					addUser(text(data, "email"), text(data, "password"), text(data, "firstname"), text(data, "lastname"));
					code = 201;
					answer = "{\"user\":" + profile(mUsersByEmail.get(text(data, "email"))) + "}";
				}
			} else if (path.startsWith("/api/v2/user/")) {
				String authorization = exchange.getRequestHeaders().getFirst("Authorization");
				User user = authorization != null ? mAccessTokens.get(authorization.replaceFirst("^Bearer ", "")) : null;
				String[] answered = user != null ? answerOwn(user, method, path.substring("/api/v2/user".length()), exchange.getRequestURI().getQuery(), body)
						: null;
				code = answered == null ? 401 : Integer.parseInt(answered[0]);
				answer = answered == null ? "{\"error\":\"unauthorized\"}" : answered[1];
			} else {
				code = 404;
				answer = "{\"error\":\"not found\"}";
			}
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * The calls on the user's own data ("/api/v2/user..."): profile, connections, ride offers and
	 * their matches and events, vehicles and privacy settings.
	 *
	 * @return the status code and the answer
	 */
	private String[] answerOwn(User user, String method, String path, String query, String body) {
		String[] parts = path.replaceFirst("\\.json$", "").split("/");
		if (parts.length > 1 && parts[1].equals("vehicles")) {
			return answerVehicles(user, method, parts.length > 2 ? parts[2] : null, body);
		}
		JsonObject offer = parts.length > 2 && parts[1].equals("offers") ? mOffers.get(parts[2]) : null;
		if (offer != null && !offer.get("user_id").getAsString().equals(user.id)) {
			offer = null;
		}
		String action = method + " " + (parts.length > 3 ? parts[3] : parts.length > 2 ? "{id}" : path);
		if (action.equals("GET /profile.json")) {
			return new String[] { "200", "{\"profile\":" + profile(user) + "}" };
		} else if (action.equals("GET /connections.json")) {
			return new String[] { "200", "{\"connections\":[]}" };
		} else if (action.equals("GET /privacy_settings.json") || action.equals("PUT /privacy_settings.json")) {
			if (method.equals("PUT")) {
				user.shareLivePosition = section(body, "privacy_settings").get("share_live_position").getAsBoolean();
			}
			return new String[] { "200", "{\"privacy_settings\":{\"share_live_position\":" + user.shareLivePosition + "}}" };
		} else if (action.equals("GET /offers.json")) {
			JsonArray offers = new JsonArray();
			for (JsonObject own : mOffers.values()) {
				if (own.get("user_id").getAsString().equals(user.id) && departsWithin(own, parameter(query, "departing_after"), parameter(query, "departing_before"))
						&& (parameter(query, "only") == null || own.get("active").getAsBoolean())) {
					offers.add(own);
				}
			}
			return new String[] { "200", "{\"ride_offers\":" + offers + "}" };
		} else if (action.equals("POST /offers.json")) {
			offer = section(body, "ride_offer");
			offer.addProperty("id", "o" + (mOffers.size() + 1));
			offer.addProperty("version", 1);
			offer.addProperty("user_id", user.id);
			offer.addProperty("active", true);
			offer.addProperty("live", false);
			offer.add("ride_matches", new JsonArray());
			mOffers.put(offer.get("id").getAsString(), offer);
			mEvents.put(offer.get("id").getAsString(), new JsonArray());
			return new String[] { "201", "{\"ride_offer\":" + offer + "}" };
		} else if (offer == null) {
			return new String[] { "404", "{\"error\":\"not found\"}" };
		} else if (action.equals("GET {id}")) {
			return new String[] { "200", "{\"ride_offer\":" + offer + "}" };
		} else if (action.equals("GET events")) {
			String since = parameter(query, "since");
			JsonArray events = new JsonArray();
			for (JsonElement event : mEvents.get(offer.get("id").getAsString())) {
				if (since == null || date(event.getAsJsonObject().get("created_at").getAsString()) >= date(since)) {
					events.add(event);
				}
			}
			return new String[] { "200", "{\"events\":" + events + "}" };
		} else if (action.equals("PUT matches") && parts.length > 5) {
			return answerRequest(parts[2], parts[4], parts[5].equals("accept")) ? new String[] { "200", "" }
					: new String[] { "422", "{\"error\":\"not acceptable\"}" };
		} else if (action.equals("PUT start") || action.equals("PUT finish")) {
			offer.addProperty("live", action.equals("PUT start"));
			offer.addProperty("active", action.equals("PUT start"));
		} else if (action.equals("PUT reroute")) {
			offer.add("waypoints", JsonParser.parseString(body).getAsJsonObject().get("waypoints"));
		} else if (action.equals("PUT current_position")) {
			offer.add("current_position", JsonParser.parseString(body).getAsJsonObject().get("position"));
		} else {
			return new String[] { "404", "{\"error\":\"not found\"}" };
		}
		offer.addProperty("version", offer.get("version").getAsInt() + 1);
		return new String[] { "200", "" };
	}

	/** The user's vehicles: listed, created, read, changed and deleted. */
	private String[] answerVehicles(User user, String method, String id, String body) {
		JsonObject vehicle = id != null ? user.vehicles.get(id) : null;
		if (id == null && method.equals("GET")) {
			JsonArray vehicles = new JsonArray();
			for (JsonObject own : user.vehicles.values()) {
				vehicles.add(own);
			}
			return new String[] { "200", "{\"vehicles\":" + vehicles + "}" };
		} else if (id == null && method.equals("POST")) {
			vehicle = section(body, "vehicle");
			vehicle.addProperty("id", "v" + ++mVehicleCount);
			vehicle.addProperty("version", 1);
			vehicle.addProperty("user_id", user.id);
			vehicle.addProperty("deletable", true);
			user.vehicles.put(vehicle.get("id").getAsString(), vehicle);
			return new String[] { "201", "{\"vehicle\":" + vehicle + "}" };
		} else if (vehicle == null) {
			return new String[] { "404", "{\"error\":\"not found\"}" };
		} else if (method.equals("PUT")) {
			for (Map.Entry<String, JsonElement> field : section(body, "vehicle").entrySet()) {
				vehicle.add(field.getKey(), field.getValue());
			}
			vehicle.addProperty("id", id);
			vehicle.addProperty("version", vehicle.get("version").getAsInt() + 1);
		} else if (method.equals("DELETE")) {
			user.vehicles.remove(id);
			return new String[] { "200", "" };
		}
		return new String[] { "200", "{\"vehicle\":" + vehicle + "}" };
	}

	private static JsonObject section(String body, String name) {
		return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject(name);
	}

	/** Whether the offer departs between the two times, each of which may be left out. */
	private static boolean departsWithin(JsonObject offer, String after, String before) {
		long departure = date(offer.get("departure").getAsString());
		return (after == null || departure > date(after)) && (before == null || departure < date(before));
	}

	/** A time as the SDK writes it, with or without its zone. */
	private static long date(String text) {
		try {
			return new SimpleDateFormat(text.length() > 19 ? "yyyy-MM-dd'T'HH:mm:ssZ" : "yyyy-MM-dd'T'HH:mm:ss").parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(text, e);
		}
	}

	private static String parameter(String query, String name) {
		Matcher matcher = Pattern.compile("(?:^|&)" + Pattern.quote(name) + "=([^&]*)").matcher(query != null ? query : "");
		return matcher.find() ? matcher.group(1) : null;
	}

	private String issueToken(User user) {
		JsonObject token = new JsonObject();
		String access = UUID.randomUUID().toString();
		String refresh = UUID.randomUUID().toString();
		mAccessTokens.put(access, user);
		mRefreshTokens.put(refresh, user);
		token.addProperty("access_token", access);
		token.addProperty("token_type", "bearer");
		token.addProperty("expires_in", mTokenLifetime);
		token.addProperty("refresh_token", refresh);
		return token.toString();
	}

	private static String profile(User user) {
		JsonObject profile = new JsonObject();
		profile.addProperty("id", user.id);
		profile.addProperty("version", 1);
		profile.addProperty("email", text(user.data, "email"));
		profile.addProperty("firstname", text(user.data, "firstname"));
		profile.addProperty("lastname", text(user.data, "lastname"));
		return profile.toString();
	}

	private static String text(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
	}

	private static String read(InputStream in) {
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}
}
