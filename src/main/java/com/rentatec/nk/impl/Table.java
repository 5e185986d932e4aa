/*
 * Represents a table content element with row and column counts and a content element in each
 * cell. accept passes this object to the visitor, so the visit overload for tables is chosen. The
 * counts use InvariantMethod descriptors. getElement uses a plain Method whose result
 * ContentFactory decodes as a ContentElement.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IContentElement;
import com.rentatec.nk.iface.NK_IContentVisitor;
import com.rentatec.nk.iface.NK_ITable;

public class Table extends ContentElement implements NK_ITable {
	@Override
	public int getClassId() {
		return InterfaceId.IF_TABLE.ordinal();
	}

	@Override
	public boolean accept(NK_IContentVisitor visitor) {
		return visitor.visit(this);
	}

	private static Method<Integer> getRowCount = new InvariantMethod<Integer>(0, IntegerFactory.factory);

	@Override
	public int getRowCount() {
		return getRowCount.query(this);
	}

	private static Method<Integer> getColumnCount = new InvariantMethod<Integer>(1, IntegerFactory.factory);

	@Override
	public int getColumnCount() {
		return getColumnCount.query(this);
	}

	private static Method<ContentElement> getElement = new Method<ContentElement>(2, ContentFactory.factory);

	/**
	 * Arguments are added in row, then column order.
	 */
	@Override
	public NK_IContentElement getElement(int row_index, int col_index) {
		ArgumentList args = new ArgumentList();
		args.add(row_index);
		args.add(col_index);
		return getElement.query(this, args);
	}

}
