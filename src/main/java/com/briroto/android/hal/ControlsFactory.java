package com.briroto.android.hal;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.R;
import com.briroto.android.kit.send.BrirotoHolder;
import com.briroto.android.kit.send.SendWizardActivity;
import com.briroto.android.lib.Debug;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GTicketPrivate;

import java.util.UUID;

///  The SDK's own screens: the send wizard (this build has no modify or about screen).
public class ControlsFactory
{
    private static final long TOAST_INTERVAL = 30000L;
    private static long s_lastToast;

    ///  Shows the send wizard for a ticket of the given minutes (0 keeps its duration), with a link
    ///  invite to share when it has no invite; the listener is told when the user sends or cancels.
    public static boolean showSendWizard(GBrirotoPrivate briroto, GTicket ticket, boolean showIntro, int expiresInMins, GUiControlListener listener)
    {
        String key = UUID.randomUUID().toString();
        BrirotoHolder holder = BrirotoHolder.instance();
        holder.holdBriroto(key, briroto);
        holder.holdTicket(key, ticket);
        holder.holdControlListener(key, new BrirotoClearingListener(listener, key));
        if (expiresInMins > 0)
        {
            ((GTicketPrivate) ticket).setDuration((int) Math.min(expiresInMins * 60000L, Integer.MAX_VALUE));
        }
        if (0 == ticket.getInvites().length())
        {
            ticket.addInvite(BrirotoFactory.createInvite(6, null, null));
        }
        Context context = ContextHolderImpl.getAppContext();
        context.startActivity(new Intent(context, SendWizardActivity.class).putExtra(SendWizardActivity.EXTRA_KEY, key)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    ///  There is no modify screen in this build.
    public static boolean showModifyWizard(GBrirotoPrivate briroto, GTicket ticket, int id, GUiControlListener listener)
    {
        return false;
    }

    ///  There is no about screen in this build; the SDK's version goes to the log.
    public static void showAbout(Object lite, GBrirotoPrivate briroto)
    {
        Debug.log(3, "[about] " + briroto.getApiVersionFull());
    }

    ///  Tells the user that there is no network, at most once every 30 seconds.
    public static void showToastRateLimited()
    {
        Context context = ContextHolderImpl.getAppContext();
        long now = Concurrent.getTime();
        if (null != context && now - s_lastToast > TOAST_INTERVAL)
        {
            s_lastToast = now;
            Toast.makeText(context, R.string.no_network_connection, Toast.LENGTH_SHORT).show();
        }
    }
}
