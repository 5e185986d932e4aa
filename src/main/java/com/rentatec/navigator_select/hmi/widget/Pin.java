/*
 * Holds a map pin's geographic position and last on-screen offsets beside its image, and lets a
 * size set through setPinX and setPinY replace normal measuring.
 */
package com.rentatec.navigator_select.hmi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A pin placed on the map: its geographic position, its last position on screen (left and top
 * margin) and the size of its image.
 */
public class Pin extends ImageView {

    private float latitude;
    private float longitude;
    /**
     * Kept for callers; nothing in this class reads it besides the getter.
     */
    private int lastX;
    private int lastY;
    private int pinX;
    private int pinY;

    public Pin(Context context) {
        super(context);
    }

    public Pin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public int getLastX() {
        return lastX;
    }

    public void setLastX(int lastX) {
        this.lastX = lastX;
    }

    public int getLastY() {
        return lastY;
    }

    public void setLastY(int lastY) {
        this.lastY = lastY;
    }

    /**
     * Read only in onMeasure, so a new value applies from the next measure pass.
     */
    public void setPinX(int pinX) {
        this.pinX = pinX;
    }

    public void setPinY(int pinY) {
        this.pinY = pinY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes must be positive for the fixed size to apply; e.g. pinX 40 with pinY 0 falls
        // back to the image view's own measuring.
        if (pinX > 0 && pinY > 0) {
            setMeasuredDimension(pinX, pinY);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
