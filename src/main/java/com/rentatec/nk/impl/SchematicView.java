/*
 * Proxy for a schematic view that exposes its enum type and its branches. Each is fetched by
 * passing this object to a static Method descriptor with its own result factory.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IBranch;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ISchematicView;
import com.rentatec.nk.iface.NK_SchematicViewType;

public class SchematicView
	extends ObjectBase
	implements NK_ISchematicView
{

	static public ResultFactory<SchematicView> factory = new Factory();
	
	private static Method<NK_SchematicViewType> getType = new Method<NK_SchematicViewType>(0, new EnumFactory<NK_SchematicViewType>(NK_SchematicViewType.values()));
	/**
	 * Branches come back as an ObjectArray built by Branch.arrayFactory and are returned through
	 * the NK_IObjectArray interface.
	 */
	private static Method<ObjectArray<NK_IBranch>> getBranches = new Method<ObjectArray<NK_IBranch>>(1, Branch.arrayFactory);
	
	
	@Override
	public int getClassId()
	{
		// This is the ordinal of the InterfaceId constant, so it shifts if that enum is reordered.
		return InterfaceId.IF_SCHEMATICVIEW.ordinal();
	}

	
	@Override
	public NK_SchematicViewType getType()
	{
		return getType.query(this);
	}

	
	@Override
	public NK_IObjectArray<NK_IBranch> getBranches()
	{
		return getBranches.query(this);
	}

	private static class Factory
		extends ObjectFactory<SchematicView>
	{

		@Override
		public SchematicView create()
		{
			return new SchematicView();
		}
		
	}
	
}
