/*
 * Content element that wraps one image and is handed to the visitor's image method.
 */
package com.rentatec.nk.iface;

public interface NK_IImageElement extends NK_IContentElement {

    public NK_IImage getImage();
}
