/*
 * Pumps bytes from a sensor into a data buffer on a background thread that the constructor starts.
 * start and stop hand a sensor and a buffer to that thread through synchronized fields and a stop
 * flag. The thread waits for data, then either copies up to 32 bytes into the buffer or switches
 * to the current sensor.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IDataSensor;
import com.rentatec.nk.iface.NK_WaitState;

public class DataSensor implements Runnable {
  private NK_IDataSensor sensor;
  private DataBuffer buffer;
  /**
   * Set by stop, so the loop drops its sensor even if the last wait on it succeeded.
   */
  private boolean stopped;
  private Thread thread;
  
  public DataSensor() {
    thread = new Thread(this, "DataSensor");
    thread.start();
  }
  
  public synchronized boolean start(NK_IDataSensor sensor, DataBuffer buffer) {
    boolean started = sensor.suspend(false);
    if (started) {
      this.sensor = sensor;
      this.buffer = buffer;
      notifyAll();
    }
    return started;
  }
  
  public synchronized void stop() {
    if (sensor != null) {
      sensor.suspend(true);
      stopped = true;
    }
    sensor = null;
    buffer = null;
  }
  
  @Override
  public void run() {
    byte[] data = new byte[32];
    try {
      // Sensor that we are waiting for data from
      NK_IDataSensor nkSensor = null;
      // State of waiting for data
      NK_WaitState state = null;
      while (!thread.isInterrupted()) {
        if (nkSensor != null)
          state = nkSensor.waitForData(Integer.MAX_VALUE);
        synchronized (this) {
          // The first pass (state still null), a failed wait and a pending stop all lead here
          // instead of to a read, so data is read only after a successful wait on the sensor
          // already taken over.
          if (stopped || state != NK_WaitState.WAIT_SUCCESS) {
            state = null;
            stopped = false;
            // Take over the current sensor; without one, wait
            // until start() provides it.
            nkSensor = sensor;
            if (nkSensor == null)
              wait();
          }
          else {
            int numBytes = nkSensor.readData(data);
            buffer.writeData(data, numBytes);
          }
        }
      }
    }
    catch (InterruptedException e) {
      // Ignore, just leave the loop
    }
  }
}
