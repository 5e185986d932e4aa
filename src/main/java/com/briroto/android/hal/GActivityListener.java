/*
 * Callback that receives a recognized activity kind with its confidence value.
 */
package com.briroto.android.hal;

public interface GActivityListener
{
    void activityRecognized(int activity, int confidence);
}
