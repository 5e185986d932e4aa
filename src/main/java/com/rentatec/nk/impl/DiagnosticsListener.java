/*
 * Turns incoming diagnostics events into calls on the user's listener. createEvent reads an event
 * code, and code 0 becomes a FeedWatchdog event whose doFire calls feedWatchdog; any other code
 * yields null.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IDiagnosticsListener;

import java.io.DataInputStream;
import java.io.IOException;

public class DiagnosticsListener extends Listener<NK_IDiagnosticsListener> {
  public DiagnosticsListener(int objectUid, NK_IDiagnosticsListener listener) {
    super(objectUid, listener);
  }

  @Override
  public Event createEvent(ClientControl control, DataInputStream in)
                           throws IOException {
    Event e;
    switch (in.readInt()) {
    case 0:  // feedWatchdog
      e = new FeedWatchdog();
      break;
      
    default:
      e = null;
    }
    return e;
  }
  
  /**
   * An inner class, so it can reach the enclosing listener both to fire the call and to report
   * itself as the target.
   */
  private class FeedWatchdog extends Event {
    @Override
    public void doFire() {
      DiagnosticsListener.this.getListener().feedWatchdog();
    }

    @Override
    public Listener<?> getTargetListener() {
      return DiagnosticsListener.this;
    }    
  }
}
