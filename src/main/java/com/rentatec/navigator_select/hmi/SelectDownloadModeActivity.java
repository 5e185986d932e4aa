/*
 * Asks whether to download the missing maps and data or to quit. Download starts
 * DownloadFilesActivity for a result; only an OK result from it ends this screen with OK, and
 * quitting or back ends it with CANCELED. The "download_files" extra skips the question, and
 * "exit_application" shuts the app down after a successful download.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

/**
 * Maps or data are missing: the user downloads them now (OK once the download ends) or quits
 * (CANCELED). "download_files" starts the download at once; "exit_application" ends the app
 * after it.
 */
public class SelectDownloadModeActivity extends NavigatorBaseActivity
{
    /**
     * Request code that matches the download's result in onActivityResult.
     */
    private static final int REQUEST_DOWNLOAD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decision_screen);
        setToolbarTitle(R.string.TXT_DOWNLOAD_MAPS_INFOSCREEN);
        // No up arrow: the only ways out are the two buttons and back, each of which sets a
        // result.
        setToolbarNavigationType(ToolbarNavigation.NONE);
        ((TextView) findViewById(R.id.message)).setText(R.string.TXT_SELECT_DOWNLOAD_MODE);

        final Button download = (Button) findViewById(R.id.button_positive);
        download.setText(R.string.TXT_BTN_DOWNLOAD);
        download.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startDownload();
            }
        });
        final Button quit = (Button) findViewById(R.id.button_negative);
        quit.setText(R.string.TXT_BTN_QUIT);
        quit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // Only on the first creation, so recreating the activity, for example after a rotation,
        // does not start a second download.
        if (savedInstanceState == null && getIntent().getBooleanExtra("download_files", false))
        {
            startDownload();
        }
    }

    private void startDownload()
    {
        // Passes "download_files" on so the download screen starts at once.
        startActivityForResult(new Intent(this, DownloadFilesActivity.class).putExtra("download_files", true), REQUEST_DOWNLOAD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A download that ends without OK leaves this screen open, so the user can try again or
        // quit.
        if (requestCode == REQUEST_DOWNLOAD && resultCode == RESULT_OK)
        {
            // Only the presence of the extra counts, not its value; the app is shut down before
            // this screen reports OK.
            if (getIntent().hasExtra("exit_application"))
            {
                ((NaviApp) getApplication()).shutdown();
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Back counts as quitting.
     */
    @Override
    public void onBackPressed()
    {
        setResult(RESULT_CANCELED);
        finish();
    }
}
