/*
 * Checks that navigation data reaches a head-up display, using a LoopbackHud that captures the
 * bytes it is sent. One test drives the whole app through AppRunner with the HUD preferences
 * pointing at the loopback. It then looks for each expected frame in the captured stream. A second
 * test compares one DistanceInfo frame byte for byte. A third connects HudService directly, sends
 * a SpeedInfo, and checks both the bytes and the order of the listener's two results.
 */
package com.garmin.android.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.garmin.android.transport.LoopbackHud;
import com.garmin.android.transport.PackageSerializer;
import com.garmin.android.navigation.guidance.DistanceInfo;
import com.garmin.android.navigation.guidance.SchematicInfo;
import com.garmin.android.navigation.guidance.SpeedInfo;
import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigationState;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_Speed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HudServiceTest {

    /** Whether the bytes hold the frame the driver sends for the message. */
    private static boolean sent(byte[] bytes, Message message) {
        // Each check encodes with a fresh PackageSerializer, so the frame depends only on the
        // message.
        byte[] frame = message.encode(new PackageSerializer()).array();
        // ISO-8859-1 maps every byte to exactly one char, so a substring match here is a
        // byte-sequence match; frames may sit anywhere, in any order, among other traffic.
        return new String(bytes, StandardCharsets.ISO_8859_1).contains(new String(frame, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void aNavigationWithTheHudSwitchedOnSendsItTheSpeedTheManoeuvreAndItsDistance() throws Exception {
        // The cast is needed because AppRunner.reset takes a NaviApp.
        NaviApp app = (NaviApp) RuntimeEnvironment.getApplication();
        try (LoopbackHud hud = new LoopbackHud()) {
            // commit writes synchronously, so the HUD is switched on and aimed at the loopback
            // before the app first reads its preferences.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("hud_enabled", true).putString("hud_mode", "WIFI")
                    .putString("hud_address", hud.getAddress()).commit();
            // Output goes to a discarded buffer because this test only checks bytes, not printed
            // screens.
            AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
            runner.installContent();
            runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:48.137,11.575")));
            runner.input("Accept");
            // 25 m/s is 25 × 3.6 = 90 km/h, the speed asserted below.
            runner.fix(52.52, 13.405, 25f);
            runner.input("Start navigation");
            NavigationState guidance = NavigationState.getInstance();
            // the stand-in's route has one manoeuvre: arriving, 504 km ahead
            assertEquals(504300, guidance.getDistanceToAdvice().getValue(), 100);
            assertEquals(90, guidance.getSpeed().getValue());
            // Built while the guidance still reports 90, so this is the frame expected for the
            // first fix.
            SpeedInfo speed90 = new SpeedInfo(guidance.getSpeed(), null, false);
            // 12.5 m/s is 45 km/h, the value asserted after the wait.
            runner.fix(52.52, 13.405, 12.5f);

            // Asks for Integer.MAX_VALUE bytes, a count no run reaches, so the 2000 limit decides
            // how much is collected.
            byte[] bytes = hud.awaitBytes(Integer.MAX_VALUE, 2000);
            assertTrue(sent(bytes, speed90));
            assertTrue(sent(bytes, new SchematicInfo(guidance.getAdvice().getSchematicView())));
            assertTrue(sent(bytes, new DistanceInfo(guidance.getDistanceToAdvice(), false)));
            assertEquals(45, guidance.getSpeed().getValue());
            assertTrue(sent(bytes, new SpeedInfo(guidance.getSpeed(), null, false)));
        } finally {
            // Runs even when an assertion fails, so the singletons and the kernel set up here do
            // not leak into the next test.
            AppRunner.reset(app);
        }
    }

    @Test
    public void aDistanceOfTwoPointOneKilometresKeepsItsTenth() {
        // 0x10, '{', length 13, size 7 (LE int), id 5461 (LE short), the payload (command 3,
        // slots 1 to 5 blank, blank, 2, point, 1, then km (3)), the checksum and 0x10 0x03.
        byte[] expected = {0x10, 0x7B, 0x0D, 0x07, 0x00, 0x00, 0x00, 0x55, 0x15,
                0x03, 0x00, 0x00, 0x02, (byte) 0xFF, 0x01, 0x03, (byte) 0xFF, 0x10, 0x03};
        assertArrayEquals(expected, new DistanceInfo(new NK_Distance(2100, NK_MeasurementUnit.UNIT_METER), false)
                .encode(new PackageSerializer()).array());
    }

    @Test
    public void speedAndLimitGoOutAsOneEscapedLongFrame() throws Exception {
        // Released only by hardwareStatus on DEVICE_CONNECTED; sending before the await returns
        // could race the connection.
        final CountDownLatch connected = new CountDownLatch(1);
        // The listener may run on another thread, so a blocking queue lets each poll wait and also
        // records the order of results.
        final BlockingQueue<CommandListener.CommandResult> results = new LinkedBlockingQueue<>();
        HudService service = ServiceProvider.getService();
        HudDevice device = DeviceProvider.getDevice();

        try (LoopbackHud hud = new LoopbackHud()) {
            Notification address = new Notification();
            address.setTitle("HUD");
            address.setSubtitle(hud.getAddress());
            device.setDevice(address);
            // Records only the result; the message and handler are ignored.
            service.registerListener((message, result, handler) -> results.add(result));
            service.connect(device, new HardwareNotification() {
                @Override
                public void hardwareStatus(DeviceStatus status, StatusReason reason) {
                    if (status == DeviceStatus.DEVICE_CONNECTED) {
                        connected.countDown();
                    }
                }

                @Override
                public void clientDeviceFound(Notification found) {
                }

                @Override
                public void clientDeviceUpdated(Notification updated) {
                }
            });
            assertTrue(connected.await(5, TimeUnit.SECONDS));

            // speed 57 against a limit of 50, over the limit
            service.sendMessage(new SpeedInfo(new NK_Speed(57, NK_MeasurementUnit.UNIT_METER),
                    new NK_Speed(50, NK_MeasurementUnit.UNIT_METER), true));

            // 0x10, then '{', length 16 (0x10, escaped), size 10 (LE int), id 5461 (LE short), the
            // payload (command 6, speed digits 7 and 5 at 3..2, limit digits 10 and 5 at 7..6,
            // blink at 8), a checksum that makes the frame sum 0 mod 256, and 0x10 0x03.
            byte[] expected = {0x10, 0x7B, 0x10, 0x10, 0x0A, 0x00, 0x00, 0x00, 0x55, 0x15,
                    0x06, 0x00, 0x05, 0x07, (byte) 0xFF, 0x00, 0x05, 0x0A, (byte) 0xFF, (byte) 0xFF,
                    (byte) 0xE3, 0x10, 0x03};
            // Waits for exactly the frame's length, so any extra byte would show up as a mismatch
            // in a later frame rather than here.
            assertArrayEquals(expected, hud.awaitBytes(expected.length, 5000));
            // The acknowledgement is expected before COMMAND_SEND_OK; swapping them fails the
            // test.
            assertEquals(CommandListener.CommandResult.COMMAND_RECEIVE_ACKNOWLEDGED, results.poll(5, TimeUnit.SECONDS));
            assertEquals(CommandListener.CommandResult.COMMAND_SEND_OK, results.poll(5, TimeUnit.SECONDS));
        } finally {
            // Stops the shared service even on failure.
            service.stop();
        }
    }
}
