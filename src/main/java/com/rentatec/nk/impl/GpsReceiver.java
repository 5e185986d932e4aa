/*
 * Client-side proxy for a GPS receiver: each public method passes itself, and any arguments packed
 * into an ArgumentList, to one of the static Method descriptors, which pair a numeric id with the
 * factory that builds the reply. Every start overload, and stop, first stops the local DataSensor.
 * For a sensor that is not a DataBuffer, the proxy first obtains a DataBuffer through
 * startCreateDataBuffer and then lets the local DataSensor start with that sensor and buffer. The
 * start and stop methods are synchronized so these steps do not interleave between threads.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IDataBuffer;
import com.rentatec.nk.iface.NK_IDataSensor;
import com.rentatec.nk.iface.NK_IGpsReceiver;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IPositionListener;
import com.rentatec.nk.iface.NK_IRouteSnapshot;

public class GpsReceiver extends ObjectBase implements NK_IGpsReceiver
{
    public static ResultFactory<GpsReceiver> factory = new Factory();

    private static class Factory extends ObjectFactory<GpsReceiver>
    {
        @Override
        public GpsReceiver create()
        {
            return new GpsReceiver();
        }
    }

    
    /**
     * Ids 0 to 11 run in declaration order; the id, not the field name, selects the call, so
     * changing a number changes which call is made.
     */
    private static AttachListener attachListener = new AttachListener(0);
    private static DetachListener detachListener = new DetachListener(1);
    private static Method<Boolean> start = new Method<Boolean>(2, BooleanFactory.factory);
    private static Method<Boolean> startDataBuffer = new Method<Boolean>(3, BooleanFactory.factory);
    private static Method<DataBuffer> startCreateDataBuffer = new Method<DataBuffer>(4, DataBuffer.factory);
    private static Method<Boolean> startFile = new Method<Boolean>(5, BooleanFactory.factory);
    private static Method<Boolean> startRoute = new Method<Boolean>(6, BooleanFactory.factory);
    private static Method<Boolean> stop = new Method<Boolean>(7, BooleanFactory.factory);
    private static Method<Position> getLastPosition = new Method<Position>(8, Position.factory);
    private static Method<Position> getLastRawPosition = new Method<Position>(9, Position.factory);
    private static Method<Boolean> setSpeedCamLookAheadTime = new Method<Boolean>(10, BooleanFactory.factory);
    private static Method<Integer> getSpeedCamLookAheadTime = new Method<Integer>(11, IntegerFactory.factory);

    
    /**
     * Local sensor used only on the non-DataBuffer path of start(NK_IDataSensor), though every
     * start overload and stop call its stop().
     */
    private DataSensor sensor = new DataSensor();
    
    public GpsReceiver() {}
	
	public int getClassId()
	{
		return InterfaceId.IF_GPSRECEIVER.ordinal();
	}
	
	public boolean attachListener(NK_IPositionListener listener)
	{
		// The caller's listener is wrapped in a PositionListener tagged with this object's unique
		// id; detachListener hands over the bare listener instead.
		return attachListener.query(this, new PositionListener(getUniqueId(), listener));
	}

	public boolean detachListener(NK_IPositionListener listener)
	{
		return detachListener.query(this, listener);
	}

	public synchronized boolean start(NK_IDataSensor sensor)
	{
		this.sensor.stop();
		
        // A null sensor starts the receiver with no arguments.
        if (sensor == null) {
            return start.query(this).booleanValue();
        } else if (sensor instanceof DataBuffer) {
            ArgumentList args = new ArgumentList();
            args.add((NK_IDataBuffer)sensor);
            return startDataBuffer.query(this, args).booleanValue();
        } else {
            // Any other sensor: a buffer is requested first; if none comes back the result is
            // false and the local sensor is not started, otherwise the result is what
            // this.sensor.start reports.
            DataBuffer buffer = startCreateDataBuffer.query(this);
            return (buffer != null) && this.sensor.start(sensor, buffer);
        }
	}

	public synchronized boolean start(String filename)
	{
		this.sensor.stop();
		ArgumentList args = new ArgumentList();
		args.add(filename);
		return startFile.query(this, args).booleanValue();
	}

	public synchronized boolean start(NK_IRouteSnapshot route)
	{
		this.sensor.stop();
		ArgumentList args = new ArgumentList();
		args.add(route);
		return startRoute.query(this, args).booleanValue();
	}

	public synchronized boolean stop()
	{
		this.sensor.stop();
		return stop.query(this).booleanValue();
	}

	public NK_IPosition getLastPosition()
	{
		return getLastPosition.query(this);
	}

	public NK_IPosition getLastRawPosition()
	{
		return getLastRawPosition.query(this);
	}

	public boolean setSpeedCamLookAheadTime(int seconds)
	{
		ArgumentList args = new ArgumentList();
		args.add(seconds);
		return setSpeedCamLookAheadTime.query(this, args).booleanValue();
	}

	public int getSpeedCamLookAheadTime()
	{
		return getSpeedCamLookAheadTime.query(this).intValue() ;
	}

}
