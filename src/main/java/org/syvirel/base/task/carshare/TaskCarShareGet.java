/*
 * Looks up car shares near a start coordinate, optionally toward a destination, within a from/to
 * time window, and links each returned car location back to its share. The two constructors differ
 * only in whether a destination is set, and doExecute picks the query template from that field.
 * Dates are turned into timestamp strings and URL-encoded before being formatted into the query. A
 * 304 Not Modified reply yields a null list and skips the linking step.
 */
package org.syvirel.base.task.carshare;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.data.SyvirelCarLocation;
import org.syvirel.base.data.SyvirelCarShare;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.common.util.CommonDateUtils;

public class TaskCarShareGet extends AbstractSyvirelAPITask<List<SyvirelCarShare>> {

    /**
     * Required: both constructors assert it is non-null, because both query templates need its
     * coordinates.
     */
    private final GeoCoordinate mStart;
    /**
     * A null value selects URLStart and a non-null one selects URLStartDest.
     */
    private final GeoCoordinate mDest;
    private final Date mFromDate;
    private final Date mToDate;


    public TaskCarShareGet(TaskController mController, GeoCoordinate start, Date from, Date to) {
        super(mController);
        Assert.assertNotNull(start);
        mStart = start;
        mDest = null;
        mFromDate = from;
        mToDate  = to;
    }


    public TaskCarShareGet(TaskController mController, GeoCoordinate start, GeoCoordinate dest, Date from, Date to) {
        super(mController);
        Assert.assertNotNull(start);
        mStart = start;
        mDest = dest;
        mFromDate = from;
        mToDate  = to;
    }


    /**
     * Placeholders in order: start latitude, start longitude, encoded from date, encoded to date.
     */
    private static String URLStart = "/carshares.json?start[lat]=%s&start[lng]=%s&from=%s&to=%s";
    /**
     * Same as URLStart, with the destination latitude and longitude placed between the start
     * coordinates and the dates.
     */
    private static String URLStartDest = "/carshares.json?start[lat]=%s&start[lng]=%s&destination[lat]=%s&destination[lng]=%s&from=%s&to=%s";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

    @Override
    protected List<SyvirelCarShare> doExecute() throws Exception {
        // Coordinates go in through %s in their toString form; the dates are encoded so characters
        // such as ':' in the timestamp do not break the query string.
        StringBuilder url = getURLWithPath(mDest==null ? String.format(
                URLStart, mStart.getLatitude(), mStart.getLongitude(), URLEncoder.encode(CommonDateUtils.dateToISO8601Full(mFromDate)),
                URLEncoder.encode(CommonDateUtils.dateToISO8601Full(mToDate))) : String.format(
                URLStartDest, mStart.getLatitude(), mStart.getLongitude(), mDest.getLatitude(), mDest.getLongitude(), URLEncoder.encode(CommonDateUtils.dateToISO8601Full(mFromDate)),
                URLEncoder.encode(CommonDateUtils.dateToISO8601Full(mToDate))));
        String answer = executeForString(url.toString(), URLReqM, null, null,null);
        List< SyvirelCarShare> carShares = null;
        if(getServerResult().getHttpCode()!=HttpURLConnection.HTTP_NOT_MODIFIED){
            carShares = getSerializationHelper().deserializeCarShareArrayWithSection(answer);
            // Gives each location a back-reference to the share that holds it; a share with no
            // location is skipped.
            for(SyvirelCarShare carShare : carShares){
                SyvirelCarLocation location = carShare.getLocation();
                if(location!=null){
                    location.setCarShare(carShare);
                }
            }
        }
        return carShares;
    }

    @Override
    protected void onSuccess(List<SyvirelCarShare> result) {
        super.onSuccess(result);
        if (getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
        }
    }
}
