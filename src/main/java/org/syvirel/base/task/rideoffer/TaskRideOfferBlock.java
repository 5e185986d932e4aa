/*
 * Sends a PUT to either the block-requests or the unblock-requests path of one ride offer, chosen
 * by the BlockType given at construction, and returns no data. After the base class has handled
 * success, it reports the RideOffer resource with that ident as modified.
 */
package org.syvirel.base.task.rideoffer;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideOfferBlock extends AbstractSyvirelAPITask<Void> {
	
	public enum BlockType { Block, Unblock }
	
	private static String URLRideOfferBlock = "/user/offers/%s/block_requests.json";
	private static String URLRideOfferUnblock = "/user/offers/%s/unblock_requests.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;
	
	private final String ident;
	private final BlockType blockType;
	
	public TaskRideOfferBlock(TaskController controller, String ident, BlockType blockType) {
		super(controller);
		
		// Both arguments are required, and junit's Assert throws AssertionFailedError on null, so
		// a bad call fails here instead of later while the path is built.
		Assert.assertNotNull(ident);
		Assert.assertNotNull(blockType);
		
		this.ident = ident;
		this.blockType = blockType;
	}

	@Override
	protected Void doExecute() throws Exception {
		// Block picks the block path and Unblock picks the unblock path; with ident "42" and Block
		// the path becomes /user/offers/42/block_requests.json. The last argument, which carries
		// the body in the other tasks here, is null.
		execute(getURLWithPath(String.format((blockType == BlockType.Block ? URLRideOfferBlock : URLRideOfferUnblock), this.ident)).toString(), 
				URLReqM, null, null, null);
		
		return null;
	}
	
	@Override
	protected void onSuccess(Void result) {
		super.onSuccess(result);
		
		SyvirelBaseNotifier.resourceWasModified(new SyvirelResourceKey(SyvirelElementType.RideOffer, this.ident));
	}
}
