/*
 * Process-wide holder for the application Context, app name and version, and a Handler bound to
 * the looper of the thread that constructs the instance. A subclass creates the instance and must
 * call setInstance before getInstance is used; getInstance asserts on null. Callers can check
 * isNullInstance first. BaseListener and BaseNotifier reach the application context through this
 * singleton.
 */
package org.syvirel.common.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.Locale;

import junit.framework.Assert;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

public class BaseContext {
	protected final String TAG = Utils.getTag(this);
	private static BaseContext sInstance = null;
	private final Handler mHandler = new Handler();
	private final Context mContext;
	private final String mAppName;
	private final String mAppVersion;
	private ResourceIdHelper mResourceIdHelper = null;

	protected BaseContext(Context applicationContext, String appName,
			String appVersion) {
		CommonLogger.i(TAG, "creating context for " + appName + ", v"
				+ appVersion);

		mContext = applicationContext;
		this.mAppName = appName;
		this.mAppVersion = appVersion;
	}

	protected static void setInstance(BaseContext instance) {
		// A null argument fails the assertion with AssertionFailedError, so sInstance is never
		// reset to null.
		Assert.assertNotNull(instance);
		sInstance = instance;
	}

	public static boolean isNullInstance() {
		return sInstance == null;
	}

	public static BaseContext getInstance() {
		Assert.assertNotNull(sInstance);
		return sInstance;
	}

	public Context getApplication() {
		return mContext;
	}

	public String getAppName() {
		return mAppName;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	/**
	 * For name "App" and version "1.2" this gives "App 1.2 (Maker Model; Android 9; en_US)", where
	 * the device and locale parts come from Build and the default Locale.
	 */
	public String getUserAgent() {
		return getAppName()
				+ " "
				+ getAppVersion()
				+ " ("
				+ Build.MANUFACTURER
				+ " "
				+ Build.MODEL
				+ "; Android "
				+ Build.VERSION.RELEASE + "; "
				+ Locale.getDefault().toString() + ")";
	}

	public Context getContext() {
		return mContext;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public ResourceIdHelper getResourceIdHelper() {
		// Created on the first call with an empty string, then reused.
		if (mResourceIdHelper == null) {
			mResourceIdHelper = new ResourceIdHelper("");
		}
		return mResourceIdHelper;
	}
}
