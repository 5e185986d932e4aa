/*
 * Handles a launch from the home screen widget by carrying out one pending widget action, checked
 * in this order: a stored destination, the nearby search, then going home. pendingLocation and
 * static flags on NaviApp select the action and are cleared here once used, so a later launch does
 * not repeat it. Without a widget start or a pending action, the app shuts down; otherwise the HUD
 * service is started if enabled.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Intent;
import android.os.Bundle;

import com.rentatec.navigator_select.hmi.gear.GalaxyGearService;
import com.rentatec.navigator_select.hmi.hud.HudPreferences;
import com.rentatec.navigator_select.hmi.hud.HudService;

public class ProcessWidgetActivity extends NavigatorBaseActivity
{
    public static byte[] pendingLocation;
    private NaviApp naviApp;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 13 and 14 end the app; super still receives every result.
        if(requestCode == 13 || requestCode == 14) {
            finishApp();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        naviApp = (NaviApp)getApplication();
        if (!NaviApp.isStartedByWidget)
        {
            finishApp();
            return;
        }

        naviApp.onWidgetStarted();
        GalaxyGearService.isApplicationStarted = true;
        if(pendingLocation != null) {
            byte[] locationData = pendingLocation;
            naviApp.initNaviKernel();
            
            Intent intent = new Intent(ProcessWidgetActivity.this, DestinationOverviewActivity.class);
            intent.putExtra("location", locationData);
            startActivityForResult(intent, 13);
            
            pendingLocation = null;
            NaviApp.widgetActionHandled = true;
        } else if (NaviApp.startNearby)
        {
            // Start Nearby
            naviApp.initNaviKernel();
            Intent intent = new Intent(ProcessWidgetActivity.this, PoiMenuActivity.class);
            intent.setAction("com.rentatec.action.start_nearby");    
            startActivityForResult(intent, 13);
            NaviApp.startNearby = false;
        } else if (NaviApp.startHome)
        {
            // Goto Home
            Intent intent = new Intent(ProcessWidgetActivity.this, MainMenuActivity.class);
            intent.setAction("com.rentatec.action.start_home");
            // The home screen is started without a result, so returning from it does not reach
            // onActivityResult here.
            startActivity(intent);
            NaviApp.startHome = false;
            NaviApp.widgetActionHandled = true;
        } else {
            finishApp();
            return;
        }
        
        if (HudPreferences.isHudEnabled(this) &&
                HudPreferences.getHudMode (this) != HudPreferences.HudMode.NONE)
            HudService.start (this, null);
    }
    
    /**
     * Stops the HUD service and clears the start flags before shutting the application down.
     */
    private void finishApp() {
        HudService.stop();
        NaviApp.resetStartFlags();
        ((NaviApp)getApplication()).shutdown();
        finish();
    }
}
