package com.rentatec.navigator_select.util.configFile;

/**
 * The floating car data settings the running app uses: the version of the consent the user gave.
 */
public final class FcdInfo
{
    public static int version = 0;

    private FcdInfo()
    {
    }
}
