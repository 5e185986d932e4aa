package com.rentatec.navigator_select.hmi.rs;

import android.graphics.Bitmap;

/**
 * A POI shown on the camera view: its bearing from the viewer, its place on screen while visible,
 * and its icon and labels.
 */
public class PoiMarker {

    /** Bearing of the POI from the viewer, in degrees. */
    public float angle;
    /** Position on screen, valid while visible. */
    public float x;
    public float y;
    public boolean visible;
    public Bitmap icon;
    public String name;
    public String address;
    /** 1 marks the searched destination, 0 any other POI. */
    public int type;
    public boolean alwaysShowLabel;
}
