package com.rentatec.navigator_select.hmi.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;

/**
 * The home-screen widget: its Home button opens the main menu, its Nearby button the places
 * nearby. Each button starts the app with its action (see NaviApp and ProcessWidgetActivity).
 */
public class NaviWidgetProvider extends AppWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds)
    {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setOnClickPendingIntent(R.id.widget_home, startIntent(context, NaviApp.ACTION_START_HOME));
        views.setOnClickPendingIntent(R.id.widget_nearby, startIntent(context, NaviApp.ACTION_START_NEARBY));
        manager.updateAppWidget(widgetIds, views);
    }

    private static PendingIntent startIntent(Context context, String action)
    {
        final Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
