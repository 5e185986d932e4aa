/*
 * Rates a ride match positively or negatively from the offer side or the search side. The side and
 * the Rating value together pick one of four URL templates. doExecute fills in the ride id and
 * match id and sends a PUT with no body. Both constructors require a non-null rating, and the
 * match-based one derives the ride id from the side. On success the owning ride is reported as
 * modified.
 */
package org.syvirel.base.task.ridematch;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

/**
 * The Class TaskRideMatchRate.
 */
public class TaskRideMatchRate extends AbstractSyvirelAPITask<Void> {

    /**
     * Each value maps to its own endpoint on each side.
     */
    public enum Rating {
        Positive,
        Negative
    }

    /**
     * All four templates take the ride id first, then the match id.
     */
    private static String URLRideMatchRateRideOfferMatchPositive = "/user/offers/%s/matches/%s/rate_positive.json";
    private static String URLRideMatchRateRideOfferMatchNegative = "/user/offers/%s/matches/%s/rate_negative.json";
    private static String URLRideMatchRateRideSearchMatchPositive = "/user/searches/%s/matches/%s/rate_positive.json";
    private static String URLRideMatchRateRideSearchMatchNegative = "/user/searches/%s/matches/%s/rate_negative.json";

    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;

    private final String rideIdent;
    private final String rideMatchIdent;
    private final SyvirelRideType rideType;
    private final Rating rating;

    public TaskRideMatchRate(TaskController controller, String rideIdent, String rideMatchIdent, SyvirelRideType rideType, Rating rating) {
        super(controller);

        Assert.assertNotNull(rideIdent);
        Assert.assertNotNull(rideMatchIdent);
        Assert.assertNotNull(rideType);
        Assert.assertNotNull(rating);

        this.rideIdent = rideIdent;
        this.rideMatchIdent = rideMatchIdent;
        this.rideType = rideType;
        this.rating = rating;
    }

    /**
     * Both ride ids in the match must be present, even though only the one for the chosen side is
     * stored.
     */
    public TaskRideMatchRate(TaskController controller, SyvirelRideMatch match, SyvirelRideType rideType, Rating rating) {
        super(controller);

        Assert.assertNotNull(match);
        Assert.assertNotNull(match.getRideOfferId());
        Assert.assertNotNull(match.getRideSearchId());
        Assert.assertNotNull(rideType);
        Assert.assertNotNull(rating);

        if (rideType == SyvirelRideType.Offer) {
            rideIdent = match.getRideOfferId();
        } else {
            rideIdent = match.getRideSearchId();
        }

        rideMatchIdent = match.getIdent();
        this.rideType = rideType;
        this.rating = rating;
    }

    @Override
    protected Void doExecute() throws Exception {

        StringBuilder builder;
        // The choice is side first, then rating. Any non-Offer side uses the search paths, and any
        // rating other than Positive uses the negative paths.
        if (rideType == SyvirelRideType.Offer) {
            if (rating == Rating.Positive) {
                builder = getURLWithPath(String.format(URLRideMatchRateRideOfferMatchPositive, rideIdent, rideMatchIdent));
            } else {
                builder = getURLWithPath(String.format(URLRideMatchRateRideOfferMatchNegative, rideIdent, rideMatchIdent));
            }
        } else {
            if (rating == Rating.Positive) {
                // For example, Search with Positive, ride "4" and match "11" gives
                // /user/searches/4/matches/11/rate_positive.json.
                builder = getURLWithPath(String.format(URLRideMatchRateRideSearchMatchPositive, rideIdent, rideMatchIdent));
            } else {
                builder = getURLWithPath(String.format(URLRideMatchRateRideSearchMatchNegative, rideIdent, rideMatchIdent));
            }
        }

        // No body is sent, because the path itself carries the rating.
        execute(builder.toString(), URLReqM, null, null, null);

        return null;
    }

    @Override
    protected void onSuccess(Void object) {
        super.onSuccess(object);
        // The rated ride is marked as modified, rather than signalling a change to the match
        // alone.
        SyvirelBaseNotifier.resourceWasModified(new SyvirelResourceKey(rideType.toElementType(), rideIdent));
    }
}
