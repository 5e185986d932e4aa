/*
 * Marks a ride match as abandoned from either the offer side or the search side. Both constructors
 * end with the same three fields, and the match-based one picks the ride id belonging to the given
 * side. doExecute chooses the offer or search URL by that side, sends a PUT with no body and reads
 * no result. onSuccess reports the abandonment with the ride id, the match id and the side.
 */
package org.syvirel.base.task.ridematch;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

/**
 * The Class TaskRideMatchAbandon.
 */
public class TaskRideMatchAbandon extends AbstractSyvirelAPITask<Void> {

    private static String URLRideMatchSetAbandonedAccordingToOfferer = "/user/offers/%s/matches/%s/abandon.json";
    /**
     * Each template takes the ride id first, then the match id.
     */
    private static String URLRideMatchSetAbandonedAccordingToSearcher = "/user/searches/%s/matches/%s/abandon.json";

    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;

    private final String rideIdent;
    private final String rideMatchIdent;
    private final SyvirelRideType rideType;

    public TaskRideMatchAbandon(TaskController controller, String rideIdent, String rideMatchIdent, SyvirelRideType rideType) {
        super(controller);

        Assert.assertNotNull(rideIdent);
        Assert.assertNotNull(rideMatchIdent);
        Assert.assertNotNull(rideType);

        this.rideIdent = rideIdent;
        this.rideMatchIdent = rideMatchIdent;
        this.rideType = rideType;
    }

    /**
     * Both ride ids in the match must be non-null, even though only one of them is kept.
     */
    public TaskRideMatchAbandon(TaskController controller, SyvirelRideMatch match, SyvirelRideType rideType) {
        super(controller);

        Assert.assertNotNull(match);
        Assert.assertNotNull(match.getRideOfferId());
        Assert.assertNotNull(match.getRideSearchId());
        Assert.assertNotNull(rideType);

        // Any type other than Offer is treated as the search side.
        if (rideType == SyvirelRideType.Offer) {
            rideIdent = match.getRideOfferId();
        } else {
            rideIdent = match.getRideSearchId();
        }

        rideMatchIdent = match.getIdent();
        this.rideType = rideType;
    }

    @Override
    protected Void doExecute() throws Exception {

        StringBuilder builder;
        // For example, Offer with ride "7" and match "3" gives
        // /user/offers/7/matches/3/abandon.json.
        if (rideType == SyvirelRideType.Offer) {
            builder = getURLWithPath(String.format(URLRideMatchSetAbandonedAccordingToOfferer, rideIdent, rideMatchIdent));
        } else {
            builder = getURLWithPath(String.format(URLRideMatchSetAbandonedAccordingToSearcher, rideIdent, rideMatchIdent));
        }

        // Only success matters here, so no response content is read and doExecute returns null for
        // Void.
        execute(builder.toString(), URLReqM, null, null, null);

        return null;
    }

    @Override
    protected void onSuccess(Void object) {
        super.onSuccess(object);
        SyvirelBaseNotifier.rideMatchWasAbandoned(rideIdent, rideMatchIdent, rideType);
    }
}
