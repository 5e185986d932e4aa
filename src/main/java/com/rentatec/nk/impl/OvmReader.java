/*
 * Proxy for reading .ovm files on the remote side. Each call sends the file name as its only
 * argument. One call returns whether the file has scenic routes; the other returns the routes as
 * an ObjectArray whose elements are fetched on demand.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IOvmReader;
import com.rentatec.nk.iface.NK_IScenicRoute;

/** 
 * Access to .ovm files
 */
public class OvmReader extends ObjectBase implements NK_IOvmReader {

	/**
	 * The nested Factory adds no parsing beyond the object header that ObjectFactory reads.
	 */
	public static ResultFactory<OvmReader> factory = new Factory();

	private static Method<Boolean> hasScenicRoutes = new Method<Boolean>(0, BooleanFactory.factory);
	private static Method<ObjectArray<NK_IScenicRoute>> loadScenicRoutes = new Method<ObjectArray<NK_IScenicRoute>>(1, ScenicRoute.arrayFactory);
	
	public OvmReader() {
	}
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_OVMREADER.ordinal();
	}

	@Override
	public boolean hasScenicRoutes(String ovmFile) {
		ArgumentList args = new ArgumentList();
		args.add(ovmFile);
		return hasScenicRoutes.query(this, args);
	}

	@Override
	public NK_IObjectArray<NK_IScenicRoute> loadScenicRoutes(String ovmFile) {
		ArgumentList args = new ArgumentList();
		args.add(ovmFile);
		return loadScenicRoutes.query(this, args);
	}
	
	private static class Factory extends ObjectFactory<OvmReader> {
		@Override
		public OvmReader create() {
			return new OvmReader();
		}
	}
}
