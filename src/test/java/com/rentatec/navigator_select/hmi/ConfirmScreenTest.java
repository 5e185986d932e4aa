/*
 * Exercises ConfirmScreen directly, built by Robolectric from an intent whose extras carry the
 * message, the button texts and each button's result code. It also reaches the screen once through
 * the app's menus with an AppRunner. question builds the two-button intent that the first two
 * tests share: Yes with result 5 and No with result 6. The last test reaches the screen from the
 * main menu and leaves it with Quit. tearDown resets the app through AppRunner after every test.
 */
package com.rentatec.navigator_select.hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The confirm screen the app shows its messages and questions on: each button ends it with the
 * result code given for it, and a screen handed over in "intent" opens with the first button.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmScreenTest {

    private final NaviApp app = (NaviApp) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppRunner.reset(app);
    }

    private static Intent question() {
        // Extras pair each button's text with its result code by suffix: text_button and
        // result_button for the first button, text_button_2 and result_button_2 for the second.
        return new Intent(RuntimeEnvironment.getApplication(), ConfirmScreen.class)
                .putExtra("text_message", "Move the content?")
                .putExtra("text_button", "Yes").putExtra("result_button", 5)
                .putExtra("text_button_2", "No").putExtra("result_button_2", 6);
    }

    @Test
    public void eachButtonEndsTheScreenWithItsResultCode() {
        ConfirmScreen screen = Robolectric.buildActivity(ConfirmScreen.class, question()).setup().get();
        assertEquals("Move the content?", ((TextView) screen.findViewById(R.id.message)).getText().toString());
        // button_2 must show the text of text_button_2, which ties the second pair of extras to
        // that view.
        assertEquals("No", ((Button) screen.findViewById(R.id.button_2)).getText().toString());

        screen.findViewById(R.id.button_2).performClick();

        assertTrue(screen.isFinishing());
        // Clicking No ends the screen with 6, the code given in result_button_2.
        assertEquals(6, shadowOf(screen).getResultCode());
    }

    @Test
    public void theFirstButtonOpensTheScreenHandedOver() {
        Intent next = new Intent(RuntimeEnvironment.getApplication(), RegistrationInputActivity.class);
        // setup takes the activity through its lifecycle to resumed, so the click below lands on a
        // live screen.
        ActivityController<ConfirmScreen> controller = Robolectric.buildActivity(ConfirmScreen.class, question().putExtra("intent", next)).setup();

        controller.get().findViewById(R.id.button).performClick();

        // The first button both starts the handed-over screen and ends with its own code, 5 from
        // result_button.
        assertEquals(RegistrationInputActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void pcConnectionsNextTellsOfNewMapsAndQuitLeadsBackToTheMainMenu() throws Exception {
        AppRunner runner = AppRunner.toMainMenu(app);
        // Steps are given as resource strings, so each tap matches the text the screen shows.
        runner.input(app.getString(R.string.TXT_MENU_PC_CONNECTION));
        runner.input(app.getString(R.string.TXT_BTN_NEXT));
        assertEquals(ConfirmScreen.class, runner.top().getClass());
        assertEquals(app.getString(R.string.TXT_FRESH_INFOSCREEN), ((TextView) runner.top().findViewById(R.id.message)).getText().toString());

        runner.input(app.getString(R.string.TXT_BTN_QUIT));
        // Quit on the confirm screen returns to the main menu, not to the PC connection screen
        // before it.
        assertEquals(MainMenuActivity.class, runner.top().getClass());
    }
}
