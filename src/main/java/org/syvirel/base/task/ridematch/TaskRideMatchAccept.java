/*
 * Accepts a ride match on the offer side or the search side, optionally pinning the match version.
 * The constructors fill the ride id, match id, version and side, and the match-based one takes the
 * ride id from the chosen side. doExecute picks the accept URL by side and adds a small serialized
 * body carrying the version when one is known. It then sends a PUT. onSuccess reports the owning
 * ride, not just the match, as modified.
 */
package org.syvirel.base.task.ridematch;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

/**
 * The Class TaskRideMatchAccept.
 */
public class TaskRideMatchAccept extends AbstractSyvirelAPITask<Void> {

    private static String URLRideMatchAcceptRideOfferMatch = "/user/offers/%s/matches/%s/accept.json";
    private static String URLRideMatchAcceptRideSearchMatch = "/user/searches/%s/matches/%s/accept.json";

    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;

    private final String rideIdent;
    private final String rideMatchIdent;
    /**
     * May be null, and then the request body stays empty.
     */
    private final Integer rideMatchVersion;
    private final SyvirelRideType rideType;

    public TaskRideMatchAccept(TaskController controller, String rideIdent, String rideMatchIdent,
            Integer rideMatchVersion, SyvirelRideType rideType) {
        super(controller);

        Assert.assertNotNull(rideIdent);
        Assert.assertNotNull(rideMatchIdent);
        Assert.assertNotNull(rideType);

        this.rideIdent = rideIdent;
        this.rideMatchIdent = rideMatchIdent;
        this.rideMatchVersion = rideMatchVersion;
        this.rideType = rideType;
    }

    public TaskRideMatchAccept(TaskController controller, SyvirelRideMatch match, SyvirelRideType rideType) {
        super(controller);

        Assert.assertNotNull(match);
        Assert.assertNotNull(match.getRideOfferId());
        Assert.assertNotNull(match.getRideSearchId());
        Assert.assertNotNull(rideType);

        if (rideType == SyvirelRideType.Offer) {
            rideIdent = match.getRideOfferId();
        } else {
            rideIdent = match.getRideSearchId();
        }

        rideMatchIdent = match.getIdent();
        rideMatchVersion = match.getVersion();
        this.rideType = rideType;
    }

    @Override
    protected Void doExecute() throws Exception {

        // A non-Offer type selects the search path; for example, Search with ride "5" and match
        // "9" gives /user/searches/5/matches/9/accept.json.
        String path = String.format(rideType == SyvirelRideType.Offer ? URLRideMatchAcceptRideOfferMatch : URLRideMatchAcceptRideSearchMatch,
                rideIdent, rideMatchIdent);

        // An empty string, not null, is sent when no version is known.
        String body = "";
        if (rideMatchVersion != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("version", rideMatchVersion);
            // The version goes into a map under "version", which the helper serializes under the
            // "ride_match" key.
            body = getSerializationHelper().serializeSimpleData("ride_match", map);
        }

        execute(getURLWithPath(path).toString(), URLReqM, null, null, body);

        return null;
    }

    @Override
    protected void onSuccess(Void object) {
        super.onSuccess(object);
        // The key is built from the ride's element type and the ride id, so it is the owning offer
        // or search that is marked modified.
        SyvirelBaseNotifier.resourceWasModified(new SyvirelResourceKey(rideType.toElementType(), rideIdent));
    }
}
