/*
 * Represents a text content element with its text, style and scope; the style and scope are
 * decoded as enums. accept passes this object to the visitor, so the visit overload for text
 * elements is chosen. The descriptors are numbered 0 to 2.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IContentVisitor;
import com.rentatec.nk.iface.NK_ITextElement;
import com.rentatec.nk.iface.NK_TextScope;
import com.rentatec.nk.iface.NK_TextStyle;

public class TextElement extends ContentElement implements NK_ITextElement {
	@Override
	public int getClassId() {
		return InterfaceId.IF_TEXTELEMENT.ordinal();
	}

	@Override
	public boolean accept(NK_IContentVisitor visitor) {
		return visitor.visit(this);
	}

	private static Method<String> getText = new Method<String>(0, StringFactory.factory);

	@Override
	public String getText() {
		return getText.query(this);
	}

	private static Method<NK_TextStyle> getTextStyle = new Method<NK_TextStyle>(1, new EnumFactory<NK_TextStyle>(NK_TextStyle.values()));

	@Override
	public NK_TextStyle getTextStyle() {
		return getTextStyle.query(this);
	}

	private static Method<NK_TextScope> getTextScope = new Method<NK_TextScope>(2, new EnumFactory<NK_TextScope>(NK_TextScope.values()));

	@Override
	public NK_TextScope getTextScope() {
		return getTextScope.query(this);
	}
}
