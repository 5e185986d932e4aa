/*
 * Immutable int speed paired with its NK_MeasurementUnit, shaped like NK_Distance; nothing is
 * converted or checked.
 */
package com.rentatec.nk.iface;

/**
 * A speed in a unit.
 */
public final class NK_Speed {

    private final int value;
    private final NK_MeasurementUnit unit;

    public NK_Speed(int value, NK_MeasurementUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public int getValue() {
        return value;
    }

    public NK_MeasurementUnit getUnit() {
        return unit;
    }
}
