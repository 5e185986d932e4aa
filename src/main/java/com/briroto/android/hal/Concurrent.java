package com.briroto.android.hal;

///  Time and threads.
public class Concurrent
{
    public static long getTime()
    {
        return System.currentTimeMillis();
    }

    public static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    ///  How the SDK runs while the app is in the background: 0, it keeps no background service of
    ///  its own (1 and 2 are the modes with one).
    public static int getBackgroundMode()
    {
        return 0;
    }
}
