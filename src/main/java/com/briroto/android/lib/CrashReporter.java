package com.briroto.android.lib;

import com.briroto.android.hal.ErrorReporterBase;
import com.briroto.android.hal.GMutex;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

/**
 *  This class provides code to report exceptions and crashes
 */
final class CrashReporter extends ErrorReporterBase
{
	/**
	 *  Helper method which installs signal handling
	 */
	public static void install()
	{
		// At most one instance is created, and only when signal handlers are enabled. Later calls
		// do nothing.
		if ((null == CrashReporter.instance) && Debug.areSignalHandlersEnabled())
		{
			CrashReporter.instance = new CrashReporter();
		}
	}

	/**
	 *  Helper method which attaches a diagnostics manager to aid crash reporting
	 */
	public static void attachDiagnostics(GDiagnosticsManager diagnostics)
	{
		if (null != CrashReporter.instance)
		{
			CrashReporter.lock.block();
			try
			{
				// The first attached manager wins. Another attach is ignored until it is detached.
				if (null == CrashReporter.instance.diagnostics)
				{
					CrashReporter.instance.diagnostics = diagnostics;
				}
			}
			catch (Exception ex)
			{
				Debug.ex(ex, false);
			}
			// Exceptions are caught inside so the mutex is released after them.
			CrashReporter.lock.unblock();
		}
	}

	/**
	 *  Detaches a diagnostics manager which aids crash reporting
	 */
	public static void detachDiagnostics(GDiagnosticsManager diagnostics)
	{
		if (null != CrashReporter.instance)
		{
			CrashReporter.lock.block();
			try
			{
				// Only the currently attached manager can detach itself.
				if (CrashReporter.instance.diagnostics == diagnostics)
				{
					CrashReporter.instance.diagnostics = null;
				}
			}
			catch (Exception ex)
			{
				Debug.ex(ex, false);
			}
			CrashReporter.lock.unblock();
		}
	}

	/**
	 *  Creates a crash reporting object
	 */
	public CrashReporter()
	{
	}

	/**
	 *  Reports an exception
	 */
	public final void handle(String msg)
	{
		// The flag stops a failure during reporting from re-entering handle.
		if (false == this.reporting)
		{
			this.reporting = true;
			try
			{
				Debug.ex(msg, false);
				Debug.reportError(msg, Helpers.staticString("err"), true);
				if (null != this.diagnostics)
				{
					this.diagnostics.logEvent(Helpers.staticString("crash"));
				}
			}
			catch (Exception ex)
			{
				Debug.ex(ex, true);
			}
			this.reporting = false;
		}
	}

	// Members.
	private static CrashReporter instance;
	private static GMutex lock = HalFactory.createMutex();
	private GDiagnosticsManager diagnostics;
	private boolean reporting = false;
}
