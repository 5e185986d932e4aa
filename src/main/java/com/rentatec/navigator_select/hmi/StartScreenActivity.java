/*
 * Shows a portrait splash screen and drives the startup sequence before handing off to other
 * activities. onCreate migrates a stored preference and may exit early on a product expiration
 * check. It then either shows the privacy dialog or goes straight to checkInstallAndStart, which
 * the dialog's positive button also reaches. checkInstallAndStart creates the FCD manager, may
 * insert one content-provider row, initializes the navigation kernel, and calls runStartupTasks
 * and verifyDataAndStart, which register engine init success and error callbacks on mainHandler.
 * The success callback starts services according to product features and preferences, then picks
 * the next screen and in most branches finishes this one; the progress dialog is shared across
 * these paths and rebuilt in onResume from progressMessageId.
 */
package com.rentatec.navigator_select.hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.ixridor.adformtrackingsdk.AdformTrackingSdk;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.fcd.FcdManager;
import com.rentatec.navigator_select.hmi.fcd.FcdPopupActivity;
import com.rentatec.navigator_select.hmi.syvirel.log.SyvirelLogger;
import com.rentatec.navigator_select.hmi.news.NewsManager;
import com.rentatec.navigator_select.hmi.prefs.AppPreferences;
import com.rentatec.navigator_select.hmi.safetycams.SafetyCamManager;
import com.rentatec.navigator_select.hmi.widget.EulaDialogFragment;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;
import com.rentatec.navigator_select.service.ChromiumService;
import com.rentatec.navigator_select.util.DebugLogger;
import com.rentatec.navigator_select.util.DialogFragmentUtil;
import com.rentatec.navigator_select.util.MessageDisplay;
import com.rentatec.navigator_select.util.StartupManager;
import com.rentatec.navigator_select.util.configFile.FcdInfo;
import com.rentatec.nk.iface.NK_DisplayElement;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * application activity (show start screen)
 */
@SuppressLint("HandlerLeak")
public class StartScreenActivity extends NavigatorBaseActivity
{
    /**
     * In this class it is only read in runStartupTasks and set to null in onDestroy; null there
     * means the initial flow is started instead of opening the main menu or just finishing.
     */
    public static Intent pendingStartIntent;
    /**
     * This class only clears it, in onDestroy.
     */
    public static Intent savedIntent;
    /**
     * Non-null once the FCD consent popup has been launched, so runStartupTasks does not launch it
     * a second time; reset to null in onDestroy.
     */
    static Intent fcdPopupIntent;
    private static boolean launchedOnce = false;
    private NaviApp naviApp;
    private StartupManager startupManager;
    /**
     * The install_preferences file, holding showDisclaimerNextTime and news_last_check.
     */
    private SharedPreferences installPrefs;
    /**
     * Created while the activity is constructed on the UI thread, so it posts to the main looper;
     * passed to the engine init callbacks.
     */
    private final Handler mainHandler = new Handler();

    /**
     * Shared by verifyDataAndStart, the pause and resume logic and messageHandler; null means no
     * dialog is owned, while after onPause it still points at the dismissed dialog until onResume
     * replaces it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onPause when a dialog was dismissed so onResume shows a new one with the same text.
     */
    private boolean progressDialogPaused = false;
    private boolean syvirelInstalled = false;

    /**
     * String resource id used by onResume to rebuild the dialog; updateProgressMessage does not
     * change it, so callers set it alongside when the text should survive a pause.
     */
    private int progressMessageId = -1;
    /**
     * Assigned only in checkInstallAndStart and dereferenced inside the runStartupTasks callback,
     * so that assignment has to happen before the callback runs.
     */
    private FcdManager fcdManager;

    /**
     * Re-inflating the layout drops the background set earlier, so the splash image is chosen
     * again from the branding flag, the same choice onCreate makes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.start_screen);
        if(naviApp.isTmoBranding() == true){
            findViewById(R.id.image).setBackgroundDrawable(getResources().getDrawable(R.drawable.pct_splash_tmo));
        }
        else{
            findViewById(R.id.image).setBackgroundDrawable(getResources().getDrawable(R.drawable.pct_splash));
        }
    }

    /**
     * Reports the back key as handled so it cannot close the splash screen; every other key
     * returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bhandled = false;

        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            bhandled = true;
        }

        return bhandled;
    }

    /**
     * Request 0 is the download-mode screen started from the init error callback: OK retries
     * verifyDataAndStart and cancel shuts the app down. Request 2 with result 11 turns off
     * showDisclaimerNextTime before starting the application; requests 1 and 3, and 5 with result
     * 2, end this screen, with 3 also shutting down.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if(requestCode == 5)
        {
            if(resultCode == 2)
            {
                finish();
            }
        }
        else if(requestCode == 0)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                verifyDataAndStart();
            }
            else if(resultCode == Activity.RESULT_CANCELED)
            {
                naviApp.shutdown();
                finish();
            }
        }
        else if(requestCode == 2)
        {
            if(resultCode == 11)
            {
                // Persists the flag that runStartupTasks reads, so later starts skip the
                // disclaimer branch.
                installPrefs.edit().putBoolean("showDisclaimerNextTime", false).apply();
            }

            startupManager.startApplication(this);
            finish();
        }
        else if(requestCode == 1)
        {
            finish();
        }
        else if(requestCode == 3)
        {
            naviApp.shutdown();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The app object, startup manager and install prefs are fetched before any path can reach
        // checkInstallAndStart or runStartupTasks, which use all three.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start_screen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.naviApp = (NaviApp)getApplication();

        this.startupManager = StartupManager.getInstance();

        // Mode 0 is MODE_PRIVATE.
        installPrefs = getSharedPreferences("install_preferences", 0);
        
        /** -------------------------------- Wifi conversion in new WIFI Settings logic  -------------------------------- */
        String wifiCase = PreferenceManager.getDefaultSharedPreferences(this).getString("prev_wifi_state", "");

        // apply connection mechanism
        if (wifiCase.equals("") == false) 
        {
        	// One-time migration of the old stored value: "1" becomes true, any other non-empty
        	// value false, and the old key is emptied so the next start skips this block.
        	SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        	preferenceEditor.putBoolean("use_internet_connection_new", "1".equals(wifiCase) ? true : false);
        	preferenceEditor.putString("prev_wifi_state", "");
        	preferenceEditor.apply();
        }
        /* ------------------------------------------- */

        if(naviApp.isTmoBranding() == true){
            findViewById(R.id.image).setBackgroundDrawable(getResources().getDrawable(R.drawable.pct_splash_tmo));
        }
        else{
            findViewById(R.id.image).setBackgroundDrawable(getResources().getDrawable(R.drawable.pct_splash));
        }

        // SELECT EXPIRATION
        //only per freenet SIM expiration exits...
        if(NaviApp.getAppPackageName().equals("com.rentatec.navigator_select") && naviApp.isFreenetSim())
        {
             	// Only entries with the SELECT_MOBILE_NAVIGATOR key and a non-null expiration are
             	// examined; the loop stops at the first such entry whether or not it triggers the
             	// exit.
             	List<ChromiumProductInfo> productInfoList = NaviApp.getProductInfos(this);

            	for (ChromiumProductInfo chromiumProductInfo : productInfoList)
                {
            		//expiration_compare format (e.q: 2015-11-31): 20151131
            		//expiration format (e.q: 2015-11-31T23:59:59+01:00)
            		if (chromiumProductInfo.getKey().equals("SELECT_MOBILE_NAVIGATOR") && chromiumProductInfo.getExpirationDate() != null) 
            		{
            			String expiration = chromiumProductInfo.getExpirationDate();
            			// Takes the leading ten characters and joins the year, month and day
            			// pieces into one YYYYMMDD integer, which orders the same way as the
            			// dates; a string shorter than ten characters throws
            			// StringIndexOutOfBoundsException here.
            			String[] expirationData = expiration.substring(0, 10).split("-");
            			String expiration_compare = expirationData[0] + expirationData[1] + expirationData[2];
            			
            			int date_compare = Integer.parseInt(expiration_compare);
            			new StringBuilder("Is freenet sim, base expiration is NOT null and it is: ").append(date_compare);
            			// An expiration past the fixed threshold opens the exit screen with the
            			// quit button and promo flag, and returns before the privacy or start
            			// logic runs.
            			if (date_compare > 20151131) 
            			{
                            final Intent it = new Intent(this, ExitApplicationActivity.class);
                            it.putExtra("text_message", R.string.FREENET_EXIT_ANDROID_NEWDEVICE);
                            it.putExtra("text_button", R.string.TXT_BTN_QUIT);
                            it.putExtra("show_promo", "1");
                            it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(it);
                            finish();
                            return;
            			}
                        break;
					}
				}
        }
        
        // Read once here; accepting the dialog later does not change this local, since the
        // positive click calls checkInstallAndStart directly.
        final boolean isEulaAccepted = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("eula_privacy", false);
        
        // On the Sony build the privacy policy is only shown once a region is selected
        if(!isEulaAccepted
        		&& (!NaviApp.getAppPackageName().equals("com.rentatec.navigator_select_sony_eu") 
        	        || !NaviApp.selectedRegion.equals("not_selected")))
        {
            // Privacy Policy
            final EulaDialogFragment dialog = new EulaDialogFragment(); 
            // Showing the dialog defers checkInstallAndStart to onClick's positive button for tag
            // privacy. On the build named in the check the dialog waits until a region is chosen;
            // without a region there, startup goes ahead without it.
            DialogFragmentUtil.showDialog(getSupportFragmentManager(), dialog, "privacy");

            // disable check in on arrival
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("check_in_on_arrival", false).apply();

        }
        else
        {
            // Reached when privacy is already accepted, or on that build while no region is
            // selected.
            checkInstallAndStart();
        }
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the static intents so the next instance starts from null; in particular
        // fcdPopupIntent's guard would otherwise keep the consent popup from being launched again.
        StartScreenActivity.pendingStartIntent = null;
        StartScreenActivity.savedIntent = null;
        StartScreenActivity.fcdPopupIntent = null;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();

        // Dismissed while paused and flagged so onResume recreates it from progressMessageId.
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialogPaused = true;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if(progressDialogPaused)
        {
            // The text comes from progressMessageId, so it matches the last resource-based
            // message; text set only through updateProgressMessage is not restored.
            progressDialog = ProgressDialog.show(this, "", getString(progressMessageId), true);
            progressDialogPaused = false;
        }
    }

    @Override
    public void onClick(String tag, int which, Bundle args)
    {
        final boolean handled;
        // Both privacy tags continue startup only on the positive button; other buttons are still
        // counted as handled, so nothing happens and super is not called.
        if("privacy".equals(tag) == true)
        {
            handled = true;

            switch(which)
            {
                case DialogInterface.BUTTON_POSITIVE:

                    checkInstallAndStart();
                    break;

                default:
                    break;
            }
        }
        else if("force_privacy".equals(tag) == true)
        {
            handled = true;

            switch(which)
            {
                case DialogInterface.BUTTON_POSITIVE:

                    checkInstallAndStart();
                    break;

                default:
                    break;
            }
        }
        else
        {
            handled = false;
        }

        if(handled == false)
        {
            super.onClick(tag, which, args);
        }
    }

    @Override
    public void onDismiss(final String tag)
    {
        // The two offline dialogs from checkInstallAndStart continue with the same two steps, in
        // the same order, as the path that needs no dialog.
        if("offline_time_elapsed".equals(tag) || "offline_warning".equals(tag))
        {
            runStartupTasks();
            verifyDataAndStart();
        }
        else
        {
            super.onDismiss(tag);
        }
    }

    /**
     * Nothing runs here directly: one callback is registered for when the engine finishes
     * initializing, posted via mainHandler. It reads fcdManager, installPrefs and startupManager,
     * and decides which screen follows.
     */
    private void runStartupTasks()
    {
        // run startup logic
        naviApp.runOnInitSuccess(mainHandler, new Runnable()
        {
            @Override
            public void run()
            {
                // Only changes the text if a dialog is already showing.
                updateProgressMessage(getString(R.string.TXT_PLEASE_WAIT));
                progressMessageId = R.string.TXT_PLEASE_WAIT;
                naviApp.getAccountManager().refresh();

                naviApp.initServices();

                // upgrade to version 4.8
                SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(StartScreenActivity.this);
                // Each upgrade marker moves from "1" to "2" after turning internet use off, so the
                // reset happens once; a missing value or "2" leaves the setting alone.
                if (defaultPrefs.getString("4_8_upgrade_case", "").equals("1"))
                {
            		SharedPreferences.Editor preferenceEditor = defaultPrefs.edit();
            		preferenceEditor.putBoolean("use_internet_connection_new", false);
            		preferenceEditor.putString("4_8_upgrade_case", "2");
            		preferenceEditor.apply();
                }
                /* -------------------------------- */

                // TMO UPGRADE TO VERSION 5.2.5
                if (NaviApp.getAppPackageName().equalsIgnoreCase("com.rentatec.navigator_select"))
                {
	                // Same one-time reset, limited to the package checked above.
	                if (defaultPrefs.getString("5_2_5_TMO_upgrade_case", "").equals("1"))
	                {
	            		SharedPreferences.Editor preferenceEditor = defaultPrefs.edit();
	            		preferenceEditor.putBoolean("use_internet_connection_new", false);
	            		preferenceEditor.putString("5_2_5_TMO_upgrade_case", "2");
	            		preferenceEditor.apply();
	                }
                }
                /* -------------------------------- */

                // start live traffic in case we have Live Traffic or a teaser
                if (naviApp.getNaviKernel().getProductInformation().supports("LIVE_TRAFFIC") && PreferenceManager.getDefaultSharedPreferences(StartScreenActivity.this).getBoolean("use_internet_connection_new", true))
    	        {
                    // Live traffic needs the product feature and internet use, which defaults to
                    // true when never stored.
                    naviApp.startLiveTraffic();
                }
                else if (naviApp.getNaviKernel().getProductInformation().supports("LIVE_TEASER_TRAFFIC"))
                {
                    // With only the teaser feature, the initial traffic layer is hidden even when
                    // the provider itself is not started.
                    naviApp.getNaviKernel().getDrawingEngine().getDrawingOptions().setVisibility(NK_DisplayElement.ELEMENT_TMC_INITIAL, false);

                    // start teaser traffic provider
                    if (naviApp.isTeaserTrafficProviderEnabled() == true && PreferenceManager.getDefaultSharedPreferences(StartScreenActivity.this).getBoolean("use_internet_connection_new", true))
                    {
                        naviApp.startTeaserTrafficProvider();
                    }
                }
                

                // start FCD
                if(fcdManager.isEnabled() && fcdManager.isConsentGiven())
                {
                    // Collection starts only with both the enabled flag and consent; otherwise the
                    // flag is cleared, so missing consent also switches it off.
                    naviApp.startFcd();
                }
                else
                {
                    fcdManager.setEnabled(false);
                }

                // start Speed Camera alert service
                if (SafetyCamManager.getInstance(naviApp).isAlertEnabled())
                {
                    naviApp.startSafetyCamService();
                }

                // calculate new last news check
                final boolean checkNews;
                // -1 marks that no check was ever stored; this method reads the value but does not
                // write it.
                final long newsLastCheck = installPrefs.getLong("news_last_check", -1);
                if(naviApp.isNewsCheckDisabled() == true)
                {
                    checkNews = false;
                }
                else if(newsLastCheck == -1)
                {
                    checkNews = true;
                }
                else
                {
                    // A check is due once a full day has passed: for a last check at time T, T
                    // plus one day must be earlier than now, so at exactly one day later it is not
                    // yet due.
                    final Calendar newsCheck = Calendar.getInstance();
                    newsCheck.setTimeInMillis(newsLastCheck);
                    newsCheck.add(Calendar.DAY_OF_YEAR, 1);

                    checkNews = newsCheck.getTimeInMillis() < System.currentTimeMillis();
                }
                
                if(checkNews == true)
                {
                    // Set without updating progressMessageId, so a resume during the news check
                    // shows the earlier wait text.
                    updateProgressMessage(getString(R.string.TXT_CHECK_NEWS));

                    // initialize news manager
                    final NewsManager newsManager = new NewsManager(naviApp);

                    // check for new news
                    if(newsManager.hasNewNews())
                    {
                        // load news
                        newsManager.loadNews();
                    }
                }
                
        		// ad tracking, which the screens' lifecycle then starts and stops
        		AdformTrackingSdk.startTracking(getApplicationContext(), 93943);

        		// Starts when the feature is entitled and either its key is present or access is
        		// unlimited.
        		if ((ChromiumService.isKeyAvailable("BRIROTO") || ChromiumService.hasUnlimitedAccess()) &&
        				naviApp.isFeatureEntitled("BRIROTO"))
        		{
        			NaviApp.startBriroto();
        		}

        		// check whether the SYVIREL app is installed
        		if(naviApp.getSyvirelApplication() != null)
        		{
        			// Stays false when there is no SYVIREL application object, leaving only the
        			// map-based condition below.
        			syvirelInstalled = naviApp.getSyvirelApplication().isSyvirelAppInstalled(); 
        		}
				
				/*
				 * Syvirel start conditions: 
				 * syvirel installed && syvirel key is available && product entitled 
				 * ||
				 * (map has dach codes && syvirel key available && product entitled) 
				 */

        		if((syvirelInstalled && ChromiumService.isKeyAvailable("SYVIREL") && naviApp.isFeatureEntitled("SYVIREL"))
                        || (naviApp.getNaviKernel().getProductInformation().supports("GERMANY_MAP")
                            || naviApp.getNaviKernel().getProductInformation().supports("AUSTRIA_MAP")
                            || naviApp.getNaviKernel().getProductInformation().supports("SWITZERLAND_MAP")
                            || naviApp.getNaviKernel().getProductInformation().supports("LIECHTENSTEIN_MAP"))
                        && ChromiumService.isKeyAvailable("SYVIREL") && naviApp.isFeatureEntitled("SYVIREL"))
        			
        		{
        			// Because && binds tighter than ||, the condition comes down to key available
        			// and feature entitled, plus either the app installed or any of the four
        			// country maps supported; failing it stops SYVIREL, so every startup sets its
        			// state one way or the other.
        			naviApp.startSyvirel();
        			SyvirelLogger.log("SYVIREL STARTED!! is key available? " + ChromiumService.isKeyAvailable("SYVIREL"));
        			
		    		new StringBuilder("SYVIREL STARTED!! is key available? ").append(ChromiumService.isKeyAvailable("SYVIREL"));
        			
	    		}
	    		else
	    		{
        			/*
        			 * Stop SYVIREL app
        			 */
        			naviApp.stopSyvirel();
        			
        			SyvirelLogger.log("SYVIREL NOT STARTED!! is key available? " + ChromiumService.isKeyAvailable("SYVIREL"));
        			
		    		new StringBuilder("SYVIREL NOT STARTED!! is key available? ").append(ChromiumService.isKeyAvailable("SYVIREL"));
	    		}
                
            	// A target_intent extra overrides every other destination: it is started and this
            	// screen finishes.
            	final Intent targetIntent = getIntent().getParcelableExtra("target_intent");
                if (targetIntent == null)
                {
                    // Destinations are tried in order: map management flag, FCD consent popup,
                    // disclaimer, then login state. Branches that return keep this activity open
                    // for the started flow or for messageHandler; all others reach finish below.
                    if (PreferenceManager.getDefaultSharedPreferences(StartScreenActivity.this).getBoolean("start_map_management_from_main_menu", false) == true)
                    {
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        // With no pending start intent the initial flow is started and finish is
                        // skipped; otherwise the main menu opens.
                        if (StartScreenActivity.pendingStartIntent == null)
                        {
                            startupManager.startInitialFlow(StartScreenActivity.this);
                            return;
                        }
                        else
                        {
                            Intent intent = new Intent(StartScreenActivity.this, MainMenuActivity.class);
                            startActivity(intent);
                        }

                    }
                    else if (fcdManager.isConsentGiven() == false && naviApp.isFcdSupported() && PreferenceManager.getDefaultSharedPreferences(StartScreenActivity.this.getApplicationContext()).getBoolean("eula_privacy", false))
                    {
                        // The static guard launches the popup at most once until onDestroy resets
                        // it; either way this screen then finishes.
                        if(StartScreenActivity.fcdPopupIntent == null)
                        {
                            StartScreenActivity.fcdPopupIntent = new Intent(StartScreenActivity.this, FcdPopupActivity.class);
                            startActivity(StartScreenActivity.fcdPopupIntent);
                        }
                    }
                    else if (installPrefs.getBoolean("showDisclaimerNextTime", true))
                    {
                        // If a pending start intent exists, nothing is started here and the screen
                        // just finishes.
                        if (StartScreenActivity.pendingStartIntent == null)
                        {
                            startupManager.startInitialFlow(StartScreenActivity.this);
                            return;
                        }
                    }
                    else
                    {
                        // A missing account manager is treated like a logged-in user.
                        if (naviApp.getAccountManager() == null || naviApp.getAccountManager().isLoggedIn())
                        {
                            startupManager.startApplication(StartScreenActivity.this);
                        }
                        else
                        {
                            // startWhenReady reports back through messageHandler; the dialog is
                            // dropped and the pause flag cleared so onResume does not bring it
                            // back while waiting.
                            startupManager.startWhenReady(StartScreenActivity.this, messageHandler);
                            progressDialogPaused = false;

                            if(progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            return;
                        }
                    }
                }
                else
                {
                    startActivity(targetIntent);

                }
                finish();
            }
        });
    }

    /**
     * Reached from the privacy dialog or directly from onCreate; fcdManager is created here before
     * runStartupTasks registers the callback that reads it.
     */
    private void checkInstallAndStart()
    {
    	if(NaviApp.isDebugLoggingEnabled() == true)
    	{
            DebugLogger.startLogging(getApplicationContext());
    	}
    	
		fcdManager = new FcdManager(naviApp);
		// The version goes into a static field of FcdInfo.
		FcdInfo.version = fcdManager.getVersion();

        updateProgressMessage(getString(R.string.TXT_PLEASE_WAIT));
        progressMessageId = R.string.TXT_PLEASE_WAIT;

        // insert the fixed navigation origin entry once
        if ("com.rentatec.navigator_select".equals(NaviApp.getAppPackageName()))
        {
            // Projection of just the row id, used to test whether the fixed origin row already
            // exists.
            String[] separators = new String[] {
                    "_id"
            };

            // Stays -1 when the query returns null or no rows, which triggers the insert below.
            long privateMapTourId = -1;
            Cursor cursor = getContentResolver().query(com.rentatec.navigator_select.provider.NaviContract.NavigationOrigin.CONTENT_URI, separators, "mid = '99998877111111'", null, null);
            try
            {
                if ((cursor != null) && (cursor.moveToFirst()))
                {
                    privateMapTourId = cursor.getLong(0);
                }
            }
            finally
            {
                // Closed in finally so the cursor is released even if reading the row throws.
                if (cursor != null)
                {
                    cursor.close();
                }
            }

            if (privateMapTourId == -1)
            {
                // insert so only once
                ContentValues values = new ContentValues();
                Date expirationTour = new Date(2025,1,1);
                // The expiration is stored as a millisecond count in string form.
                values.put("expiration", ""+expirationTour.getTime());
                values.put("title", "");
                values.put("text", "");
                values.put("html_text", "");
                values.put("display", 1);
                values.put("mid", "99998877111111");

                // Runs only when no row with this mid was found, so repeated starts keep a single
                // row.
                getContentResolver().insert(com.rentatec.navigator_select.provider.NaviContract.NavigationOrigin.CONTENT_URI, values);
            }
        }
        
        // Failing either check shows a message and leaves the splash open without starting the
        // engine or registering callbacks.
        if(naviApp.isInstallPathValid())
        {
            if(naviApp.isStorageCardAvailable())
            {
                naviApp.initNaviKernel();

                if("com.rentatec.navigator_amazon_eu40_underground".equals("com.rentatec.navigator_checkout_dach") && naviApp.isDataConnectionAvailable() == false)
                {
                    final long dataUsageExpiration = AppPreferences.getAmazonUndergroundExpiration(this);
                    if (dataUsageExpiration > System.currentTimeMillis())
                    {
                        DialogFragmentUtil.showDialog(getSupportFragmentManager(),
                                DialogFragmentUtil.createDialogWithButtonRes(this, DialogFragmentUtil.defaultResId, R.string.TXT_AMAZON_UNDERGROUND_TIME_LIMITED_USE, R.string.TXT_BTN_OK),
                                "offline_time_elapsed");
                    }
                    else
                    {
                        DialogFragmentUtil.showDialog(getSupportFragmentManager(),
                                DialogFragmentUtil.createDialogWithButtonRes(this, DialogFragmentUtil.defaultResId, R.string.TXT_AMAZON_UNDERGROUND_DATA_CONNECTION_REQUIRED, R.string.TXT_BTN_OK),
                                "offline_warning");
                    }
                }
                else
                {
                    // runStartupTasks registers its success callback before verifyDataAndStart
                    // adds its own dialog and error handling.
                    runStartupTasks();
                    verifyDataAndStart();
                }
            }
            else
            {
                MessageDisplay.showMessage(this, getString(R.string.TXT_NO_STORAGECARD_INSERTED));
            }
        }
        else
        {
            MessageDisplay.showMessage(this, getString(R.string.TXT_INVALID_INSTALL_PATH));
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread; it only updates a dialog that
     * exists and is showing, and leaves progressMessageId unchanged.
     */
    private void updateProgressMessage(final String message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.setMessage(message);
                }
            }
        });
    }
    
    private void verifyDataAndStart()
    {
    	// When the engine is already initialized, no wait dialog or init callbacks are set up
    	// here.
    	if(naviApp.isInitialized())
    	{
    		return;
   		}
    	
		// Wait for navigation engine initialization.
		if(progressDialog == null)
		{
		    // Creates the indeterminate wait dialog, or below resets an existing one's text on the
		    // UI thread.
		    progressDialog = ProgressDialog.show(this, "", getString(R.string.TXT_PLEASE_WAIT), true);
		    progressMessageId = R.string.TXT_PLEASE_WAIT;
		}
		else
		{
		    runOnUiThread(new Runnable()
		    {
		        @Override
		        public void run()
		        {
		            progressDialog.setMessage(getString(R.string.TXT_PLEASE_WAIT));
		            progressMessageId = R.string.TXT_PLEASE_WAIT;
		        }
		    });
		}

		naviApp.runOnInitSuccess(mainHandler, new Runnable()
		{
		    @Override
		    public void run()
		    {
		        // Only dismisses the wait dialog; choosing the next screen is left to the
		        // runStartupTasks callback.
		        if(progressDialog != null)
		        {
		            progressDialog.dismiss();
		            progressDialog = null;
		        }
		    }
		});

		naviApp.runOnInitError(mainHandler, new Runnable()
		{
		    @Override
		    public void run()
		    {
		        // Check, which error was detected.
		        int rc = naviApp.getInitErrorCode();
		        // Codes 3 and 4 lead to the download-mode screen, whose result returns through
		        // onActivityResult with request 0; any other code shows a non-cancelable error
		        // whose OK button finishes this screen.
		        if((rc != 3) && 
		           (rc != 4))
		        {   
		            // Unknown error -> show message.
		            // Show error dialog.
		            new android.support.v7.app.AlertDialog.Builder(StartScreenActivity.this)
		                                          .setMessage(R.string.TXT_ERROR)
		                                          .setCancelable(false)
		                                          .setPositiveButton(R.string.TXT_BTN_POPUP_OK, 
		                                             new DialogInterface.OnClickListener()
		                                          {
		                                              @Override
		                                              public void onClick(DialogInterface dialog, int which)
		                                              {
		                                                  // Close activity.
		                                                  finish();
		                                              }
		                                          })
		                                          .show();
		        }
		        else
		        {
		            // Let the user select the download mode.
		            naviApp.prepareDataSelection();
		            // prepareDataSelection runs before the selection screen is opened.
		            final Intent it = new Intent(StartScreenActivity.this, SelectDownloadModeActivity.class);
		            startActivityForResult(it, 0);
		        }
		    }
		});
    }

    /**
     * Receives the callback from startWhenReady: what 1 reshows or updates the wait dialog and
     * starts the application, and other values are ignored. Unlike the runStartupTasks branches,
     * it does not finish this activity.
     */
    @SuppressWarnings("HandlerLeak")
    private final Handler messageHandler = new Handler()
    {
        @Override
        public final void handleMessage(final Message msgParam)
        {
            switch(msgParam.what)
            {
                case 1:
                    // show the progress again and continue the start
                    if(progressDialog == null)
                    {
                        progressDialog = ProgressDialog.show(StartScreenActivity.this, "", getString(R.string.TXT_PLEASE_WAIT), true);
                        progressMessageId = R.string.TXT_PLEASE_WAIT;
                    }
                    else
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressDialog.setMessage(getString(R.string.TXT_PLEASE_WAIT));
                                progressMessageId = R.string.TXT_PLEASE_WAIT;
                            }
                        });
                    }
                    startupManager.startApplication(StartScreenActivity.this);
                    break;
                default:
                    break;
            }
        }
    };
}
