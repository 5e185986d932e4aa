package com.rentatec.nk.iface;

/**
 * Told of each new position and of speed cameras and curves ahead.
 */
public interface NK_IPositionListener extends NK_IListenerBase {

    public void positionUpdated(NK_IPosition position);

    public void speedCameraDetected(NK_ISpeedCamera camera);

    public void curveDetected(NK_ICurveInfo curve);
}
