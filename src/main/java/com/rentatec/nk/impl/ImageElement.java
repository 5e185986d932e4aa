/*
 * Content element holding one image, fetched through the target's cache by InvariantMethod.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IContentVisitor;
import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_IImageElement;

public class ImageElement extends ContentElement implements NK_IImageElement
{
    private static Method<Image> getImage = new InvariantMethod<Image>(0, Image.factory);

    public ImageElement() {}
	
	public int getClassId()
	{
		return InterfaceId.IF_IMAGEELEMENT.ordinal();
	}

	/**
	 * Visitor dispatch: hands this element to the visitor's visit overload and returns its answer.
	 */
	public boolean accept(NK_IContentVisitor contentVisitor)
	{
		return contentVisitor.visit(this);
	}

	public NK_IImage getImage()
	{
		return getImage.query(this);
	}

}
