// Stand-in for the carpool server (OAuth2 token, registration, own profile, ride offers driven live) on 127.0.0.1.
package org.syvirel.standin;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/**
 * Keeps users, their tokens and ride offers in memory and answers the calls of the login, the
 * registration and of a ride offer created from a route, started and finished.
 * Each request is recorded for the tests.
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
				String[] answered = user != null ? answerOwn(user, method, path.substring("/api/v2/user".length()), body) : null;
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
	 * The calls on the user's own data ("/api/v2/user..."): profile, connections and ride offers.
	 *
	 * @return the status code and the answer
	 */
	private String[] answerOwn(User user, String method, String path, String body) {
		String[] parts = path.replaceFirst("\\.json$", "").split("/");
		JsonObject offer = parts.length > 2 && parts[1].equals("offers") ? mOffers.get(parts[2]) : null;
		if (offer != null && !offer.get("user_id").getAsString().equals(user.id)) {
			offer = null;
		}
		String action = method + " " + (parts.length > 3 ? parts[3] : parts.length > 2 ? "{id}" : path);
		if (action.equals("GET /profile.json")) {
			return new String[] { "200", "{\"profile\":" + profile(user) + "}" };
		} else if (action.equals("GET /connections.json")) {
			return new String[] { "200", "{\"connections\":[]}" };
		} else if (action.equals("POST /offers.json")) {
			offer = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("ride_offer");
			offer.addProperty("id", "o" + (mOffers.size() + 1));
			offer.addProperty("version", 1);
			offer.addProperty("user_id", user.id);
			offer.addProperty("active", true);
			offer.addProperty("live", false);
			mOffers.put(offer.get("id").getAsString(), offer);
			return new String[] { "201", "{\"ride_offer\":" + offer + "}" };
		} else if (offer == null) {
			return new String[] { "404", "{\"error\":\"not found\"}" };
		} else if (action.equals("GET {id}")) {
			return new String[] { "200", "{\"ride_offer\":" + offer + "}" };
		} else if (action.equals("GET events")) {
			return new String[] { "200", "{\"events\":[]}" };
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
