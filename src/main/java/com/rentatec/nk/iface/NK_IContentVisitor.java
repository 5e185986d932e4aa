package com.rentatec.nk.iface;

/**
 * Visits the elements of a content tree.
 */
public interface NK_IContentVisitor {

    public boolean visit(NK_IContainer container);

    public boolean visit(NK_ITextElement text);

    public boolean visit(NK_IImageElement image);

    public boolean visit(NK_ITable table);
}
