/*
 * Shows a last message and one button; both texts are string resource ids from the extras, with
 * quit texts as defaults. The button may first start the promo or download screen, then always
 * finishes with RESULT_OK; back finishes with RESULT_CANCELED.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

/**
 * A last message before the app ends ("text_message", "text_button" as string ids). With
 * "show_promo" the button leads to the promo code entry, with "download_files" to the download
 * choice; otherwise it ends the app.
 */
public class ExitApplicationActivity extends NavigatorBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_screen);
        setToolbarNavigationType(ToolbarNavigation.NONE);

        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.message)).setText(intent.getIntExtra("text_message", R.string.TXT_QUIT_APPLICATION));
        final Button button = (Button) findViewById(R.id.button);
        button.setText(intent.getIntExtra("text_button", R.string.TXT_BTN_QUIT));
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // show_promo is checked first, so with both extras only the promo entry opens.
                if (getIntent().hasExtra("show_promo"))
                {
                    startActivity(new Intent(ExitApplicationActivity.this, ActivationInputActivity.class).putExtra("show_promo", "1"));
                }
                else if (getIntent().hasExtra("download_files"))
                {
                    startActivity(new Intent(ExitApplicationActivity.this, SelectDownloadModeActivity.class)
                            .putExtra("download_files", true).putExtra("exit_application", 1));
                }
                // RESULT_OK is set in every branch, also when another screen was started first.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // finish is called directly rather than super.onBackPressed, and RESULT_CANCELED lets the
        // caller tell back apart from the button.
        setResult(RESULT_CANCELED);
        finish();
    }
}
