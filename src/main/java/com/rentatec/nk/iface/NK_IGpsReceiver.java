/*
 * A position source that starts from an NMEA file name, a route snapshot or a data sensor, and can
 * be stopped. It holds an int speed camera look-ahead time, position listeners, and the last
 * processed and raw positions.
 */
package com.rentatec.nk.iface;

public interface NK_IGpsReceiver extends NK_IObject {

    public boolean start(String nmeaFileName);

    public boolean start(NK_IRouteSnapshot routeSnapShot);

    public boolean start(NK_IDataSensor dataSensor);

    public boolean stop();

    public int getSpeedCamLookAheadTime();

    public boolean setSpeedCamLookAheadTime(int time);

    public boolean attachListener(NK_IPositionListener listener);

    public boolean detachListener(NK_IPositionListener listener);

    public NK_IPosition getLastPosition();

    public NK_IPosition getLastRawPosition();
}
