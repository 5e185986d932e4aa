/*
 * Sorts an intent action string into the groups the screens react to: the standard pick action,
 * the three nearby-location search actions, and the two add-interim actions. Each check calls
 * equals on the constant, so a null action gives false.
 */
package com.rentatec.navigator_select.hmi;

/**
 * What an intent's action asks a screen for.
 */
public final class ActionChecks
{
    private ActionChecks()
    {
    }

    public static boolean isPickAction(String action)
    {
        return android.content.Intent.ACTION_PICK.equals(action);
    }

    public static boolean isSelectAction(String action)
    {
        return "android.intent.action.rentatec.ACTION_SEARCH_NEARBY_LOCATION".equals(action)
                || "android.intent.action.rentatec.ACTION_SEARCH_NEARBY_LOCATION_ROUTE".equals(action)
                || "android.intent.action.rentatec.ACTION_SEARCH_NEARBY_LOCATION_INTERIM".equals(action);
    }

    public static boolean isAddInterimAction(String action)
    {
        return "android.intent.action.rentatec.ADD_INTERIM".equals(action)
                || "android.intent.action.rentatec.VIEW_DST_ON_MAP_ADD_ITERIM".equals(action);
    }
}
