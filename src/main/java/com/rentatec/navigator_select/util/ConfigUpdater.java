package com.rentatec.navigator_select.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Adds the configuration the content server sent (config_file.ini in the files directory) to the
 * kernel's NaviKernelConf.ini.
 */
public final class ConfigUpdater
{
    private final Context context;

    public ConfigUpdater(Context context)
    {
        this.context = context;
    }

    /** False only when a server configuration exists and could not be added. */
    public boolean update()
    {
        final File serverConfig = new File(context.getFilesDir(), "config_file.ini");
        if (!serverConfig.exists())
        {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new FileInputStream(serverConfig);
            out = new FileOutputStream(new File(context.getFilesDir(), "NaviKernelConf.ini"), true);
            out.write("\n\n".getBytes());
            IoUtils.copyStream(in, out);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
