/*
 * Checks for, installs, starts or broadcasts what a GIntent describes, and returns whether it
 * succeeded.
 */
package com.briroto.android.hal;

public interface GInvocationAgent
{
    boolean isInstalled(GIntent intent);
    boolean install(GIntent intent);
    boolean startActivity(GIntent intent);
    boolean sendBroadcast(GIntent intent);
}
