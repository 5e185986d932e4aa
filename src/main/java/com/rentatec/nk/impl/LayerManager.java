/*
 * Proxy that hands out the LayerSettings object for a given image type.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ILayerManager;
import com.rentatec.nk.iface.NK_ILayerSettings;
import com.rentatec.nk.iface.NK_ImageType;

public class LayerManager extends ObjectBase implements NK_ILayerManager
{
    public static ResultFactory<LayerManager> factory = new Factory();

    private static class Factory extends ObjectFactory<LayerManager>
    {
        @Override
        public LayerManager create()
        {
            return new LayerManager();
        }
    }

    
    private static Method<LayerSettings> getSettings = new Method<LayerSettings>(0, LayerSettings.factory);

    public LayerManager() {}
	
	public int getClassId()
	{
		return InterfaceId.IF_LAYERMANAGER.ordinal();
	}

	/**
	 * The image type is the only argument; each call builds a fresh ArgumentList, and
	 * LayerSettings.factory turns the reply into a LayerSettings proxy.
	 */
	public NK_ILayerSettings getSettings(NK_ImageType imageType)
	{
		ArgumentList args = new ArgumentList();
		args.add(imageType);
		return getSettings.query(this, args);
	}

}
