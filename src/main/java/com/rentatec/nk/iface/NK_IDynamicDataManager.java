/*
 * Starts and stops feeding one kind of dynamic data from a data sensor.
 */
package com.rentatec.nk.iface;

public interface NK_IDynamicDataManager extends NK_IObject {

    public boolean start(NK_DynamicDataType dataType, NK_IDataSensor dataSensor);

    public boolean stop(NK_DynamicDataType dataType);
}
