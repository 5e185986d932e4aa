/*
 * Immutable circle made of a centre in degrees and a radius given as a distance with its own unit;
 * the constructor checks neither value for null.
 */
package com.rentatec.nk.iface;

/**
 * A circle around a centre.
 */
public final class NK_Radius {

    private final NK_Coordinates center;
    private final NK_Distance radius;

    public NK_Radius(NK_Coordinates center, NK_Distance radius) {
        this.center = center;
        this.radius = radius;
    }

    public NK_Coordinates getCenter() {
        return center;
    }

    public NK_Distance getRadius() {
        return radius;
    }
}
