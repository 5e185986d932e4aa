/*
 * Content element that holds a counted list of child elements, fetched by index.
 */
package com.rentatec.nk.iface;

public interface NK_IContainer extends NK_IContentElement {

    public int getCount();

    public NK_IContentElement getElement(int index);
}
