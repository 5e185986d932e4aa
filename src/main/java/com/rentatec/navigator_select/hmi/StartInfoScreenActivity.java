/*
 * Shows an intro screen whose text depends on the running app package and, for one package, the
 * selected region, then closes with a result code for the caller. A static flag marks the intro as
 * shown for the rest of the process, so a later launch finishes at once, while the back key clears
 * the flag again. The OK button can store a "do not show again" choice in private preferences
 * before closing. onResume closes the screen with result 2 when the application reports that start
 * is not allowed.
 */
package com.rentatec.navigator_select.hmi;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

public class StartInfoScreenActivity extends NavigatorBaseActivity {
    /**
     * Static, so it outlives this activity instance for as long as the process lives; it is set at
     * the end of onCreate and cleared by the back key.
     */
    static private boolean introShown = false;
    private Button okButton;
    //use this to store "do not show message" button state
    private SharedPreferences preferences;
    private final View.OnClickListener okClickListener = new View.OnClickListener() {
        public final void onClick(View v) {
            // The choice is stored as the string "false" and read with a default of "true", so a
            // missing key means show; once it is "false", this handler never sets it back.
            if ( preferences.getString("showIntroScreenNextTime", "true").equals("true") ) {
                CheckBox notShow = (CheckBox)findViewById(R.id.checkbox_no_bother);
                if ( notShow.isChecked() )
                    preferences.edit().putString("showIntroScreenNextTime", "false").apply();
            }
            finish();
        }
    };
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clearing the flag lets the intro be shown again on the next launch in this process.
            introShown = false;
            setResult(RESULT_CANCELED);
            finish();
        }
        // Returns true for every key code, so no key reaches the default handling.
        return true;
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RESULT_OK stays the result unless the back key sets RESULT_CANCELED or onResume sets 2.
        setResult(RESULT_OK);
                
        // finish() does not return from onCreate, so the layout, listener and text below are still
        // set up before the activity closes.
        if ( introShown ) {
            finish();
        }

        
        
        setContentView(R.layout.start_info_screen_layout);
        
        this.setToolbarNavigationType(ToolbarNavigation.INFO_SCREEN);
        
        // Loaded before the button gets its listener, because the listener reads it.
        preferences = getSharedPreferences("install_preferences", MODE_PRIVATE);
        
        okButton = (Button)findViewById(R.id.ok_button);
        okButton.setOnClickListener(okClickListener);
        
        TextView textView = (TextView)findViewById(R.id.text1);

        // The Sony EU package gets the US text only when selectedRegion is "na_selected" or
        // "eu_selected"; any other package, or that package with another region, falls through to
        // the regional text.
        if ( "com.rentatec.navigator_select_orange_at".equals(NaviApp.getAppPackageName()) )
            textView.setText(R.string.TXT_INTRO_SCREEN_1_ORANGE_AT);
        else if (("com.rentatec.navigator_amazon_eu40_underground").equals("com.rentatec.navigator_checkout_dach"))
        {
        	// Plain newlines in the notice are replaced with <br/> because Html.fromHtml treats
        	// them as spaces.
        	String text =
        		getString(R.string.TXT_INTRO_AMAZON_UNDERGROUND_TEXT_WELCOME)+
        		"<br/><br/><b>"+
        		getString(R.string.TXT_INTRO_AMAZON_UNDERGROUND_TITLE_FIRST_STEP)+
        		"</b><br/>"+
        		getString(R.string.TXT_INTRO_AMAZON_UNDERGROUND_TEXT_FIRST_STEP)+
        		"<br/><br/><br/><b>"+
        		getString(R.string.TXT_INTRO_AMAZON_UNDERGROUND_TITLE_NOTICE)+
        		"</b><br/>"+
        		getString(R.string.TXT_INTRO_AMAZON_UNDERGROUND_TEXT_NOTICE).replace("\n", "<br/>")+
        		"<br/><br/><b>"+
        		getString(R.string.TXT_INTRO_AMAZON_UNDERGROUND_TITLE_SUPPORT)+
        		"</b><br/>"+
        		getString(R.string.TXT_INTRO_AMAZON_UNDERGROUND_TEXT_SUPPORT);

        	Linkify.addLinks(textView, Linkify.EMAIL_ADDRESSES);
        	textView.setText(Html.fromHtml(text));
            
            //hide unused text
            findViewById(R.id.text2).setVisibility(View.GONE);
        }
        else if ( "com.rentatec.navigator_select".equals(NaviApp.getAppPackageName()) ) {
            textView.setText(getString(R.string.TXT_INTRO_SCREEN_1));
        }
        else if ( "com.rentatec.navigator_checkout_eu40".equals(NaviApp.getAppPackageName())
                  || "com.rentatec.navigator_checkout_us".equals(NaviApp.getAppPackageName())
                  || "com.rentatec.navigator_checkout_na".equals(NaviApp.getAppPackageName())
             	  || "com.rentatec.navigator_hud_plus_eu".equals(NaviApp.getAppPackageName())
             	  || "com.rentatec.navigator_hud_plus_na".equals(NaviApp.getAppPackageName())
        		  || "com.rentatec.navigator_amazon_eu40".equals(NaviApp.getAppPackageName())
        		  || "com.rentatec.navigator_amazon_eu40_underground".equals(NaviApp.getAppPackageName())
        		  || "com.rentatec.navigator_amazon_na".equals(NaviApp.getAppPackageName())
        		  || ("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())
        					&& (NaviApp.selectedRegion.equals("na_selected")
        						|| (NaviApp.selectedRegion.equals("eu_selected")) )
        			) )
            textView.setText(getString(R.string.TXT_INTRO_SCREEN_GC_US_1));
        else
            textView.setText(getString(R.string.TXT_INTRO_SCREEN_GC_REGIONAL));
        
        // Set last, so a later onCreate in the same process finishes straight away.
        introShown = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, so coming back to this screen checks
        // again.
        if ( !((NaviApp)getApplication()).isStartAllowed() ) {
            // result code telling the caller to exit the app
            setResult(2);
            finish();
        }
    }
}
