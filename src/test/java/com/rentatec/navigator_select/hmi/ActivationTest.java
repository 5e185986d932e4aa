/*
 * Drives the activation input screen through an AppRunner against a local ContentServer and checks
 * what follows a submitted code. setUp builds a fresh server and runner for each test, and
 * tearDown stops the server. submit opens the input screen, fills the code field, clicks OK and
 * lets the runner settle before any assertion reads the outcome. One test lets the running server
 * answer, and the other stops it before submitting, so the request cannot get through.
 */
package com.rentatec.navigator_select.hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.ContentServer;
import com.rentatec.navigator_select.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The activation job: a code typed in is checked at the content server; a code the server refuses
 * shows the wrong-code message, an unreachable server offers to try again.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    private NaviApp app;
    private ContentServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        server = new ContentServer(app);
        // The runner's screen log goes to an in-memory stream that is never read, so nothing is
        // printed while the tests run.
        runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String code) {
        runner.start(new Intent(app, ActivationInputActivity.class));
        ((EditText) runner.top().findViewById(R.id.activation_input_text)).setText(code);
        runner.top().findViewById(R.id.activation_ok_btn).performClick();
        // Lets the runner finish the work the click started, so the assertions below see the
        // screen or dialog it ends in.
        runner.settle();
    }

    @Test
    public void aCodeTheServerRefusesShowsTheWrongCodeMessage() {
        submit("ABC-123");

        // The server holds the request it got under serial_code, and the code sent must be the
        // typed text unchanged.
        assertEquals("ABC-123", server.request("serial_code").get("code"));
        assertEquals(ActivationInputActivity.class, runner.top().getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.TXT_ALERT_WRONG_CODE),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anUnreachableServerOffersToTryAgain() {
        // Stopping the server before submitting leaves the check with no server to reach.
        server.stop();
        submit("ABC-123");

        // An unreachable server leads to the permission check screen showing the no-network text,
        // not to a dialog on the input screen.
        assertEquals(AppPermissionCheckActivity.class, runner.top().getClass());
        assertEquals(app.getString(R.string.TXT_ALERT_NO_NETWORK),
                ((TextView) runner.top().findViewById(R.id.message)).getText().toString());
    }
}
