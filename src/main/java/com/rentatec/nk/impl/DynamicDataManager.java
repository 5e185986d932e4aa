/*
 * Starts and stops dynamic data feeds for each NK_DynamicDataType. A sensor that is a DataBuffer
 * is sent as it is. Any other sensor gets a new DataBuffer requested for it, and the local
 * DataSensor slot for that type is started with the sensor and the buffer. start and stop are
 * synchronized, so one call's stop-then-start of a slot cannot interleave with another's.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_DynamicDataType;
import com.rentatec.nk.iface.NK_IDataBuffer;
import com.rentatec.nk.iface.NK_IDataSensor;
import com.rentatec.nk.iface.NK_IDynamicDataManager;

public class DynamicDataManager extends ObjectBase implements NK_IDynamicDataManager
{
	public static ResultFactory<DynamicDataManager> factory = new Factory();

	private static class Factory extends ObjectFactory<DynamicDataManager>
	{
		@Override
		public DynamicDataManager create()
		{
			return new DynamicDataManager();
		}
	}

	private static Method<Boolean> startDataBuffer = new Method<Boolean>(0, BooleanFactory.factory);
	private static Method<DataBuffer> startCreateDataBuffer = new Method<DataBuffer>(1, DataBuffer.factory);
	private static Method<Boolean> stop = new Method<Boolean>(2, BooleanFactory.factory);

	/**
	 * Holds one slot per enum constant, indexed by ordinal; the length is fixed when the object is
	 * constructed.
	 */
	private DataSensor[] sensors;

	public DynamicDataManager()
	{
		int n = NK_DynamicDataType.values().length;

		sensors = new DataSensor[n];

		for (int i = 0; i < n; ++i)
			sensors[i] = new DataSensor();
	}

	@Override
	public int getClassId()
	{
		return InterfaceId.IF_DYNAMICDATAMANAGER.ordinal();
	}

	@Override
	public synchronized boolean start(NK_DynamicDataType dataType, NK_IDataSensor dataSensor)
	{
		boolean result = true;

		// The type's slot is stopped first on every path, including a null sensor, so an earlier
		// local feed for that type never outlives a new start.
		sensors[dataType.ordinal()].stop();

		// A null sensor returns false with no remote call, but only after the slot above has been
		// stopped.
		if (dataSensor == null)
			result = false;
		else
		{
			ArgumentList arguments;

			if (dataSensor instanceof DataBuffer)
			{
				arguments = new ArgumentList();
				arguments.add(dataType);
				arguments.add((NK_IDataBuffer)dataSensor);

				result = startDataBuffer.query(this, arguments);
			}
			else
			{
				DataBuffer buffer;

				arguments = new ArgumentList();
				arguments.add(dataType);

				// If no buffer comes back, result stays false and the slot is left stopped.
				buffer = startCreateDataBuffer.query(this, arguments);

				result = false;

				if (buffer != null)
					result = sensors[dataType.ordinal()].start(dataSensor, buffer);
			}
		}

		return result;
	}

	@Override
	public synchronized boolean stop(NK_DynamicDataType dataType)
	{
		// The local slot is stopped before the stop request is sent; the return value is the
		// remote reply.
		sensors[dataType.ordinal()].stop();

		ArgumentList arguments = new ArgumentList();

		arguments.add(dataType);

		return stop.query(this, arguments);
	}
}
