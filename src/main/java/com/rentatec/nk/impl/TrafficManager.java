/*
 * Controls a traffic service. It starts and stops it, sets auto mode and tolerable delay, keeps
 * avoidance preferences per event type, and hands out snapshots and the filter factory. Most calls
 * forward their arguments through a numbered Method descriptor via query on this object. start and
 * stop also drive a local DataSensor held for the life of the manager. Both are synchronized, so
 * stopping the old sensor and starting a new one happen under this object's monitor.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IDataBuffer;
import com.rentatec.nk.iface.NK_IDataSensor;
import com.rentatec.nk.iface.NK_ITrafficFilterFactory;
import com.rentatec.nk.iface.NK_ITrafficManager;
import com.rentatec.nk.iface.NK_ITrafficSnapshot;
import com.rentatec.nk.iface.NK_Time;
import com.rentatec.nk.iface.NK_TrafficAvoidance;

public class TrafficManager extends ObjectBase implements NK_ITrafficManager{
    public static ResultFactory<TrafficManager> factory = new TrafficManager.Factory();
    private static com.rentatec.nk.impl.Method<Boolean> start = new com.rentatec.nk.impl.Method<Boolean>(0,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> startDataBuffer = new com.rentatec.nk.impl.Method<Boolean>(1,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<DataBuffer> startCreateDataBuffer = new com.rentatec.nk.impl.Method<DataBuffer>(2,DataBuffer.factory);
    private static com.rentatec.nk.impl.Method<Boolean> stop = new com.rentatec.nk.impl.Method<Boolean>(3,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> setAutoMode = new com.rentatec.nk.impl.Method<Boolean>(4,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> getAutoMode = new com.rentatec.nk.impl.Method<Boolean>(5,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> setTolerableDelay = new com.rentatec.nk.impl.Method<Boolean>(6,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<NK_Time> getTolerableDelay = new com.rentatec.nk.impl.Method<NK_Time>(7,Time.factory);
    private static com.rentatec.nk.impl.Method<Boolean> setPreference = new com.rentatec.nk.impl.Method<Boolean>(8,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> setPreferenceIdentifier = new com.rentatec.nk.impl.Method<Boolean>(9,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<NK_TrafficAvoidance> getPreference = new com.rentatec.nk.impl.Method<NK_TrafficAvoidance>(10,new EnumFactory<NK_TrafficAvoidance> (NK_TrafficAvoidance.values()));
    private static com.rentatec.nk.impl.Method<TrafficSnapshot> createTrafficSnapshot = new com.rentatec.nk.impl.Method<TrafficSnapshot>(11,TrafficSnapshot.factory);
    private static com.rentatec.nk.impl.Method<TrafficFilterFactory> getTrafficFilterFactory = new InvariantMethod<TrafficFilterFactory>(12,TrafficFilterFactory.factory);
    /**
     * One DataSensor per manager, reused across start calls. It is stopped before each start and
     * on stop, and it is started only when the caller passes a sensor that is not a DataBuffer.
     */
    private DataSensor sensor = new DataSensor();

    private static class Factory extends ObjectFactory<TrafficManager>{
        @Override
        public TrafficManager create(){
            return new TrafficManager();
        }
    }
    @Override
    public int getClassId(){
        return InterfaceId.IF_TRAFFICMANAGER.ordinal();
    }
    /**
     * Chooses one of three paths by the sensor argument, after first stopping any earlier local
     * sensor. Null queries descriptor 0 with no arguments. A DataBuffer goes to descriptor 1. Any
     * other sensor makes descriptor 2 create a DataBuffer, then the local DataSensor feeds the
     * sensor into it. On that last path ret stays false unless the buffer is non-null and
     * DataSensor.start returns true.
     */
    @Override
    public synchronized boolean start(NK_IDataSensor sensor){
        boolean ret = false;
        this.sensor.stop();//stop previous
        if(sensor == null) ret = start.query(this);
        else if(sensor instanceof DataBuffer){
            ArgumentList args = new ArgumentList();
            args.add((NK_IDataBuffer)sensor);
            ret = startDataBuffer.query(this,args);
        }
        else{
            DataBuffer buffer = startCreateDataBuffer.query(this);
            if(buffer != null && this.sensor.start(sensor,buffer))ret = true;
        }
        return ret;
    }
    /**
     * The local sensor is stopped first. The returned boolean comes only from descriptor 3, and
     * DataSensor.stop has no result checked here.
     */
    @Override
    public synchronized boolean stop(){
        sensor.stop();
        return stop.query(this);
    }
    @Override
    public boolean setAutoMode(boolean autoMode){
        ArgumentList args = new ArgumentList();
        args.add(autoMode);
        return setAutoMode.query(this,args);
    }
    @Override
    public boolean getAutoMode(){
        return getAutoMode.query(this);
    }
    @Override
    public boolean setTolerableDelay(NK_Time allowedDelay){
        ArgumentList args = new ArgumentList();
        args.add(allowedDelay);
        return setTolerableDelay.query(this,args);
    }
    @Override
    public NK_Time getTolerableDelay(){
        return getTolerableDelay.query(this);
    }
    @Override
    public boolean setPreference(NK_TrafficAvoidance avoidanceLevel){
        ArgumentList args = new ArgumentList();
        args.add(avoidanceLevel);
        return setPreference.query(this,args);
    }
    /**
     * Per-event-type overload. The level is added before eventType and goes to descriptor 9, while
     * the one-argument form uses descriptor 8.
     */
    @Override
    public boolean setPreference(NK_TrafficAvoidance avoidanceLevel, int eventType){
        ArgumentList args = new ArgumentList();
        args.add(avoidanceLevel);
        args.add(eventType);
        return setPreferenceIdentifier.query(this,args);
    }
    /**
     * Reads the level for a single event type, with the result built by an EnumFactory over
     * NK_TrafficAvoidance.values() in declaration order.
     */
    @Override
    public NK_TrafficAvoidance getPreference(int eventType){
        ArgumentList args = new ArgumentList();
        args.add(eventType);
        return getPreference.query(this,args);
    }
    @Override
    public NK_ITrafficSnapshot createTrafficSnapshot(){
        return createTrafficSnapshot.query(this);
    }
    @Override
    public NK_ITrafficFilterFactory getTrafficFilterFactory(){
        return getTrafficFilterFactory.query(this);
    }
}
