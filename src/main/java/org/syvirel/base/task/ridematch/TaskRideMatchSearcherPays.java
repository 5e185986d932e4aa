/*
 * Records payment for a ride match from the searcher's side. Only a search-side pay URL exists
 * here, so the match-based constructor always takes the search ride id. doExecute sends a PUT with
 * no body to that URL, and onSuccess marks the ride search as modified.
 */
package org.syvirel.base.task.ridematch;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

/**
 * The Class TaskRideMatchSearcherPays.
 */
public class TaskRideMatchSearcherPays extends AbstractSyvirelAPITask<Void> {

    /**
     * Takes the search id first, then the match id; for example, "5" and "9" give
     * /user/searches/5/matches/9/pay.json.
     */
    private static String URLRideMatchPayMatchAsSearcher = "/user/searches/%s/matches/%s/pay.json";

    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;

    private final String rideIdent;
    private final String rideMatchIdent;

    public TaskRideMatchSearcherPays(TaskController controller, String rideIdent, String rideMatchIdent) {
        super(controller);

        Assert.assertNotNull(rideIdent);
        Assert.assertNotNull(rideMatchIdent);

        this.rideIdent = rideIdent;
        this.rideMatchIdent = rideMatchIdent;
    }

    public TaskRideMatchSearcherPays(TaskController controller, SyvirelRideMatch match) {
        super(controller);

        Assert.assertNotNull(match);
        Assert.assertNotNull(match.getRideOfferId());
        // The offer id must also be present, although it is not stored.
        Assert.assertNotNull(match.getRideSearchId());

        // The search id is always used, whatever side the caller is on.
        this.rideIdent = match.getRideSearchId();
        this.rideMatchIdent = match.getIdent();
    }

    @Override
    protected Void doExecute() throws Exception {

        StringBuilder builder = getURLWithPath(String.format(URLRideMatchPayMatchAsSearcher, rideIdent, rideMatchIdent));

        execute(builder.toString(), URLReqM, null, null, null);

        return null;
    }

    @Override
    protected void onSuccess(Void object) {
        super.onSuccess(object);
        // The element type is fixed to RideSearch, to match the only URL this task calls.
        SyvirelBaseNotifier.resourceWasModified(new SyvirelResourceKey(SyvirelElementType.RideSearch, rideIdent));
    }
}
