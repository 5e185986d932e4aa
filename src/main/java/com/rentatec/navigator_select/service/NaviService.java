/*
 * Exposes a bound interface that lets clients open and close one Server, which is held in the
 * server field between calls.
 */
package com.rentatec.navigator_select.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.rentatec.nk.server.Server;

public class NaviService extends Service
{
    protected Server server = null;
    
    private final IBinder binder = new NaviKernelService.ServerControlStub() {
        @Override
        public void close() {
            if (server != null) {
                // close does nothing when no server is held; after it runs, the next open fetches
                // the instance again.
                server.close();
                server = null;
            }
        }

        @Override
        public boolean open(int port) {
 
            // The server is set up only when not already open. Until close, open returns true
            // without using the port.
            if (server == null) {
                server = Server.getInstance();
                
                // A port of 0 skips server.open and still returns true. A nonzero port that fails
                // to open logs an error and returns false.
                if (port != 0 && !server.open(port)) {
                    Log.e("NaviService", "Server cannot be started");
 
                    return false;
                }
                
            }
            
            return true;        
        }  
    };
    
    @Override
    public IBinder onBind(Intent i)
    {
        return binder;
    }
}
