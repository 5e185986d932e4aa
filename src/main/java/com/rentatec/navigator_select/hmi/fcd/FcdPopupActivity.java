/*
 * Consent screen for floating car data with no toolbar navigation and Back swallowed, so the user
 * has to pick a button. Accept stores the consent, switches sending on and starts it through the
 * app. Decline stores the refusal, which FcdManager turns into sending off as well. Both paths
 * then hand over to StartupManager and close this screen.
 */
package com.rentatec.navigator_select.hmi.fcd;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.util.StartupManager;

/**
 * Asks once for the consent to send floating car data, then goes on to the main menu.
 */
public class FcdPopupActivity extends NavigatorBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decision_screen);
        setToolbarTitle(R.string.TXT_FCD_TITLE);
        setToolbarNavigationType(ToolbarNavigation.NONE);
        ((TextView) findViewById(R.id.message)).setText(R.string.TXT_FCD_TEXT);

        // Both click listeners capture this one manager; it reads and writes the
        // "install_preferences" store directly on each call.
        final FcdManager fcdManager = new FcdManager((NaviApp) getApplication());
        final Button accept = (Button) findViewById(R.id.button_positive);
        accept.setText(R.string.TXT_BTN_ACCEPT);
        accept.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fcdManager.setConsentGiven(true);
                // Needed because an earlier refusal stored sending as off. Recording the consent
                // alone would leave that stored value in place.
                fcdManager.setEnabled(true);
                ((NaviApp) getApplication()).startFcd();
                proceed();
            }
        });
        final Button decline = (Button) findViewById(R.id.button_negative);
        decline.setText(R.string.TXT_BTN_DECLINE);
        decline.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fcdManager.setConsentGiven(false);
                // No separate setEnabled call here, since setConsentGiven(false) already stores
                // sending as off.
                proceed();
            }
        });
    }

    private void proceed()
    {
        // The next screen is started from this activity, then finish() removes the popup so Back
        // cannot return to it.
        StartupManager.getInstance().startApplication(this);
        finish();
    }

    /**
     * Empty on purpose, which leaves the two buttons as the only way out.
     */
    @Override
    public void onBackPressed()
    {
    }
}
