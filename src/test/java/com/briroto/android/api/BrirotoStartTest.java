package com.briroto.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.server.SharingServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrirotoStartTest
{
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

    /** Runs the main looper until the SDK holds an access token, or fails after 20 s. */
    private static String waitForToken(GBrirotoPrivate briroto) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            String token = briroto.getServerPost().getAccessToken();
            if (null != token)
            {
                return token;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the SDK did not log in");
    }

    @Test
    public void startCreatesAnAccountAndLogsIn() throws Exception
    {
        GBriroto briroto = BrirotoFactory.createBriroto(RuntimeEnvironment.getApplication(), server.baseUrl(), API_KEY);
        briroto.start();
        assertTrue(briroto.isStarted());

        String token = waitForToken((GBrirotoPrivate) briroto);

        List<SharingServer.Request> requests = server.requests();
        SharingServer.Request create = requests.get(0);
        assertEquals("/account/create", create.path);
        assertEquals("POST", create.method);
        assertEquals(API_KEY, create.query.get("api_key"));
        assertNotNull(create.headers.get("x-brirotoagent"));
        SharingServer.Request login = requests.get(1);
        assertEquals("/account/login", login.path);
        assertEquals("u1", login.query.get("id"));
        assertEquals("u1", server.accountOfToken(token));
        assertTrue(((GBrirotoPrivate) briroto).hasUserAccount());
        briroto.stop();
    }
}
