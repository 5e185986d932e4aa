/*
 * A static native bridge that toggles logging, starts direct rendering into an IRenderTarget,
 * stops it, and reports an int GL version.
 */
package com.rentatec.nk.gl.impl;

import com.rentatec.nk.gl.iface.IRenderTarget;

public class DirectRenderer {

    public native static void setLogging(boolean enable);

    public native static boolean startDirectRendering(IRenderTarget renderTarget);

    public native static void stopDirectRendering();

    public native static int getGlVersion();
}
