/*
 * A curve ahead, as reported to position listeners, with its traffic sign image.
 */
package com.rentatec.nk.iface;

public interface NK_ICurveInfo extends NK_IObject {

    public NK_IImage getTrafficSign();
}
