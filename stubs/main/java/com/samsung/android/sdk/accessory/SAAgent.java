// Stand-in for the Samsung Accessory SDK's agent service: the accessory framework is a device service that is not installed here.
package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public abstract class SAAgent extends Service {

    /** Log tag. */
    static final String TAG = "SAAgent";

    /** Handler on which peer search results are delivered. */
    Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called before a peer search result is delivered; the stand-in keeps no search state to clear. */
    static void access$3600(SAAgent agent) {
    }

    protected abstract void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);

    protected void onPeerAgentUpdated(SAPeerAgent peerAgent, int result) {
    }
}
