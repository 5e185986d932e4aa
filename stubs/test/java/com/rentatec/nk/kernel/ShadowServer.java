// Stand-in for the native navigation kernel library: a Robolectric shadow of Server that hands its native calls to KernelStandIn.
package com.rentatec.nk.kernel;

import com.rentatec.nk.server.Dispatcher;
import com.rentatec.nk.server.Image;
import com.rentatec.nk.server.Server;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Registered in robolectric.properties together with the instrumented package com.rentatec.nk.server,
 * whose System.loadLibrary calls Robolectric then skips.
 */
@Implements(value = Server.class, isInAndroidSdk = false)
public class ShadowServer {

    private final KernelStandIn kernel = new KernelStandIn();

    @Implementation
    protected boolean init() {
        return true;
    }

    /**
     * The stand-in serves no socket.
     */
    @Implementation
    protected boolean open(int port) {
        return false;
    }

    @Implementation
    protected boolean open(Dispatcher dispatcher) {
        kernel.open(dispatcher);
        return true;
    }

    @Implementation
    protected void close() {
        kernel.close();
    }

    @Implementation
    protected boolean input(byte[] buffer, int length) {
        return kernel.input(buffer, length);
    }

    @Implementation
    protected Image getMapImage() {
        return kernel.getMapImage();
    }
}
