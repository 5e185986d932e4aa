/*
 * Proxy for the POI catalog. It returns the root category, looks up categories by internal id or
 * by parent and child relation, lists the categories of a supplier, and reports an integer height.
 * Single categories come back as PoiCategory proxies. Lists come back as ObjectArray proxies from
 * PoiCategory.arrayFactory, which fetch their elements one index at a time.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCatalog;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_PoicatSupplier;

/**
 * This class offers access to characteristics of the installed POI catalog.
 */
public class PoiCatalog extends ObjectBase implements NK_IPoiCatalog {
	public static ResultFactory<PoiCatalog> factory = new Factory();
	
	/**
	 * Every descriptor here is a plain Method, with ids 0 to 5 in the order the getters appear.
	 */
	private static Method<PoiCategory> getRootCategory = new Method<>(0, PoiCategory.factory);
	/**
	 * List results use the array factory, so callers get an ObjectArray whose elements are decoded
	 * by PoiCategory.factory.
	 */
	private static Method<ObjectArray<NK_IPoiCategory>> getSubCategories = new Method<>(1, PoiCategory.arrayFactory);
	private static Method<PoiCategory> getParentCategory = new Method<>(2, PoiCategory.factory);
	private static Method<PoiCategory> getCategory = new Method<>(3, PoiCategory.factory);
	private static Method<ObjectArray<NK_IPoiCategory>> getCategories = new Method<>(4, PoiCategory.arrayFactory);
	private static Method<Integer> getHeight = new Method<>(5, IntegerFactory.factory);
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_POICATALOG.ordinal();
	}

	@Override
	public NK_IPoiCategory getRootCategory() {
		return getRootCategory.query(this);
	}
	
	@Override
	public NK_IObjectArray<NK_IPoiCategory> getSubCategories(NK_IPoiCategory parentPoiCategory) {
		ArgumentList args = new ArgumentList();
		// The category proxy itself is sent as the only argument. getParentCategory does the same
		// with the child.
		args.add(parentPoiCategory);
		return getSubCategories.query(this, args);
	}

	@Override
	public NK_IPoiCategory getParentCategory(NK_IPoiCategory subPoiCategory) {
		ArgumentList args = new ArgumentList();
		args.add(subPoiCategory);
		return getParentCategory.query(this, args);
	}

	@Override
	public NK_IPoiCategory getCategory(int internalId) {
		ArgumentList args = new ArgumentList();
		args.add(internalId);
		return getCategory.query(this, args);
	}

	@Override
	public NK_IObjectArray<NK_IPoiCategory> getCategories(NK_PoicatSupplier supplier) {
		ArgumentList args = new ArgumentList();
		// The supplier enum constant is the only argument.
		args.add(supplier);
		return getCategories.query(this, args);
	}

	@Override
	public int getHeight() {
		return getHeight.query(this);
	}
	
	private static class Factory extends ObjectFactory<PoiCatalog> {
		@Override
		public PoiCatalog create() {
			return new PoiCatalog();
		}
	}
}
