package com.rentatec.nk.iface;

/**
 * A point or a size in pixels.
 */
public final class NK_ScreenCoordinates {

    private final int x;
    private final int y;

    public NK_ScreenCoordinates(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
