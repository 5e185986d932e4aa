package com.rentatec.navigator_select.util;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IViewControl;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

/**
 * Follows the panning of a map and asks its callback to reload its content once the map centre
 * has left the area of the last request.
 */
public class MapPanningAdapter {

    public interface MapPanningCallback {
        /** True when the centre has moved far enough from the last request to need new content. */
        boolean isPanningDistanceEnough(NK_Coordinates centerPosition);

        void onUpdateContent();
    }

    private final MapPanningCallback callback;
    private final NK_IViewControl viewControl;

    public MapPanningAdapter(MapPanningCallback callback, NK_IViewControl viewControl) {
        this.callback = callback;
        this.viewControl = viewControl;
    }

    public void onPanning(NK_ScreenCoordinates screenCoordinates) {
        NK_Coordinates center = viewControl.getPosition(viewControl.getCenter());
        if (center != null && callback.isPanningDistanceEnough(center)) {
            callback.onUpdateContent();
        }
    }
}
