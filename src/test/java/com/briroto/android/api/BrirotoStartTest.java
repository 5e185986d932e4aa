/*
 * Runs the SDK end to end under Robolectric. BrirotoFactory builds it on the test application
 * against a SharingServer that records each request's method, path, query, headers and body, and
 * the tests check both the SDK's state and those records. The SDK's work runs on the main looper,
 * so every asynchronous check waits through runUntil. runUntil idles that looper and polls a
 * condition until it holds or 20 seconds pass. Each test gets a fresh server from startServer,
 * which stopServer stops again, and most tests stop their SDK instance before they return. One
 * test also runs a JDK HttpServer that answers with plain text, and another builds a queue job
 * through reflection, with no server involved.
 */
package com.briroto.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GDirectionsManagerPrivate;
import com.briroto.android.lib.GJob;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.server.SharingServer;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK as an app creates it: through BrirotoFactory, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BrirotoStartTest
{
    /**
     * The key the server is built with; the refused-key test uses a different one.
     */
    private static final String API_KEY = "key-1";

    private SharingServer server;

    @Before
    public void startServer() throws Exception
    {
        server = new SharingServer(API_KEY);
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    private interface Condition
    {
        boolean met();
    }

    /** Runs the main looper (the SDK's handler) until the condition holds, for at most 20 s. */
    private static void runUntil(Condition condition) throws InterruptedException
    {
        // Each round idles the looper before testing, so work queued before the call runs even
        // when the condition already held; the 20 ms sleep gives work off the looper time to
        // finish between rounds.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met())
            {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private List<String> paths()
    {
        // Formats each recorded request as "METHOD path", for example "POST /v1/batch", so that it
        // can be matched as one string.
        List<String> paths = new ArrayList<String>();
        for (SharingServer.Request request : server.requests())
        {
            paths.add(request.method + " " + request.path);
        }
        return paths;
    }

    private GBrirotoPrivate start(String apiKey)
    {
        // The cast to GBrirotoPrivate gives the tests access to the internal managers; it fails if
        // the factory returns another implementation.
        GBriroto briroto = BrirotoFactory.createBriroto(RuntimeEnvironment.getApplication(), server.baseUrl(), apiKey);
        briroto.start();
        return (GBrirotoPrivate) briroto;
    }

    @Test
    public void startCreatesAnAccountLogsInAndSyncs() throws Exception
    {
        final GBrirotoPrivate briroto = start(API_KEY);
        assertTrue(briroto.isStarted());

        // Waiting for the batch POST lets the checks below index the first three recorded requests
        // in order.
        runUntil(() -> paths().contains("POST /v1/batch"));

        List<SharingServer.Request> requests = server.requests();
        SharingServer.Request create = requests.get(0);
        assertEquals("POST /account/create", create.method + " " + create.path);
        // Account creation must carry the key as a query parameter and an agent header.
        assertEquals(API_KEY, create.query.get("api_key"));
        assertNotNull(create.headers.get("x-brirotoagent"));
        SharingServer.Request login = requests.get(1);
        assertEquals("POST /account/login", login.method + " " + login.path);
        // Login must send the id of the account just created, the same account the issued token
        // resolves to below.
        assertEquals("u1", login.query.get("id"));
        String token = briroto.getServerPost().getAccessToken();
        assertEquals("u1", server.accountOfToken(token));
        assertTrue(briroto.hasUserAccount());
        // The history sync after the login goes out with the new token.
        SharingServer.Request sync = requests.get(2);
        // The third request must already carry the login's token as a bearer header, so it cannot
        // have gone out before the login answered.
        assertEquals("Bearer " + token, sync.headers.get("authorization"));
        assertTrue(sync.body.contains("users/self/tickets"));
        briroto.stop();
    }

    @Test
    public void nicknameSetAfterTheSyncReachesTheServer() throws Exception
    {
        final GBrirotoPrivate briroto = start(API_KEY);
        // The nickname is changed only after the history sync is complete, so the change is tested
        // on top of the synced state.
        runUntil(() -> null != briroto.getHistoryManager() && briroto.getHistoryManager().isSynced());

        assertTrue(briroto.getUserManager().getSelf().setNickname("Alice Doe"));

        // The change travels in a request body with the name form-encoded, where the space becomes
        // a plus: "Alice Doe" is sent as Alice+Doe.
        runUntil(() -> serverGot("users/self/update?name=Alice+Doe"));
        assertEquals("Alice Doe", briroto.getUserManager().getSelf().getNickname());
        briroto.stop();
    }

    private boolean serverGot(String text)
    {
        // Searches the bodies only, not the paths; the calls these tests look for travel inside
        // request bodies.
        for (SharingServer.Request request : server.requests())
        {
            if (request.body.contains(text))
            {
                return true;
            }
        }
        return false;
    }

    /** Sends a ticket with one invite once the history is synced, and waits for the invite's link. */
    private static GTicket sentTicket(GBrirotoPrivate briroto) throws Exception
    {
        runUntil(() -> null != briroto.getHistoryManager() && briroto.getHistoryManager().isSynced());
        // The first number is the duration that the create call sends, as the check for
        // duration=900000 below shows.
        final GTicket ticket = BrirotoFactory.createTicket(900000, "on my way", BrirotoFactory.createPlace(52.52, 13.41, "Alexanderplatz"));
        ticket.addInvite(BrirotoFactory.createInvite(6, null, null));
        assertTrue(briroto.sendTicket(ticket));
        // The invite's url is filled in asynchronously after sendTicket, so waiting on it waits
        // for the send to finish.
        runUntil(() -> null != ticket.getInvites().at(0).getUrl());
        return ticket;
    }

    @Test
    public void sentTicketGetsItsInviteLinkAndExtendingItReachesTheServer() throws Exception
    {
        final GBrirotoPrivate briroto = start(API_KEY);
        final GTicket ticket = sentTicket(briroto);

        assertTrue(ticket.isActive());
        // Stripping the fixed host prefix from the invite's url must leave exactly the code that
        // the server holds for this ticket.
        assertEquals(server.invitesOf(ticket.getId()).get(0), ticket.getInvites().at(0).getUrl().replace("https://share.example/", ""));
        assertTrue(serverGot("users/self/create_ticket?properties=true&duration=900000"));

        assertTrue(ticket.extend(600000));
        // Only the start of the update call is matched, so the duration value it sends is left
        // unchecked.
        runUntil(() -> serverGot("tickets/" + ticket.getId() + "/update?duration="));
        briroto.stop();
    }

    @Test
    public void anInviteLinkWithACapitalisedHostGivesItsCode() throws Exception
    {
        final GBrirotoPrivate briroto = start(API_KEY);
        final GTicket ticket = sentTicket(briroto);
        String code = server.invitesOf(ticket.getId()).get(0);

        // As a phone's keyboard writes it at the start of a message.
        GArray<String> codes = briroto.extractInviteCodes("Share.example/" + code);
        assertNotNull(codes);
        assertEquals(1, codes.length());
        // The extracted code drops the dashes of the server's code; for example, a code abc-def
        // must come back as abcdef.
        assertEquals(code.replace("-", ""), codes.at(0));
        briroto.stop();
    }

    @Test
    public void restartReusesTheStoredAccountAndToken() throws Exception
    {
        final GBrirotoPrivate first = start(API_KEY);
        // Once a token exists, the first instance has created its account and logged in.
        runUntil(() -> null != first.getServerPost().getAccessToken());
        String token = first.getServerPost().getAccessToken();
        first.stop();
        // Counts the requests so far, so that only those of the second start are checked below.
        int before = server.requests().size();

        final GBrirotoPrivate second = start(API_KEY);
        runUntil(() -> server.requests().size() > before);

        assertEquals(token, second.getServerPost().getAccessToken());
        // Each request of the second start must go to the batch path, so no account creation or
        // login is repeated, and the token must equal the first instance's token.
        for (SharingServer.Request request : server.requests().subList(before, server.requests().size()))
        {
            assertEquals("/v1/batch", request.path);
        }
        second.stop();
    }

    @Test
    public void stoppedDirectionsManagerNoLongerListens() throws Exception
    {
        // Built without the start helper because setEtaMode has to be called before start.
        GBrirotoPrivate briroto = (GBrirotoPrivate) BrirotoFactory.createBriroto(RuntimeEnvironment.getApplication(), server.baseUrl(), API_KEY);
        // 2: full ETA tracking; no activity provider here.
        briroto.setEtaMode(2);
        briroto.start();
        GDirectionsManagerPrivate directions = briroto.getDirectionsManagerPrivate();
        directions.stop();

        GArray<GEventListener> listeners = briroto.getListeners();
        for (int i = 0; i < listeners.length(); i++)
        {
            // assertNotSame compares references: after stop, the manager object itself must not be
            // among the SDK's listeners.
            assertNotSame(directions, listeners.at(i));
        }
        briroto.stop();
    }

    @Test
    public void refusedKeyReportsTheErrorAndStops() throws Exception
    {
        final List<Integer> codes = new ArrayList<Integer>();
        GBriroto briroto = BrirotoFactory.createBriroto(RuntimeEnvironment.getApplication(), server.baseUrl(), "unknown");
        briroto.addListener((source, type, code, extra) -> {
            if (1 == type && 32 == code && extra instanceof GServerError)
            {
                codes.add(((GServerError) extra).getType());
            }
        });
        briroto.start();

        runUntil(() -> !codes.isEmpty());

        // The first reported error must have type 3; after it the SDK is stopped, and the refused
        // request is the only one the server received.
        assertEquals(Integer.valueOf(3), codes.get(0));
        assertFalse(briroto.isStarted());
        assertEquals(1, server.requests().size());
    }

    @Test
    public void requestForAPlainTextBodyGetsTheText() throws Exception
    {
        // Port 0 lets the system pick a free loopback port, which is read back from getAddress
        // when the URL is built.
        HttpServer text = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        text.createContext("/note", exchange -> {
            byte[] out = "on my way".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            // The length sent in the headers is the byte count of the UTF-8 body.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream stream = exchange.getResponseBody())
            {
                stream.write(out);
            }
        });
        text.start();
        try
        {
            final GBrirotoPrivate briroto = start(API_KEY);
            final List<GPrimitive> results = new ArrayList<GPrimitive>();
            // The result arrives as an event on the network manager's own listeners, not on the
            // SDK's.
            briroto.getNetworkManager().addListener((source, type, code, extra) -> {
                if (5 == type && 64 == code)
                {
                    results.add((GPrimitive) extra);
                }
            });
            GPrimitive request = CoreFactory.createPrimitive(2);
            request.put("url", "http://" + text.getAddress().getHostString() + ":" + text.getAddress().getPort() + "/note");
            // 16: the body as a plain string
            request.put("criterion", 16);
            // true only means the request was accepted; the result comes later, through the
            // listener above.
            assertTrue(briroto.getNetworkManagerPrivate().issueHttpRequest(request));

            runUntil(() -> !results.isEmpty());

            assertTrue(results.get(0).getBool("success"));
            assertEquals("on my way", results.get(0).getString("body"));
            briroto.stop();
        }
        finally
        {
            // Runs even when an assertion fails, and stops the text server with no delay.
            text.stop(0);
        }
    }

    @Test
    public void aTicketLinkBringsBackTheTicketWithItsDestination() throws Exception
    {
        final GBrirotoPrivate briroto = start(API_KEY);
        final List<GTicket> tickets = new ArrayList<GTicket>();
        briroto.addListener((source, type, code, extra) -> {
            if (65538 == type && 2 == code)
            {
                tickets.add((GTicket) extra);
            }
        });
        // The ticket is only built locally and never sent, so the generated uri alone must carry
        // the message and the destination back.
        GTicketPrivate sent = (GTicketPrivate) BrirotoFactory.createTicket(900000, "on my way", BrirotoFactory.createPlace(52.52, 13.41, "Alexanderplatz"));

        assertTrue(briroto.openUrl(sent.generateUri(), 0, null));

        runUntil(() -> !tickets.isEmpty());
        assertEquals("on my way", tickets.get(0).getMessage());
        assertNotNull(tickets.get(0).getDestination());
        // The coordinates must survive the round trip through the uri to within 1e-9 degrees.
        assertEquals(52.52, tickets.get(0).getDestination().getLatitude(), 1e-9);
        assertEquals(13.41, tickets.get(0).getDestination().getLongitude(), 1e-9);
        briroto.stop();
    }

    @Test
    public void aJobAbortedWhileWaitingInTheQueueStaysAborted() throws Exception
    {
        Constructor<?> create = Class.forName("com.briroto.android.lib.BaseJob").getDeclaredConstructor();
        // setAccessible lets the test call the declared no-argument constructor whatever its
        // access.
        create.setAccessible(true);
        GJob job = (GJob) create.newInstance();

        job.abort();
        // What the queue does with the job when a worker takes it
        job.onSchedule(null, null);

        // An abort made before scheduling must still hold after onSchedule runs with null
        // arguments.
        assertTrue(job.isAborted());
    }
}
