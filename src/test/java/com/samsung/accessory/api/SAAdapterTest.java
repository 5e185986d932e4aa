/*
 * Creates an accessory agent service under Robolectric, where the accessory framework is absent.
 * It checks that asking for the default adapter throws AccessoryException with code 2048 and
 * leaves the adapter without a framework proxy.
 */
package com.samsung.accessory.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.samsung.android.sdk.accessory.AccessoryException;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SAAdapterTest {

    /**
     * The smallest concrete agent; the peer response is ignored.
     */
    public static class GearAgent extends SAAgent {
        @Override
        protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        }
    }

    @Test
    public void withoutTheFrameworkTheAdapterIsRefused() {
        // create runs the service's onCreate before the adapter is asked for.
        SAAgent agent = Robolectric.buildService(GearAgent.class).create().get();
        try {
            SAAdapter.getDefaultAdapter(agent);
            fail("adapter handed out without a framework");
        } catch (AccessoryException e) {
            assertEquals(2048, e.getErrorCode());
        }
        assertEquals(null, SAAdapter.getInstance().getFrameworkProxy());
    }
}
