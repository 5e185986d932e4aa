/*
 * Diagnostics: clearing caches by NK_CacheClearType, logging at a level to an NK_ILogTarget or a
 * path until stopLogging, per-object log filters, int heap figures, and diagnostics listeners.
 */
package com.rentatec.nk.iface;

public interface NK_IDiagnostics extends NK_IObject {

    public boolean clearCache(NK_CacheClearType cacheClearType);

    public boolean startLogging(NK_LogLevel logLevel, NK_ILogTarget logTarget);

    public boolean startLogging(NK_LogLevel logLevel, String pathName);

    public boolean stopLogging();

    public boolean writeMessage(NK_LogLevel logLevel, String message);

    public boolean getLogFilter(NK_LogObject logObject);

    public boolean setLogFilter(NK_LogObject logObject, boolean enable);

    public int getMaxTotalHeap();

    public int getTotalHeap();

    public boolean attachListener(NK_IDiagnosticsListener diagnosticsListener);

    public boolean detachListener(NK_IDiagnosticsListener diagnosticsListener);
}
