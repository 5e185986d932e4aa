/*
 * Maps an NK_ImageType to its layer settings; unlike its neighbours, it does not extend
 * NK_IObject.
 */
package com.rentatec.nk.iface;

public interface NK_ILayerManager {

    public NK_ILayerSettings getSettings(NK_ImageType type);
}
