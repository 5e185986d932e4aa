/*
 * A render target with paired lock/unlock and init/cleanUp hooks, all taking no arguments.
 */
package com.rentatec.nk.gl.iface;

public interface IRenderTarget {

    public void lock();

    public void unlock();

    public void init();

    public void cleanUp();
}
