/*
 * Drives a remote diagnostics object. Logging, log filters, cache clearing and the heap figures
 * are each sent as a numbered method with their arguments in call order, and the reply is unboxed.
 * A listener is attached by wrapping it in a DiagnosticsListener keyed to this object's unique id
 * and detached by looking that wrapper up again.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_CacheClearType;
import com.rentatec.nk.iface.NK_IDiagnostics;
import com.rentatec.nk.iface.NK_IDiagnosticsListener;
import com.rentatec.nk.iface.NK_ILogTarget;
import com.rentatec.nk.iface.NK_LogLevel;
import com.rentatec.nk.iface.NK_LogObject;

public class Diagnostics extends ObjectBase implements NK_IDiagnostics {
  public static ResultFactory<Diagnostics> factory = new Factory();
  
  /**
   * Ids 0 and 1 belong to listener attach and detach, so logging starts at 2; this class sends no
   * method with id 3.
   */
  private static AttachListener attachListener = new AttachListener(0);
  private static DetachListener detachListener = new DetachListener(1);
  private static Method<Boolean> startLogging = new Method<>(2, BooleanFactory.factory);
  private static Method<Boolean> stopLogging = new Method<>(4, BooleanFactory.factory);
  private static Method<Boolean> writeMessage = new Method<>(5, BooleanFactory.factory);
  private static Method<Boolean> setLogFilter = new Method<>(6, BooleanFactory.factory);
  private static Method<Boolean> getLogFilter = new Method<>(7, BooleanFactory.factory);
  private static Method<Boolean> clearCache = new Method<>(8, BooleanFactory.factory);
  /**
   * The two heap figures use InvariantMethod, as Container.getCount does, unlike the other queries
   * here.
   */
  private static Method<Integer> getTotalHeap = new InvariantMethod<>(9, IntegerFactory.factory);
  private static Method<Integer> getMaxTotalHeap = new InvariantMethod<>(10, IntegerFactory.factory);
  
  public Diagnostics() {}
  
  @Override
  public int getClassId() {
    return InterfaceId.IF_DIAGNOSTICS.ordinal();
  }

  @Override
  public boolean attachListener(NK_IDiagnosticsListener listener) {
    // The wrapper carries this object's unique id together with the user's listener, which is the
    // pair that Listener.matches is checked against during detach.
    return attachListener.query(this, new DiagnosticsListener(getUniqueId(), listener));
  }

  @Override
  public boolean detachListener(NK_IDiagnosticsListener listener) {
    return detachListener.query(this, listener);
  }

  @Override
  public boolean startLogging(NK_LogLevel level, String filePath) {
    // Arguments are sent in the order they are added: the level, then the file path.
    ArgumentList args = new ArgumentList();
    args.add(level);
    args.add(filePath);
    return startLogging.query(this, args).booleanValue();
  }

  @Override
  public boolean startLogging(NK_LogLevel level, NK_ILogTarget target) {
    return false;
  }

  @Override
  public boolean stopLogging() {
    return stopLogging.query(this).booleanValue();
  }

  @Override
  public boolean writeMessage(NK_LogLevel level, String message) {
    ArgumentList args = new ArgumentList();
    args.add(level);
    args.add(message);
    return writeMessage.query(this, args).booleanValue();
  }

  @Override
  public boolean setLogFilter(NK_LogObject obj, boolean log) {
    ArgumentList args = new ArgumentList();
    args.add(obj);
    args.add(log);
    return setLogFilter.query(this, args).booleanValue();
  }

  @Override
  public boolean getLogFilter(NK_LogObject obj) {
    // The filter state comes back through the same Boolean factory that the setters use.
    ArgumentList args = new ArgumentList();
    args.add(obj);
    return getLogFilter.query(this, args).booleanValue();
  }

  @Override
  public boolean clearCache(NK_CacheClearType cache) {
    ArgumentList args = new ArgumentList();
    args.add(cache);
    return clearCache.query(this, args).booleanValue();
  }

  @Override
  public int getTotalHeap() {
    return getTotalHeap.query(this).intValue();
  }

  @Override
  public int getMaxTotalHeap() {
    return getMaxTotalHeap.query(this).intValue();
  }

  private static class Factory extends ObjectFactory<Diagnostics> {
    @Override
    public Diagnostics create() {
      return new Diagnostics();
    }
  }
}
