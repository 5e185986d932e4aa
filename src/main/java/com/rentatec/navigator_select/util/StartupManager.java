package com.rentatec.navigator_select.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.rentatec.navigator_select.hmi.MainMenuActivity;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.SonyStartInfoScreenActivity;
import com.rentatec.navigator_select.hmi.StartInfoScreenActivity;

/**
 * The last steps of the start: the intro on first use, then the main menu.
 */
public final class StartupManager
{
    private static final StartupManager instance = new StartupManager();

    private StartupManager()
    {
    }

    public static StartupManager getInstance()
    {
        return instance;
    }

    /** Opens the main menu. */
    public void startApplication(Activity activity)
    {
        final Intent intent = new Intent(activity, MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Shows the intro (the Sony build's trial offer) for a result (request 2) while the user wants
     * it; else opens the main menu and closes the starting screen.
     */
    public void startInitialFlow(Activity activity)
    {
        if ("true".equals(activity.getSharedPreferences("install_preferences", Context.MODE_PRIVATE).getString("showIntroScreenNextTime", "true")))
        {
            final boolean sony = "com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName());
            activity.startActivityForResult(new Intent(activity, sony ? SonyStartInfoScreenActivity.class : StartInfoScreenActivity.class), 2);
        }
        else
        {
            startApplication(activity);
            activity.finish();
        }
    }

    /**
     * Renews the account's login in the background, then sends message 1 to the handler, which
     * goes on with the start.
     */
    public void startWhenReady(Activity activity, final Handler handler)
    {
        final NaviApp app = (NaviApp) activity.getApplication();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                app.getAccountManager().refresh();
                handler.sendEmptyMessage(1);
            }
        }, "StartupManager").start();
    }
}
