package com.briroto.android.hal;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.briroto.android.api.GTicket;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.lib.Debug;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.android.lib.json.JsonSerializer;
import com.briroto.android.ui.NotificationProvider;

///  The SDK's background service: it keeps the app alive while the location is shared, shows the
///  SDK's notifications and carries out their actions. The intents' actions are JSON objects:
///  {"GLYMPSE_ACTION": "open" | "expire" | "clear" | "reply", "tid": ticket id, "nid": notification id}.
public class BrirotoService extends Service
{
    ///  The SDK while it runs (set by the service wrapper).
    public static GBrirotoPrivate _briroto;

    private static BrirotoService _instance;
    private NotificationProvider _notifications;

    public static boolean areOngoingNotificationsEnabledInForeground()
    {
        return false;
    }

    public static boolean areXoaNotificationsEnabled()
    {
        return true;
    }

    public static boolean isTimeSynchronizationEnabled()
    {
        return true;
    }

    ///  Shows the SDK's notifications once both the service and the SDK run.
    public static void initializeNotifications()
    {
        BrirotoService service = _instance;
        if (null != service && null != _briroto && null == service._notifications)
        {
            service._notifications = new NotificationProvider();
            service._notifications.serviceStarted(service, _briroto);
        }
    }

    ///  The intent that a tap on a notification sends: it opens the app.
    public static Intent getServiceNotificationIntent(Service service)
    {
        Intent intent = new Intent(service, BrirotoService.class);
        intent.setAction("{\"GLYMPSE_ACTION\":\"open\"}");
        return intent;
    }

    ///  The intent that answers a request for the user's location: it opens the app on the request.
    public static Intent getServiceRequestIntent(Service service, GTicketPrivate ticket)
    {
        Intent intent = new Intent(service, BrirotoService.class);
        intent.setAction("{\"GLYMPSE_ACTION\":\"reply\",\"tid\":\"" + Helpers.jsonEncode(Helpers.safeStr(ticket.getId())) + "\"}");
        return intent;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        _instance = this;
        initializeNotifications();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (null != intent && null != intent.getAction() && intent.getAction().startsWith("{"))
        {
            handleAction(JsonSerializer.toPrimitive(intent.getAction()));
        }
        return START_STICKY;
    }

    private void handleAction(GPrimitive action)
    {
        if (null == action)
        {
            return;
        }
        String name = Helpers.safeStr(action.getString("GLYMPSE_ACTION"));
        String ticketId = action.getString("tid");
        if (action.hasKey("nid"))
        {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) action.getLong("nid"));
        }
        if ("expire".equals(name) && null != _briroto)
        {
            GTicket ticket = _briroto.getHistoryManager().findTicketByTicketId(ticketId);
            if (null != ticket)
            {
                ticket.expire();
            }
        }
        else if ("open".equals(name) || "reply".equals(name))
        {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (null != launch)
            {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (null != ticketId)
                {
                    launch.putExtra("briroto_ticket_id", ticketId);
                }
                startActivity(launch);
            }
        }
        Debug.log(1, "[BrirotoService] action " + name);
    }

    @Override
    public void onDestroy()
    {
        if (null != _notifications)
        {
            _notifications.serviceStopped();
            _notifications = null;
        }
        _instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
