package com.rentatec.nk.iface;

/**
 * A corridor along the route: its length and half its width.
 */
public final class NK_Corridor {

    private final NK_Distance length;
    private final NK_Distance halfWidth;

    public NK_Corridor(NK_Distance length, NK_Distance halfWidth) {
        this.length = length;
        this.halfWidth = halfWidth;
    }

    public NK_Distance getLength() {
        return length;
    }

    public NK_Distance getHalfWidth() {
        return halfWidth;
    }
}
