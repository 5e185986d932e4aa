/*
 * Display elements keyed by int. addDisplayElement takes a PNG file name and returns an int;
 * setVisibility and removeDisplayElement take an int element id.
 */
package com.rentatec.nk.iface;

public interface NK_IDisplayElementsManager extends NK_IObject {

    public boolean removeAll();

    public boolean setVisibility(int elementId, boolean show);

    public boolean initCustomElements(String fileName);

    public int addDisplayElement(String pngFileName);

    public boolean removeDisplayElement(int elementId);

    public boolean resetCustomElementsVisibility();

    public boolean advancedAutoCustomElementsVisibility();
}
