package com.rentatec.navigator_select.hmi.safetycams;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.nk.iface.NK_IProductInformation;

/**
 * Whether the safety camera warnings are bought and switched on.
 */
public final class SafetyCamManager
{
    private static SafetyCamManager instance;
    private final NaviApp app;

    private SafetyCamManager(NaviApp app)
    {
        this.app = app;
    }

    public static synchronized SafetyCamManager getInstance(NaviApp app)
    {
        if (instance == null || instance.app != app)
        {
            instance = new SafetyCamManager(app);
        }
        return instance;
    }

    /** The live (mobile) camera warnings are among the kernel's products. */
    public boolean isActivated()
    {
        final NK_IProductInformation products = NaviApp.getNaviKernel() != null ? NaviApp.getNaviKernel().getProductInformation() : null;
        return products != null && (products.supports("LIVE_MOBILE_TRAFFIC_CONTROLS") || products.supports("LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM"));
    }

    /** Some camera feature is bought, the user has not switched the warnings off or removed them. */
    public boolean isAlertEnabled()
    {
        final NK_IProductInformation products = NaviApp.getNaviKernel() != null ? NaviApp.getNaviKernel().getProductInformation() : null;
        final boolean bought = products != null && (products.supports("SPEED_CAM_FUNCTIONALITY_STATIC") || isActivated());
        return bought && app.getSharedPreferences("install_preferences", 0).getBoolean("speed_cams", true)
                && !app.getSharedPreferences("install_preferences", 0).getBoolean("speed_cams_uninstalled", false);
    }
}
