// Stand-in for the carpool server (OAuth2 token, registration, own profile and connections) on 127.0.0.1.
package org.syvirel.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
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
import java.util.UUID;

/**
 * Keeps users and their tokens in memory and answers the calls of the login and registration.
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

	private static final int TOKEN_LIFETIME_S = 7200;

	private final HttpServer mServer;
	private final Map<String, User> mUsersByEmail = new HashMap<String, User>();
	private final Map<String, User> mAccessTokens = new HashMap<String, User>();
	private final Map<String, User> mRefreshTokens = new HashMap<String, User>();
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
			} else if (method.equals("GET") && path.startsWith("/api/v2/user/")) {
				String authorization = exchange.getRequestHeaders().getFirst("Authorization");
				User user = authorization != null ? mAccessTokens.get(authorization.replaceFirst("^Bearer ", "")) : null;
				if (user == null) {
					code = 401;
					answer = "{\"error\":\"unauthorized\"}";
				} else if (path.equals("/api/v2/user/profile.json")) {
					code = 200;
					answer = "{\"profile\":" + profile(user) + "}";
				} else if (path.equals("/api/v2/user/connections.json")) {
					code = 200;
					answer = "{\"connections\":[]}";
				} else {
					code = 404;
					answer = "{\"error\":\"not found\"}";
				}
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

	private String issueToken(User user) {
		JsonObject token = new JsonObject();
		String access = UUID.randomUUID().toString();
		String refresh = UUID.randomUUID().toString();
		mAccessTokens.put(access, user);
		mRefreshTokens.put(refresh, user);
		token.addProperty("access_token", access);
		token.addProperty("token_type", "bearer");
		token.addProperty("expires_in", TOKEN_LIFETIME_S);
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

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int count;
		while ((count = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, count);
		}
		return buffer.toString("UTF-8");
	}
}
