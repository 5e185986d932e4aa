/*
 * Client-side proxy for product and map-data information. Each public method forwards to a static
 * descriptor that pairs a call id with a factory for decoding the reply. Methods that take a
 * parameter pack it into an ArgumentList first. All descriptors but supports are InvariantMethod;
 * supports is a plain Method.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Date;
import com.rentatec.nk.iface.NK_IMapUnit;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IProductInformation;

public class ProductInformation extends ObjectBase implements NK_IProductInformation {

	private static class Factory extends ObjectFactory<ProductInformation> {

		@Override
		public ProductInformation create() {
			return new ProductInformation();
		}

	}

	/**
	 * Shared factory used wherever a reply carries a ProductInformation object.
	 */
	public static ResultFactory<ProductInformation> factory = new Factory();

	@Override
	public int getClassId() {
		return InterfaceId.IF_PRODUCTINFORMATION.ordinal();
	}
	
	/**
	 * The first constructor argument is the call id. Ids 0 to 8 are used here, one per descriptor,
	 * in declaration order.
	 */
	private static Method<String> getNaviKernelVersion = new InvariantMethod<String>(0, StringFactory.factory);

	public String getNaviKernelVersion() {
		return getNaviKernelVersion.query(this);
	}
	
	private static Method<String> getBuildNumber = new InvariantMethod<String>(1, StringFactory.factory);

	public String getBuildNumber() {
		return getBuildNumber.query(this);
	}
	
	private static Method<String> getChangelist = new InvariantMethod<String>(2, StringFactory.factory);

	public String getChangelist() {
		return getChangelist.query(this);
	}
	
	private static Method<String> getBuildTime = new InvariantMethod<String>(3, StringFactory.factory);

	public String getBuildTime() {
		return getBuildTime.query(this);
	}
	
	private static Method<String> getMapVersion = new InvariantMethod<String>(4, StringFactory.factory);

	public String getMapVersion() {
		return getMapVersion.query(this);
	}
	
	private static Method<String> getMapSupplier = new InvariantMethod<String>(5, StringFactory.factory);

	public String getMapSupplier() {
		return getMapSupplier.query(this);
	}
	
	/**
	 * The reply is decoded by MapUnit.arrayFactory into an array of map units rather than by a
	 * scalar factory.
	 */
	private static Method<ObjectArray<NK_IMapUnit>> getMapUnits = new InvariantMethod<ObjectArray<NK_IMapUnit>>(6, MapUnit.arrayFactory);

	public NK_IObjectArray<NK_IMapUnit> getMapUnits() {
		return getMapUnits.query(this);
	}
	
	private static Method<Boolean> supports = new Method<Boolean>(7, BooleanFactory.factory);

	/**
	 * The feature name is the only argument, and the Boolean reply is unboxed to the primitive
	 * return type.
	 */
	public boolean supports(String feature) {
		ArgumentList args = new ArgumentList();
		args.add(feature);
		return supports.query(this, args);
	}
	
	private static Method<NK_Date> getExpirationDate = new InvariantMethod<NK_Date>(8, Date.factory);

	/**
	 * Unlike the other InvariantMethod calls in this class, this one sends an argument, the name,
	 * with the query.
	 */
	public NK_Date getExpirationDate(String name) {
		ArgumentList args = new ArgumentList();
		args.add(name);
		return getExpirationDate.query(this, args);
	}

}
