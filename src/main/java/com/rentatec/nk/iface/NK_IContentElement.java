package com.rentatec.nk.iface;

/**
 * A part of a content tree; accept hands it to the visitor method for its kind.
 */
public interface NK_IContentElement extends NK_IObject {

    public boolean accept(NK_IContentVisitor visitor);
}
