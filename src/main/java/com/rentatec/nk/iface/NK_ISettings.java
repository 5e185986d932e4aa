/*
 * Settings for the measurement unit, for the language with an optional speaker name, and for named
 * string values read with a default value.
 */
package com.rentatec.nk.iface;

public interface NK_ISettings extends NK_IObject {

    public boolean setMeasurementUnit(NK_MeasurementUnit measurementUnit);

    public NK_MeasurementUnit getMeasurementUnit();

    public boolean setLanguage(NK_Language language);

    public boolean setLanguage(NK_Language language, String speaker);

    public NK_Language getLanguage();

    public String readString(String name, String defaultValue);
}
