/*
 * Revokes a ride match from whichever side owns it. The id-based constructor takes the side
 * explicitly. The match-based one reads the side from the match's own ride and then chooses the
 * offer or search ride id to suit it. doExecute sends a PUT with no body to the matching revoke
 * URL, and onSuccess reports the match as abandoned.
 */
package org.syvirel.base.task.ridematch;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

/**
 * The Class TaskRideMatchRevoke.
 */
public class TaskRideMatchRevoke extends AbstractSyvirelAPITask<Void> {

    /**
     * Both templates take the ride id first, then the match id.
     */
    private static String URLOffer = "/user/offers/%s/matches/%s/revoke.json";
    private static String URLSearch = "/user/searches/%s/matches/%s/revoke.json";

    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;

    private final String rideIdent;
    private final String rideMatchIdent;
    private final SyvirelRideType rideType;

    public TaskRideMatchRevoke(TaskController controller, String rideIdent, String rideMatchIdent, SyvirelRideType rideType) {
        super(controller);

        Assert.assertNotNull(rideIdent);
        Assert.assertNotNull(rideMatchIdent);
        Assert.assertNotNull(rideType);

        this.rideIdent = rideIdent;
        this.rideMatchIdent = rideMatchIdent;
        this.rideType = rideType;
    }

    public TaskRideMatchRevoke(TaskController controller, SyvirelRideMatch match) {
        super(controller);

        Assert.assertNotNull(match);
        Assert.assertNotNull(match.getRideOfferId());
        Assert.assertNotNull(match.getRideSearchId());
        // The own ride must exist, because the side is read from it below.
        Assert.assertNotNull(match.getOwnRide());

        // The side is set first because the choice of ride id below depends on it.
        this.rideType = match.getOwnRide().getRideType();

        if (rideType == SyvirelRideType.Offer) {
            rideIdent = match.getRideOfferId();
        } else {
            rideIdent = match.getRideSearchId();
        }

        rideMatchIdent = match.getIdent();
    }

    @Override
    protected Void doExecute() throws Exception {
        StringBuilder builder;
        // For example, Offer with ride "2" and match "8" gives
        // /user/offers/2/matches/8/revoke.json.
        builder = getURLWithPath(String.format(rideType == SyvirelRideType.Offer ? URLOffer : URLSearch, rideIdent, rideMatchIdent));

        execute(builder.toString(), URLReqM, null, null, null);

        return null;
    }

    @Override
    protected void onSuccess(Void object) {
        super.onSuccess(object);
        // This uses the same notification as the abandon and reject tasks.
        SyvirelBaseNotifier.rideMatchWasAbandoned(rideIdent, rideMatchIdent, rideType);
    }
}
