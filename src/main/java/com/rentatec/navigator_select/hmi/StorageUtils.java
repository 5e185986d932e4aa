package com.rentatec.navigator_select.hmi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.StatFs;

import java.io.File;

/**
 * Where content can be stored: the removable storage and the free space of a path.
 */
final class StorageUtils
{
    private StorageUtils()
    {
    }

    /** The root of a removable storage beside the primary one, or null. */
    static String findExternalStorage(Activity activity)
    {
        final File[] dirs = activity.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++)
        {
            if (dirs[i] != null)
            {
                return rootOf(dirs[i]);
            }
        }
        return null;
    }

    /** The storage root above an app directory ("/storage/X/Android/data/pkg/files" gives "/storage/X"). */
    private static String rootOf(File appDir)
    {
        final String path = appDir.getAbsolutePath();
        final int android = path.indexOf("/Android/");
        return android > 0 ? path.substring(0, android) : path;
    }

    /** Free bytes at the path; 0 when it does not exist. */
    static long getAvailableSize(String path)
    {
        if (path == null || !new File(path).exists())
        {
            return 0;
        }
        final StatFs stat = new StatFs(path);
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** Newer systems let the app write only to its own directory on the removable storage. */
    static String resolveStoragePath(Activity activity, String storageRoot)
    {
        for (File dir : activity.getExternalFilesDirs(null))
        {
            if (dir != null && dir.getAbsolutePath().startsWith(storageRoot))
            {
                return dir.getAbsolutePath();
            }
        }
        return storageRoot;
    }

    /**
     * Looks for a storage with room for the content: message 0 with its path when the other
     * storage has it, else message 1.
     */
    static final class SizeCheckTask extends AsyncTask<Long, Void, String>
    {
        private final Activity activity;
        private final Handler handler;

        SizeCheckTask(Activity activity, Handler handler)
        {
            this.activity = activity;
            this.handler = handler;
        }

        @Override
        protected String doInBackground(Long... required)
        {
            final String external = findExternalStorage(activity);
            if (external != null && !NaviApp.getContentPath().startsWith(external) && getAvailableSize(external) >= required[0])
            {
                return external;
            }
            final File primary = activity.getExternalFilesDir(null);
            if (primary != null && !NaviApp.getContentPath().startsWith(primary.getAbsolutePath())
                    && getAvailableSize(primary.getAbsolutePath()) >= required[0])
            {
                return primary.getAbsolutePath();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String path)
        {
            if (path != null)
            {
                handler.obtainMessage(0, path).sendToTarget();
            }
            else
            {
                handler.sendEmptyMessage(1);
            }
        }
    }
}
