/*
 * Requests user profiles near a geographic coordinate, optionally limited by a radius and split
 * into pages. The four constructors differ only in which of radius, page number and page size they
 * set, and leave the rest null. doExecute appends pagination and then the coordinate with radius
 * to the base path and issues a GET. It turns the body into profiles unless the reply is 304 Not
 * Modified, where the result is null.
 */
package org.syvirel.base.task.user;

import java.net.HttpURLConnection;
import java.util.List;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;
import org.syvirel.common.map.GeoCoordinate;

public class TaskUserGetNear extends AbstractSyvirelAPITask<List<SyvirelUserProfile>>
{
    private static String     URL             = "/users/near.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;
    
    /**
     * Set from the constructor argument with no null check here, and handed on as is to
     * appendGeoCoordinateToUrl.
     */
    private final GeoCoordinate mCoordinate;
    /**
     * Radius, page number and page size are each null unless a constructor that takes them was
     * used, and the nulls are passed unchanged to the append helpers.
     */
    private final Integer mRadiusInMeters;
    private final Integer mPageNumber;
    private final Integer mNumElementsPerPage;
    
    // -----------------------------------------------------------------------
    public TaskUserGetNear(final TaskController pTaskController, GeoCoordinate pCoordinate)
    {
        super(pTaskController);
        
        mCoordinate = pCoordinate;
        mRadiusInMeters = null;
        mPageNumber = null;
        mNumElementsPerPage = null;
    }
    
    // -----------------------------------------------------------------------
    public TaskUserGetNear(final TaskController pTaskController, GeoCoordinate pCoordinate, final Integer pRadiusInMeters)
    {
        super(pTaskController);
        
        mCoordinate = pCoordinate;
        mRadiusInMeters = pRadiusInMeters;
        mPageNumber = null;
        mNumElementsPerPage = null;
    }
    
    // -----------------------------------------------------------------------
    public TaskUserGetNear(final TaskController pTaskController, GeoCoordinate pCoordinate, final Integer pPageNumber, final Integer pNumElementsPerPage)
    {
        super(pTaskController);
        
        mCoordinate = pCoordinate;
        mRadiusInMeters = null;
        mPageNumber = pPageNumber;
        mNumElementsPerPage = pNumElementsPerPage;
    }
    
    // -----------------------------------------------------------------------
    public TaskUserGetNear(final TaskController pTaskController, GeoCoordinate pCoordinate, final Integer pPageNumber, final Integer pNumElementsPerPage, final Integer pRadiusInMeters)
    {
        super(pTaskController);
        
        mCoordinate = pCoordinate;
        mRadiusInMeters = pRadiusInMeters;
        mPageNumber = pPageNumber;
        mNumElementsPerPage = pNumElementsPerPage;
    }
    
    // -----------------------------------------------------------------------
    @Override
    protected List<SyvirelUserProfile> doExecute() throws Exception
    {
        // Left null when the response is 304, so that reply reaches onSuccess as null.
        List<SyvirelUserProfile> users = null;
        
        StringBuilder url = getURLWithPath(URL);
        // Pagination parameters go in before the coordinate and radius, and both helpers write
        // into the same builder that is turned into the request string below.
        appendPaginationToUrl(url, mPageNumber, mNumElementsPerPage);
        appendGeoCoordinateToUrl(url, mCoordinate, mRadiusInMeters);
        
        String result = executeForString(url.toString(), 
                URLReqM,
                null, 
                null, 
                null);
        
        if (getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED)
        {
            users = getSerializationHelper().deserializeUserProfileArrayWithSection(result);
        }
        
        return users;
    }

    // -----------------------------------------------------------------------
    @Override
    protected void onSuccess(List<SyvirelUserProfile> pUser)
    {
        super.onSuccess(pUser);
        
        if (getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED)
        {
            // nothing to do, as the local instance is already the current remote instance...
        }
    }

}
