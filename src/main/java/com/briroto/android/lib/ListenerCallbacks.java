package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * Callbacks used to notify an owner about batch requests.
 */
interface ListenerCallbacks extends GCommon {

    /**
     * Update notification for a batch request.
     *
     * @param batch the batch request
     */
    void onUpdate(BatchRequest batch);

    /**
     * Event notification for a batch request.
     *
     * @param batch the batch request
     */
    void onEvent(BatchRequest batch);

    /**
     * Error notification.
     *
     * @param id the ID of the failed request
     */
    void onError(String id);
}
