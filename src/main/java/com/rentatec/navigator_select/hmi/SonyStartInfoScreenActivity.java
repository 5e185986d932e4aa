/*
 * Shows a start info screen in portrait with a dialog tagged accept_trial, and reports the user's
 * choice to the activity that started it. The result is OK by default from onCreate. The back key
 * and the dialog's negative button change it to canceled, and an application that is no longer
 * running makes it 2. The positive button records in install_preferences that the intro screen
 * should not show next time.
 */
package com.rentatec.navigator_select.hmi;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.util.DialogFragmentUtil;

public class SonyStartInfoScreenActivity extends NavigatorBaseActivity
{
    private SharedPreferences prefs;
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Every key is consumed by returning true; only back acts, closing with a canceled result.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		return true;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Set first, so any close not handled elsewhere reports OK.
        setResult(RESULT_OK);
        prefs = this.getSharedPreferences("install_preferences", MODE_PRIVATE);
        

        setContentView(R.layout.start_screen);            
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        DialogFragment fragment = DialogFragmentUtil.createDialogWithNeutralRes(this, R.string.TXT_ANDROID_SELECT_STARTUP_SONY_TITLE, R.string.TXT_ANDROID_SELECT_STARTUP_SONY_DETAILS, R.string.TXT_SYSTEM_BTN_FRESHUPDATE_CONTINUE, R.string.TXT_BTN_LATER);
        DialogFragmentUtil.showDialog(this.getSupportFragmentManager(), fragment, "accept_trial");
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Checked on every resume: if the application is no longer running, the screen closes at
        // once with result 2.
        if(!((NaviApp) getApplication()).isRunning()) {
            setResult(2);
            finish();
            return;
        }
    }

    @Override
    public void onClick(String dialogId, int which, Bundle data)
    {
        if("accept_trial".equals(dialogId)) {
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    
                    // The flag is stored as a string and is written only while it still reads
                    // "true", which is also the default when it is absent.
                    if(prefs.getString("showIntroScreenNextTime", "true").equals("true"))
                    {
                        prefs.edit().putString("showIntroScreenNextTime", "false").apply();
                    }
                    
                    finish();
                    break;
                    
                case DialogInterface.BUTTON_NEGATIVE:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        } else {
            // Dialogs with other tags go to the base class.
            super.onClick(dialogId, which, data);
        }
    }
}
