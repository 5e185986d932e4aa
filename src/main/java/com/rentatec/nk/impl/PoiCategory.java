/*
 * Proxy for one POI category. Its name, identifier, supplier, icon and visibility are read
 * remotely, and setVisibility sends the new value and returns the Boolean reply. The class also
 * supplies the factories other proxies use to decode a single category, an array of categories, or
 * an iterator over them.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_PoicatSupplier;
import com.rentatec.nk.iface.NK_Visibility;

public class PoiCategory extends ObjectBase implements NK_IPoiCategory {
	public static ResultFactory<PoiCategory> factory = new Factory();
	/**
	 * Both collection factories hand PoiCategory.factory to the container, so each element is
	 * decoded as a PoiCategory. They read that field only when create runs.
	 */
	public static ResultFactory<ObjectArray<NK_IPoiCategory>> arrayFactory = new ArrayFactory();
	public static ResultFactory<ObjectIterator<NK_IPoiCategory>> iteratorFactory = new IteratorFactory();
	
	private static Method<String> getName = new Method<String>(0, StringFactory.factory);
	private static Method<Integer> getIdentifier = new Method<Integer>(1, IntegerFactory.factory);
	private static Method<Boolean> setVisibility = new Method<Boolean>(2, BooleanFactory.factory);
	/**
	 * Enum results are decoded by an EnumFactory given every constant of the enum.
	 */
	private static Method<NK_Visibility> getVisibility = new Method<NK_Visibility>(3, new EnumFactory<NK_Visibility>(NK_Visibility.values()));
	private static Method<NK_PoicatSupplier> getSupplier = new Method<NK_PoicatSupplier>(4, new EnumFactory<NK_PoicatSupplier>(NK_PoicatSupplier.values()));
	/**
	 * The icon arrives as an Image proxy, exposed through the NK_IImage interface.
	 */
	private static Method<Image> getIcon = new Method<Image>(5, Image.factory);
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_POICATEGORY.ordinal();
	}

	@Override
	public String getName() {
		return getName.query(this);
	}

	@Override
	public int getIdentifier() {
		return getIdentifier.query(this);
	}
	
	@Override
	public boolean setVisibility(NK_Visibility visibility) {
		ArgumentList args = new ArgumentList();
		// The visibility constant is sent as the only argument.
		args.add(visibility);
		return setVisibility.query(this, args);
	}

	@Override
	public NK_Visibility getVisibility() {
		return getVisibility.query(this);
	}

	@Override
	public NK_PoicatSupplier getSupplier() {
		return getSupplier.query(this);
	}

	@Override
	public NK_IImage getIcon() {
		return getIcon.query(this);
	}
	
	private static class Factory extends ObjectFactory<PoiCategory> {
		@Override
		public PoiCategory create() {
			return new PoiCategory();
		}
	}
	
	private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_IPoiCategory>> {
		@Override
		public ObjectArray<NK_IPoiCategory> create() {
			return new ObjectArray<>(factory);
		}
	}
	
	private static class IteratorFactory extends ObjectFactory<ObjectIterator<NK_IPoiCategory>> {
		@Override
		public ObjectIterator<NK_IPoiCategory> create() {
			return new ObjectIterator<>(factory);
		}
	}
}
