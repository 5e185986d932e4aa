/*
 * Detaches a listener on the server through a configurable method id. It finds the local Listener
 * wrapper for the object's unique id and the user's listener, invalidates it, sends its listener
 * id, and returns the server's Boolean answer, or false if no wrapper was found or it was not
 * invalidated.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IListenerBase;

public class DetachListener {
  private Method<Boolean> method;
  
  public DetachListener(int methodId) {
    method = new Method<>(methodId, BooleanFactory.factory);
  }
  
  public boolean query(ObjectBase object, NK_IListenerBase listener) {
    return query(object, listener, -1);
  }
  
  public boolean query(ObjectBase object, NK_IListenerBase listener, int id) {
    boolean result = false;
    int listenerUid = object.getUniqueId(id);
    Listener<?> toRemove = object.getControl().getListener(listenerUid, listener);
    // Only detach on the server if the listener exists and
    // could be invalidated.
    if (toRemove != null && toRemove.invalidate(object.getControl())) {
      ArgumentList args = new ArgumentList();
      args.add(toRemove.getListenerId());
      result = method.query(object, args).booleanValue();
    }
    return result;
  }
}
