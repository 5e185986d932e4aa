package com.rentatec.navigator_select.util;

import com.rentatec.navigator_select.R;
import com.rentatec.nk.iface.NK_RoutingResultCode;

import java.util.HashMap;

/**
 * Maps routing error codes to message IDs
 */
public final class RoutingErrorMessages {

    /**
     * Only the four "too long for this routing mode" codes have a dedicated message.
     */
    private static HashMap<NK_RoutingResultCode, Integer> messages = new HashMap<NK_RoutingResultCode, Integer>();

    static {

        messages.put(NK_RoutingResultCode.ROUTING_TOO_LONG_FOR_PEDESTRIAN,
                R.string.TXT_ROUTE_FAR_FORBYFOOT);

        messages.put(NK_RoutingResultCode.ROUTING_TOO_LONG_FOR_BICYCLE,
                R.string.TXT_ROUTE_FAR_FORBIKE);

        messages.put(NK_RoutingResultCode.ROUTING_TOO_LONG_FOR_SCENIC,
                R.string.TXT_ROUTE_FAR_FORCURVY);

        messages.put(NK_RoutingResultCode.ROUTING_TOO_LONG_FOR_SHORT,
                R.string.TXT_ROUTE_FAR_FORSHORT);
    }

    /**
     * Returns a message ID for the specified error code
     * 
     * @param code
     * @return string resource ID of the message, or the unknown status message
     */
    public static int getErrorMessageRes(NK_RoutingResultCode code) {
        // Any unmapped code, including null, gets TXT_ERROR_STATUS_UNKNOWN.
        Integer res = messages.get(code);
        return res == null ? R.string.TXT_ERROR_STATUS_UNKNOWN : res;
    }
}
