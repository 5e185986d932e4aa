package com.rentatec.navigator_select.hmi.mapmanagement;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.provider.DataBaseHelper;

import java.io.File;

/**
 * The maps of the content list and whether they lie in the content folder.
 */
public final class MapManager
{
    private static final MapManager instance = new MapManager();

    private MapManager()
    {
    }

    public static MapManager getInstance()
    {
        return instance;
    }

    private static File mapFile(String mapId)
    {
        return new File(NaviApp.getContentPath() + File.separator + "map", mapId);
    }

    /** The number of content list entries not installed yet. */
    public int getPendingCount()
    {
        return (int) DatabaseUtils.queryNumEntries(DataBaseHelper.getInstance(NaviApp.getAppContext()).getReadableDatabase(),
                "contentlist", "installed = '0'");
    }

    /** The user owns the fresh map edition. */
    public boolean usesFreshMap()
    {
        return NaviApp.getNaviKernel() != null && NaviApp.getNaviKernel().getProductInformation().supports("FRESH_MAP");
    }

    /** The map is not in the content folder, or only in the other edition than the one wanted. */
    public boolean needsDownload(String mapId, boolean freshMap)
    {
        return !mapFile(freshMap ? mapId + ".fresh" : mapId).exists();
    }

    /** No map of the content list is in the content folder. */
    public boolean isMapMissing()
    {
        final Cursor cursor = DataBaseHelper.getInstance(NaviApp.getAppContext()).getReadableDatabase()
                .query("contentlist", new String[] { "map_id" }, null, null, null, null, null);
        try
        {
            while (cursor.moveToNext())
            {
                if (mapFile(cursor.getString(0)).exists())
                {
                    return false;
                }
            }
            return true;
        }
        finally
        {
            cursor.close();
        }
    }
}
