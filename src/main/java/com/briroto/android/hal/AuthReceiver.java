/*
 * Answers another app's broadcast request for this app's account, using the SDK that
 * AccountSharingManager holds, and replies only to the asking package. It answers nothing while no
 * SDK is shared, while the SDK has no user account, when the asker is this app itself, or when the
 * asker names a server other than this SDK's base URL. The reply carries the asker's signature
 * hashes, the SDK's access token and the user's id, combined into one body by
 * SharingAuthHelper.buildResponse.
 */
package com.briroto.android.hal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.lib.Debug;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.json.JsonSerializer;

///  Answers another app's request for this app's account (intent com.briroto.android.hal.auth.REQUEST,
///  its body made by SharingAuthHelper.buildRequest). The answer, sealed for the server, goes back
///  to the asking app as SharingAuthHelper.RESPONSE_ACTION.
public class AuthReceiver extends BroadcastReceiver
{
    static final String REQUEST_ACTION = "com.briroto.android.hal.auth.REQUEST";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        GBrirotoPrivate briroto = AccountSharingManager.getBriroto();
        // Each of these three cases ends the call with no reply broadcast.
        if (null == briroto || !REQUEST_ACTION.equals(intent.getAction()) || !briroto.hasUserAccount())
        {
            return;
        }
        try
        {
            GPrimitive request = JsonSerializer.toPrimitive(intent.getStringExtra(SharingAuthHelper.RESPONSE_BODY));
            String requester = request.getString(SharingAuthHelper.KEY_REQUESTER_PACKAGE);
            if (Helpers.isEmpty(requester) || requester.equals(context.getPackageName())
                || !Helpers.safeEquals(request.getString(SharingAuthHelper.KEY_REQUESTER_SERVER), briroto.getBaseUrl()))
            {
                return;
            }
            // getPackageInfo throws NameNotFoundException when the requester is not installed; the
            // catch below logs it, and no reply is sent.
            @SuppressWarnings("deprecation")
            String[] signatures = SharingAuthHelper.signatureHashes(
                context.getPackageManager().getPackageInfo(requester, PackageManager.GET_SIGNATURES).signatures);
            GPrimitive account = CoreFactory.createPrimitive(2);
            account.put("id", briroto.getUserManager().getSelf().getId());
            String body = SharingAuthHelper.buildResponse(context, request, signatures, briroto.getAccessToken(), account);
            Intent response = new Intent(SharingAuthHelper.RESPONSE_ACTION);
            // Setting the package means only the requester receives the token.
            response.setPackage(requester);
            response.putExtra(SharingAuthHelper.RESPONSE_BODY, body);
            context.sendBroadcast(response);
        }
        catch (Exception e)
        {
            Debug.ex(e, false);
        }
    }
}
