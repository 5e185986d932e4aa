/*
 * A semaphore whose acquire calls are matched by notify calls that carry a count.
 */
package com.briroto.android.hal;

public interface GSemaphore
{
    void acquire();
    void notify(int count);
}
