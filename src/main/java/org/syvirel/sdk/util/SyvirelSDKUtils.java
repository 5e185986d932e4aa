/*
 * Static helpers for SDK code: filtering an offer's mandatory waypoints against a set of waypoint
 * infos, building a shuffled list of avatar drawable ids, and testing whether a waypoint list
 * contains a match for a waypoint. Both waypoint helpers match through
 * SyvirelWaypointInfo.isMatchingWaypoint rather than equals.
 */
package org.syvirel.sdk.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.syvirel.base.core.SyvirelResourceIdHelper;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.common.CommonConstants;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.sdk.core.SyvirelSDKController;
import org.syvirel.sdk.core.SyvirelWaypointInfo;

public class SyvirelSDKUtils
{
    private static String TAG = Utils.getTag(SyvirelSDKUtils.class);


    /**
     * removes the mandatory waypoints of the offer that match any of the given waypoint infos
     * @return filtered list of mandatory waypoints
     */
    public static List<SyvirelWaypoint> getWaypointsApplicableForRouting(SyvirelRideOffer rideOffer, Set<SyvirelWaypointInfo> syvirelWaypointInfos)
    {
        List<SyvirelWaypoint> waypoints = null;

        // A missing offer yields a new empty list rather than null.
        if (rideOffer == null)
        {
            waypoints = new ArrayList<SyvirelWaypoint>();
        }
        else
        {
            // With null or empty infos the offer's own list is returned as is, not a filtered
            // copy.
            waypoints = rideOffer.getMandatoryWaypoints();

            if (syvirelWaypointInfos != null && syvirelWaypointInfos.size() != 0)
            {
                // filter out waypoints matching any of the waypoint infos
                final List<SyvirelWaypoint> passedWaypoints = new ArrayList<SyvirelWaypoint>(waypoints.size());

                for (SyvirelWaypoint syvirelWaypoint : waypoints)
                {
                    boolean passedWaypoint = false;

                    // Stops at the first info that matches; a waypoint is kept only if no info
                    // matches it.
                    for (SyvirelWaypointInfo syvirelWaypointInfo : syvirelWaypointInfos)
                    {
                        passedWaypoint = syvirelWaypointInfo.isMatchingWaypoint(syvirelWaypoint);

                        if (passedWaypoint)
                        {
                            break;
                        }
                    }

                    if (!passedWaypoint)
                    {
                        passedWaypoints.add(syvirelWaypoint);
                    }
                }

                waypoints = passedWaypoints;
            }
        }

        return waypoints;
    }


    public static List<Integer> getRandomAvatars()
    {
        // Sized for 40, but the loop below fills at most 39 ids, and fewer when lookups fail
        // outside debug mode.
        final List<Integer> avatarIds = new ArrayList<Integer>(40);
        final int maxNumberOfAvatars = 40;

        final SyvirelResourceIdHelper resourceIdHelper = SyvirelSDKController.getInstance().getResourceIdHelper();

        // Tries syvirel_random_avatar_1 through syvirel_random_avatar_39. A name that throws is
        // skipped outside debug mode and rethrown in debug mode.
        for (int i = 1; i < maxNumberOfAvatars; ++i)
        {
            final String avatarName = "syvirel_random_avatar_" + i;

            try
            {
                avatarIds.add(Integer.valueOf(resourceIdHelper.getDrawableResourceId(avatarName)));
            }
            catch (RuntimeException e)
            {
                CommonLogger.w(TAG, "avatar drawable '" + avatarName + "' not available");

                if (CommonConstants.DEBUG_MODE_ENABLED)
                {
                    throw e;
                }
            }
        }

        // Random order, so each call can give a different sequence.
        Collections.shuffle(avatarIds);

        return avatarIds;
    }


    public static boolean containsNaviWaypoint(List<SyvirelWaypoint> naviWaypoints, SyvirelWaypoint syvirelWaypoint)
    {
        boolean containsWaypoint = false;
        // The given waypoint is wrapped once and compared against each list entry, stopping at the
        // first match.
        SyvirelWaypointInfo waypointInfo = new SyvirelWaypointInfo(syvirelWaypoint);

        // Matching uses SyvirelWaypointInfo.isMatchingWaypoint, not equals. An empty list gives
        // false, and a null list throws NullPointerException.
        for (SyvirelWaypoint naviWaypoint : naviWaypoints)
        {
            if (waypointInfo.isMatchingWaypoint(naviWaypoint))
            {
                containsWaypoint = true;
                break;
            }
        }
        return containsWaypoint;
    }

}
