/*
 * Shows information about a PC connection, with a Next button that opens a further message dialog.
 * The result the caller gets depends on how the screen closes. Back gives RESULT_FIRST_USER. For
 * request code 0, a canceled result maps to RESULT_FIRST_USER and OK maps to RESULT_CANCELED. An
 * app that isn't initialized on resume gives 2. NMEA recording follows pause and resume while GPS
 * is active.
 */
package com.rentatec.navigator_select.hmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.util.NmeaRecorder;

public class PcConnectionInfoScreen extends NavigatorBaseActivity implements View.OnClickListener, View.OnKeyListener {
    private NaviApp mApp = null;
    
    /*
     * Click next button.
     */
    @Override
    public void onClick(final View v) {
        // The user confirmed the pc-connection info screen
        NaviApp.showMessageDialog(this, R.string.TXT_FRESH_INFOSCREEN, R.string.TXT_BTN_QUIT, 0);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_screen);
        
        mApp = (NaviApp) getApplication();

        TextView txt = (TextView) findViewById(R.id.message);
        txt.setText(R.string.TXT_PC_INFOSCREEN);
        
        Button button = (Button) findViewById(R.id.button);
        button.setText(R.string.TXT_BTN_NEXT);
        button.setOnClickListener(this);
    }
    
    @Override
    public boolean onKey(View v, final int keyCode, final KeyEvent event) {
        // Consumes every key event passed to this listener.
        return true;
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the screen with RESULT_FIRST_USER, and the event still goes on to
                // the base class afterwards.
                setResult(Activity.RESULT_FIRST_USER);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 0:
                // Only request code 0 is handled. Any other result code for it leaves the result
                // already set but still finishes the screen.
                if (resultCode == Activity.RESULT_CANCELED) {
                    setResult(Activity.RESULT_FIRST_USER);
                } else if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
                break;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if ((true == mApp.isGpsActive()) && (true == NmeaRecorder.recording)) {
            mApp.getNmeaRecorder().stop();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // If the app isn't initialized when the screen comes back, it closes at once with result
        // code 2 and leaves the recorder alone.
        if (false == mApp.isInitialized()) {
            setResult(2);
            finish();
        } else {
            if ((false == NmeaRecorder.recording) && (true == mApp.isGpsActive())) {
                mApp.getNmeaRecorder().start();
            }
        }
    }
}
