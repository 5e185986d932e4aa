/*
 * Rejects a ride match from the offer side or the search side, with an optional update behavior or
 * match version in the body. The two short constructors delegate with behavior Unknown. The full
 * constructors store the ride id, match id, version, side and behavior, and the match-based one
 * also checks that the behavior is All, Self or Unknown. doExecute builds the reject URL by side
 * and fills the body from the behavior when it is set and known, otherwise from the version, then
 * sends a PUT. onSuccess reports the match through the abandonment notification.
 */
package org.syvirel.base.task.ridematch;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.data.types.SyvirelRideUpdateBehavior;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

/**
 * The Class TaskRideMatchReject.
 */
public class TaskRideMatchReject extends AbstractSyvirelAPITask<Void> {

    private static String URLRideMatchRejectRideOfferMatch = "/user/offers/%s/matches/%s/reject.json";
    private static String URLRideMatchRejectRideSearchMatch = "/user/searches/%s/matches/%s/reject.json";

    private static final HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;

    private final String rideIdent;
    private final String rideMatchIdent;
    /**
     * Optional, and used in the body only when no known behavior is given.
     */
    private final Integer rideMatchVersion;
    private final SyvirelRideType rideType;
    /**
     * May be null through the id-based constructor, which does not check it, and doExecute treats
     * null the same as Unknown.
     */
    private final SyvirelRideUpdateBehavior behavior;

    public TaskRideMatchReject(TaskController controller, String rideIdent, String rideMatchIdent, Integer rideMatchVersion, SyvirelRideType rideType) {
        // Unknown makes the body fall back to the version, if there is one.
        this(controller, rideIdent, rideMatchIdent, rideMatchVersion, rideType, SyvirelRideUpdateBehavior.Unknown);
    }

    public TaskRideMatchReject(TaskController controller, String rideIdent, String rideMatchIdent, Integer rideMatchVersion, SyvirelRideType rideType,
            SyvirelRideUpdateBehavior behavior) {
        super(controller);

        Assert.assertNotNull(rideIdent);
        Assert.assertNotNull(rideMatchIdent);
        Assert.assertNotNull(rideType);

        this.rideIdent = rideIdent;
        this.rideMatchIdent = rideMatchIdent;
        this.rideMatchVersion = rideMatchVersion;
        this.rideType = rideType;
        this.behavior = behavior;
    }

    public TaskRideMatchReject(TaskController controller, SyvirelRideMatch match, SyvirelRideType rideType) {
        this(controller, match, rideType, SyvirelRideUpdateBehavior.Unknown);
    }

    public TaskRideMatchReject(TaskController controller, SyvirelRideMatch match, SyvirelRideType rideType, SyvirelRideUpdateBehavior behavior) {
        super(controller);

        Assert.assertNotNull(match);
        Assert.assertNotNull(match.getRideOfferId());
        Assert.assertNotNull(match.getRideSearchId());
        Assert.assertNotNull(rideType);
        // Any other behavior value is refused, and null also fails this check.
        Assert.assertTrue("invalid update behavior", behavior == SyvirelRideUpdateBehavior.All || behavior == SyvirelRideUpdateBehavior.Self
                || behavior == SyvirelRideUpdateBehavior.Unknown);

        if (rideType == SyvirelRideType.Offer) {
            rideIdent = match.getRideOfferId();
        } else {
            rideIdent = match.getRideSearchId();
        }

        rideMatchIdent = match.getIdent();
        rideMatchVersion = match.getVersion();
        this.rideType = rideType;
        this.behavior = behavior;
    }

    @Override
    protected Void doExecute() throws Exception {
        StringBuilder builder;
        builder = getURLWithPath(String.format(rideType == SyvirelRideType.Offer ? URLRideMatchRejectRideOfferMatch : URLRideMatchRejectRideSearchMatch,
                rideIdent, rideMatchIdent));

        // With neither a behavior nor a version, an empty body is sent.
        String body = "";
        // Behavior takes precedence over version: if both are present, only update_behavior is
        // sent. For example, Self with version 3 sends only Self's short string.
        if (behavior != null && behavior != SyvirelRideUpdateBehavior.Unknown) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("update_behavior", behavior.toShortString());
            // The behavior is sent as its short string under the "ride_match" key.
            body = SyvirelBaseContext.getInstance().getSerializationHelper().serializeSimpleData("ride_match", map);
        } else if (rideMatchVersion != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("version", rideMatchVersion);
            body = getSerializationHelper().serializeSimpleData("ride_match", map);
        }

        execute(builder.toString(), URLReqM, null, null, body);

        return null;
    }

    @Override
    protected void onSuccess(Void object) {
        super.onSuccess(object);
        // A rejection is reported through the abandonment notification, with the same ride id,
        // match id and side.
        SyvirelBaseNotifier.rideMatchWasAbandoned(rideIdent, rideMatchIdent, rideType);
    }
}
