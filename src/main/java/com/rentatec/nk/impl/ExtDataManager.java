/*
 * Proxy with a single call, getOvmReader, method id 0, whose reply is decoded by
 * OvmReader.factory.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IExtDataManager;
import com.rentatec.nk.iface.NK_IOvmReader;

public class ExtDataManager extends ObjectBase implements NK_IExtDataManager
{
	public static ResultFactory<ExtDataManager> factory = new Factory();

	private static class Factory extends ObjectFactory<ExtDataManager>
	{
		@Override
		public ExtDataManager create()
		{
			return new ExtDataManager();
		}
	}

	private static Method<OvmReader> getOvmReader = new Method<OvmReader>(0, OvmReader.factory);

	@Override
	public int getClassId()
	{
		return InterfaceId.IF_EXTDATAMANAGER.ordinal();
	}

	@Override
	public NK_IOvmReader getOvmReader()
	{
		return getOvmReader.query(this);
	}
}
