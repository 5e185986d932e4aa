/*
 * Proxy for a grid of lanes in rows and columns. getRowCount and getColumnCount give the grid's
 * extent, getActiveRow picks one row, and getLane fetches a single cell as a Lane proxy.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ILane;
import com.rentatec.nk.iface.NK_ILaneInfo;

public class LaneInfo extends ObjectBase implements NK_ILaneInfo
{
    public static ResultFactory<LaneInfo> factory = new Factory();

    private static class Factory extends ObjectFactory<LaneInfo>
    {
        @Override
        public LaneInfo create()
        {
            return new LaneInfo();
        }
    }

    
    private static Method<Lane> getLane = new Method<Lane>(0, Lane.factory);
    private static Method<Integer> getActiveRow = new Method<Integer>(1, IntegerFactory.factory);
    private static Method<Integer> getRowCount = new Method<Integer>(2, IntegerFactory.factory);
    private static Method<Integer> getColumnCount = new Method<Integer>(3, IntegerFactory.factory);

    public LaneInfo() {}
	
	public int getClassId()
	{
		return InterfaceId.IF_LANEINFO.ordinal();
	}

	/**
	 * Row is added before column, fixing the argument order; no bounds are checked here, so a row
	 * equal to getRowCount() is still sent as is.
	 */
	public NK_ILane getLane(int row, int column)
	{
		ArgumentList args = new ArgumentList();
		args.add(row);
		args.add(column);
		return getLane.query(this, args);
	}

	public int getActiveRow()
	{
		return getActiveRow.query(this).intValue();
	}

	public int getRowCount()
	{
		return getRowCount.query(this).intValue();
	}

	public int getColumnCount()
	{
		return getColumnCount.query(this).intValue();
	}

}
