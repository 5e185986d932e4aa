/*
 * Deletes every row of the statistics_infos table on an AsyncTask background thread through the
 * shared DataBaseHelper; the null where clause matches all rows, and the task ignores its
 * arguments and returns null.
 */
package com.rentatec.navigator_select.util.cockpit;

import android.content.Context;
import android.os.AsyncTask;

import com.rentatec.navigator_select.provider.DataBaseHelper;

public final class ClearStatisticsTask extends AsyncTask<Object, Object, Object> {
    private Context context;

    public ClearStatisticsTask(Context context) {
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        DataBaseHelper.getInstance(this.context).getWritableDatabase().delete("statistics_infos", null, null);
        return null;
    }
}
