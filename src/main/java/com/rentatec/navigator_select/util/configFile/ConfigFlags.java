package com.rentatec.navigator_select.util.configFile;

/**
 * Whether the online services were set up in this run.
 */
public final class ConfigFlags
{
    public static boolean initialized = false;

    private ConfigFlags()
    {
    }
}
