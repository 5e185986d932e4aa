/*
 * Fetches the content list rows whose installed flag is '0' on a background thread, one file at a
 * time, and marks each row installed once its file is complete. download() does the work: it reads
 * the pending rows through pending(), asks the server for each file's address over the shared
 * ChromiumSession, streams the file and sends progress broadcasts; broadcast() then sends the code
 * it returned. cancelDownload() sets a volatile flag, which download() checks before each file and
 * during each copy, and cancels the session. getCompressedSize() and getUncompressedSize() total
 * those same pending rows through sum().
 */
package com.rentatec.navigator_select.service;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.http.chromium.ChromiumRequest;
import com.rentatec.navigator_select.http.chromium.ChromiumResult;
import com.rentatec.navigator_select.http.chromium.ChromiumSession;
import com.rentatec.navigator_select.provider.DataBaseHelper;
import com.rentatec.navigator_select.service.zipxml.ZipXmlParser;
import com.rentatec.navigator_select.util.IoUtils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the content list entries not installed yet into the content folder.
 * Progress goes out as the local broadcast "com.rentatec.navigator_select.action.download"
 * (download_size, skipped_size, elapsed_time); the end as its "result" (100 with
 * download_finished, -2 no network, -1 failed).
 */
public final class DownloadManager
{
    public static final String ACTION_DOWNLOAD = "com.rentatec.navigator_select.action.download";

    private final NaviApp app;
    private final boolean fromDownloadFiles;
    private ChromiumServiceInterface service;
    /**
     * Volatile because cancelDownload() sets it from the caller's thread while the download thread
     * reads it inside the copy loop.
     */
    private volatile boolean cancelled = false;
    /**
     * A new session is made at the start of each download() run; until the first run it is null
     * and cancelDownload() only sets the flag.
     */
    private ChromiumSession session;

    public DownloadManager(NaviApp app, boolean fromDownloadFiles)
    {
        this.app = app;
        this.fromDownloadFiles = fromDownloadFiles;
    }

    /**
     * SQLite's TOTAL() returns 0.0 rather than NULL when no row is pending, so an empty list sums
     * to 0; getLong truncates the floating-point total.
     */
    private long sum(String column)
    {
        final Cursor cursor = DataBaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT TOTAL(" + column + ") FROM contentlist WHERE installed = '0'", null);
        try
        {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
        finally
        {
            cursor.close();
        }
    }

    public long getCompressedSize()
    {
        return sum("compressed_size");
    }

    public long getUncompressedSize()
    {
        return sum("size");
    }

    /** The service is told to resume its online services once the content is in place. */
    public void setService(ChromiumServiceInterface service)
    {
        this.service = service;
    }

    /** The content list entries not installed yet: id and path. */
    private List<String[]> pending()
    {
        final List<String[]> pending = new ArrayList<String[]>();
        final Cursor cursor = DataBaseHelper.getInstance(app).getReadableDatabase()
                .query("contentlist", new String[] { "map_id", "path" }, "installed = '0'", null, null, null, null);
        try
        {
            while (cursor.moveToNext())
            {
                pending.add(new String[] { cursor.getString(0), cursor.getString(1) });
            }
        }
        finally
        {
            cursor.close();
        }
        return pending;
    }

    /**
     * Starts the download in the background. With no entry left to download it first asks the
     * server for its content list, so a failed request ends as its result.
     */
    public boolean startIfNeeded()
    {
        // Cleared before the thread starts so that a cancel from an earlier run does not stop this
        // one at its first check.
        cancelled = false;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the download thread, so the final result goes out only after download()
                // returns, whatever code that is.
                broadcast(download(), true);
            }
        }, "DownloadManager").start();
        // The caller gets true at once; the outcome reaches it only through the final broadcast.
        return true;
    }

    public void cancelDownload()
    {
        cancelled = true;
        if (session != null)
        {
            // Cancelling the session aborts a server request in flight; a copy already streaming
            // stops when the loop next checks the flag.
            session.cancel();
        }
    }

    /** Each entry is its id and its path in the content folder (a map's, "map/id", when none). */
    private int download()
    {
        final long start = SystemClock.elapsedRealtime();
        session = new ChromiumSession(new DefaultHttpClient(), app);
        List<String[]> pending = pending();
        // With nothing pending, the content list is refreshed first; any refresh code other than
        // 100 becomes the run's result, and an IOException becomes -1.
        if (pending.isEmpty())
        {
            try
            {
                final int code = ChromiumService.refreshContentList(app, session);
                if (code != 100)
                {
                    return code;
                }
            }
            catch (IOException e)
            {
                return -1;
            }
            // Re-read after the refresh; if it is still empty the loop is skipped and the run ends
            // with 100 after resuming the service.
            pending = pending();
        }
        final SQLiteDatabase db = DataBaseHelper.getInstance(app).getWritableDatabase();
        // Summed over every file of the run, so download_size keeps rising from file to file
        // instead of restarting at each one.
        long downloaded = 0;
        for (String[] entry : pending)
        {
            final String mapId = entry[0];
            if (cancelled)
            {
                return -1;
            }
            // A null path falls back to map/<id> under the content folder; for example, id 42
            // gives map/42.
            final File target = new File(NaviApp.getContentPath(), entry[1] != null ? entry[1] : "map" + File.separator + mapId);
            // Returns -5 when the parent folder neither exists nor can be created.
            if (!target.getParentFile().isDirectory() && !target.getParentFile().mkdirs())
            {
                return -5;
            }
            final ChromiumResult answer = session.get2(new ChromiumRequest("content_url").addParam("id", mapId));
            // An HTTP code of -2 from the session passes on as the no-network result; any other
            // failed answer returns the server's own code.
            if (answer.getHttpCode() == -2)
            {
                return -2;
            }
            if (!answer.isOk())
            {
                return answer.getChromiumCode();
            }
            InputStream in = null;
            OutputStream out = null;
            try
            {
                in = new URL(new ZipXmlParser().parse(answer.getResult()).getRootAttribute("url")).openStream();
                out = new FileOutputStream(target);
                // Reads 16 KiB at a time, and each written chunk sends one progress broadcast, so
                // a large file sends many of them.
                final byte[] buffer = new byte[16384];
                int count;
                // A cancel ends the loop after the current chunk; the partly written file is
                // deleted below.
                while ((count = in.read(buffer)) > 0 && !cancelled)
                {
                    out.write(buffer, 0, count);
                    downloaded += count;
                    final Intent progress = new Intent(ACTION_DOWNLOAD);
                    progress.putExtra("download_size", downloaded);
                    progress.putExtra("skipped_size", 0L);
                    progress.putExtra("elapsed_time", SystemClock.elapsedRealtime() - start);
                    LocalBroadcastManager.getInstance(app).sendBroadcast(progress);
                }
            }
            catch (SAXException e)
            {
                // An answer that cannot be parsed ends the run with -1, and an I/O error while
                // fetching or writing ends it with -2. Files finished earlier stay marked
                // installed, and this file's row stays pending.
                return -1;
            }
            catch (IOException e)
            {
                return -2;
            }
            finally
            {
                // Both streams are closed on every path, including the early returns from the
                // catch blocks.
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(out);
            }
            if (cancelled)
            {
                target.delete();
                return -1;
            }
            final ContentValues installed = new ContentValues();
            installed.put("installed", "1");
            // The row is marked only after its file is complete, so a failed or cancelled run
            // leaves it pending and the next run downloads it again.
            db.update("contentlist", installed, "map_id = ?", new String[] { mapId });
        }
        // service stays null unless setService was called; a RemoteException from the resume is
        // ignored.
        if (service != null)
        {
            try
            {
                service.resumeServices();
            }
            catch (RemoteException e)
            {
                // the online services resume at the next start
            }
        }
        return cancelled ? -1 : 100;
    }

    private void broadcast(int result, boolean finished)
    {
        final Intent intent = new Intent(ACTION_DOWNLOAD);
        intent.putExtra("result", result);
        // download_finished is true only when the result is 100; startIfNeeded passes true for
        // finished.
        intent.putExtra("download_finished", finished && result == 100);
        intent.putExtra("from_download_files", fromDownloadFiles);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }
}
