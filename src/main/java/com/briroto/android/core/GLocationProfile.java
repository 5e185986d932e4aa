/*
 * The settings for location gathering, such as accuracy, distance, frequency, mode, source and
 * priority.
 */
package com.briroto.android.core;

public interface GLocationProfile extends GCommon
{
    /**
     * An auto-pause flag and a profile id sit alongside the numeric settings.
     */
    boolean isAutoPauseEnabled();
    boolean isEqual(GCommon profile);
    double getAccuracy();
    double getDistance();
    int getActivity();
    int getFrequency();
    int getMode();
    int getPriority();
    int getProfile();
    int getSource();
}
