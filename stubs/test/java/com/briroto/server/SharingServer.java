// Stand-in for the location-sharing server (com.briroto.android's back end) on 127.0.0.1.
package com.briroto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A small location-sharing server: it creates device accounts for a known API key, logs them in
 * with their credentials and hands out access tokens, and answers the SDK's batched calls for a
 * valid token: it creates tickets and their invites (codes and links) and keeps each with its
 * account, start and end times, which an update (a new duration from now) or an expiry (now)
 * changes and which their answers carry, and the properties sent for it (its destination); it lists
 * the account's tickets (only those not yet ended when asked for the active ones) with their
 * invites and properties, answers "ok" to the other calls and lists no invites or linked accounts.
 * Every request is recorded.
 * Account calls go to {base}/account/..., the REST calls to {base}/v1/batch.
 */
public final class SharingServer
{
    /** One request as the server saw it. */
    public static final class Request
    {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body)
        {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    private final String apiKey;
    private final HttpServer server;
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** Each ticket as the ticket list answers it: id, start and end times (ms), invites and properties. */
    private final Map<String, JsonObject> tickets = new HashMap<String, JsonObject>();
    /** The account that made each ticket. */
    private final Map<String, String> owners = new HashMap<String, String>();
    private int ticketCount;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    public SharingServer(String apiKey) throws IOException
    {
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give the SDK. */
    public String baseUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<Request> requests()
    {
        synchronized (requests)
        {
            return new ArrayList<Request>(requests);
        }
    }

    /** The account id that holds the token, or null. */
    public synchronized String accountOfToken(String token)
    {
        return tokens.get(token);
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Map<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet())
        {
            headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        String body = read(exchange.getRequestBody());
        requests.add(new Request(exchange.getRequestMethod(), path, query, headers, body));

        JsonObject reply;
        if (path.endsWith("/account/create"))
        {
            reply = createAccount(query);
        }
        else if (path.endsWith("/account/login"))
        {
            reply = login(query);
        }
        else if (path.endsWith("/v1/batch"))
        {
            reply = batch(headers.get("authorization"), body);
        }
        else
        {
            reply = error("not_found");
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody())
        {
            stream.write(out);
        }
    }

    private synchronized JsonObject createAccount(Map<String, String> query)
    {
        if (!apiKey.equals(query.get("api_key")))
        {
            return error("access_denied");
        }
        String id = "u" + (passwords.size() + 1);
        String password = UUID.randomUUID().toString();
        passwords.put(id, password);
        JsonObject reply = ok();
        reply.addProperty("id", id);
        reply.addProperty("password", password);
        return reply;
    }

    private synchronized JsonObject login(Map<String, String> query)
    {
        String id = query.get("id");
        if (!apiKey.equals(query.get("api_key")) || null == id || !query.get("password").equals(passwords.get(id)))
        {
            return error("access_denied");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, id);
        JsonObject reply = ok();
        reply.addProperty("access_token", token);
        reply.addProperty("expires_in", 3600);
        return reply;
    }

    /** Body: [{"method", "url", "body"}, ...]; reply: {"result", "response": {"time", "results": [{"body": {...}}, ...]}}. */
    private JsonObject batch(String authorization, String body)
    {
        String token = null == authorization ? "" : authorization.replaceFirst("^Bearer ", "");
        String account = accountOfToken(token);
        if (null == account)
        {
            return error("access_denied");
        }
        JsonArray results = new JsonArray();
        for (JsonElement call : JsonParser.parseString(body).getAsJsonArray())
        {
            JsonObject answer = ok();
            String url = call.getAsJsonObject().get("url").getAsString();
            if (url.startsWith("users/self/tickets"))
            {
                answer.add("response", ticketsOf(account, url.contains("state=active")));
            }
            else if (url.startsWith("users/self/invites") || url.startsWith("users/self/linked_accounts"))
            {
                JsonObject list = new JsonObject();
                list.add("items", new JsonArray());
                answer.add("response", list);
            }
            else if (url.startsWith("users/self/create_ticket"))
            {
                answer.add("response", createTicket(account, url));
            }
            else if (url.matches("tickets/[^/]+/create_invite.*"))
            {
                addInvite(answer, url.split("/")[1]);
            }
            else if (url.matches("tickets/[^/]+/(update\\?.*|expire)"))
            {
                changeTimes(answer, url);
            }
            else if (url.matches("tickets/[^/]+/update_properties"))
            {
                addProperties(answer, url.split("/")[1], call.getAsJsonObject().getAsJsonArray("body"));
            }
            JsonObject item = new JsonObject();
            item.add("body", answer);
            results.add(item);
        }
        JsonObject response = new JsonObject();
        response.addProperty("time", System.currentTimeMillis());
        response.add("results", results);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "ok");
        reply.add("response", response);
        return reply;
    }

    /** A new ticket of the account from now for the duration (ms) in the URL. */
    private synchronized JsonObject createTicket(String account, String url)
    {
        long now = System.currentTimeMillis();
        long duration = Long.parseLong(parseQuery(url.substring(url.indexOf('?') + 1)).get("duration"));
        String id = "t" + (++ticketCount);
        JsonObject ticket = new JsonObject();
        ticket.addProperty("id", id);
        ticket.addProperty("start_time", now);
        ticket.addProperty("end_time", now + duration);
        JsonObject kept = ticket.deepCopy();
        kept.add("invites", new JsonObject());
        kept.getAsJsonObject("invites").add("items", new JsonArray());
        kept.add("properties", new JsonArray());
        tickets.put(id, kept);
        owners.put(id, account);
        return ticket;
    }

    /** The kept ticket, else null and the answer says it was not found. */
    private JsonObject ticket(JsonObject answer, String ticketId)
    {
        JsonObject ticket = tickets.get(ticketId);
        if (null == ticket)
        {
            answer.addProperty("result", "failure");
            answer.addProperty("error", "not_found");
        }
        return ticket;
    }

    /** An invite to watch the ticket: its code and the link that opens it. */
    private synchronized void addInvite(JsonObject answer, String ticketId)
    {
        JsonObject ticket = ticket(answer, ticketId);
        if (null == ticket)
        {
            return;
        }
        JsonArray invites = ticket.getAsJsonObject("invites").getAsJsonArray("items");
        String code = String.format("%03d-%03d", Integer.parseInt(ticketId.substring(1)), invites.size() + 1);
        JsonObject invite = new JsonObject();
        invite.addProperty("id", code);
        invite.addProperty("url", "https://share.example/" + code);
        invite.addProperty("created", System.currentTimeMillis());
        invites.add(invite);
        answer.add("response", invite);
    }

    /** A ticket's end from now: after the update's duration (ms), else (expire) now. */
    private synchronized void changeTimes(JsonObject answer, String url)
    {
        JsonObject ticket = ticket(answer, url.split("/")[1]);
        if (null == ticket)
        {
            return;
        }
        long now = System.currentTimeMillis();
        String duration = parseQuery(url.substring(url.indexOf('?') + 1)).get("duration");
        ticket.addProperty("end_time", now + (url.contains("/update?") ? Long.parseLong(duration) : 0));
        JsonObject response = new JsonObject();
        response.add("start_time", ticket.get("start_time"));
        response.add("end_time", ticket.get("end_time"));
        answer.add("response", response);
    }

    /** The properties sent for a ticket (each {"t", "pid", "n", "v"}, e.g. its destination), kept with it. */
    private synchronized void addProperties(JsonObject answer, String ticketId, JsonArray properties)
    {
        JsonObject ticket = ticket(answer, ticketId);
        if (null != ticket)
        {
            ticket.getAsJsonArray("properties").addAll(properties);
        }
    }

    /** The account's tickets, only those that have not ended if active. */
    private synchronized JsonObject ticketsOf(String account, boolean active)
    {
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonObject> ticket : tickets.entrySet())
        {
            if (account.equals(owners.get(ticket.getKey()))
                && (!active || ticket.getValue().get("end_time").getAsLong() > System.currentTimeMillis()))
            {
                items.add(ticket.getValue());
            }
        }
        JsonObject list = new JsonObject();
        list.add("items", items);
        return list;
    }

    /** The invite codes made for a ticket. */
    public synchronized List<String> invitesOf(String ticketId)
    {
        if (!tickets.containsKey(ticketId))
        {
            return null;
        }
        List<String> codes = new ArrayList<String>();
        for (JsonElement invite : tickets.get(ticketId).getAsJsonObject("invites").getAsJsonArray("items"))
        {
            codes.add(invite.getAsJsonObject().get("id").getAsString());
        }
        return codes;
    }

    private static JsonObject ok()
    {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "ok");
        reply.addProperty("time", System.currentTimeMillis());
        return reply;
    }

    private static JsonObject error(String code)
    {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "failure");
        reply.addProperty("error", code);
        reply.addProperty("error_detail", code);
        return reply;
    }

    private static Map<String, String> parseQuery(String raw)
    {
        Map<String, String> query = new HashMap<String, String>();
        if (null == raw)
        {
            return query;
        }
        for (String pair : raw.split("&"))
        {
            int eq = pair.indexOf('=');
            try
            {
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                          eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
