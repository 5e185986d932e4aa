/*
 * Receives the local broadcasts sent by BaseNotifier and turns each one into a reflective call on
 * a registered receiver object. The notification type names the method, and the parameters carried
 * choose the overload by parameter count. Notifications that arrive before registerReceiver are
 * logged and dropped. unregisterReceiver looks up the manager through BaseContext, so that
 * singleton must be set. Unchecked exceptions thrown by the receiver's method propagate out of
 * onReceive. Other failures are logged, and in debug mode they also fail an assertion.
 */
package org.syvirel.common.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Method;

import junit.framework.Assert;

import org.syvirel.common.CommonConstants;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

public class BaseListener {
	protected  String TAG = Utils.getTag(this);
	private Object mReceiver;

	private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra(BaseNotifier.sType);
			CommonLogger
					.v(TAG, "Internal notification received: " + type);

			if (mReceiver == null) {
				CommonLogger
						.w(TAG, "Receiver not registered - ignoring");
				return;
			}

			boolean hasParam1 = intent.hasExtra(BaseNotifier.sParam1);
			// BaseNotifier always puts the type extra, so its broadcasts have non-null extras.
			Object param1 = intent.getExtras().get(BaseNotifier.sParam1);
			boolean hasParam2 = intent.hasExtra(BaseNotifier.sParam2);
			Object param2 = intent.getExtras().get(BaseNotifier.sParam2);
			boolean hasParam3 = intent.hasExtra(BaseNotifier.sParam3);
			Object param3 = intent.getExtras().get(BaseNotifier.sParam3);
			boolean hasParam4 = intent.hasExtra(BaseNotifier.sParam4);
			Object param4 = intent.getExtras().get(BaseNotifier.sParam4);
			boolean hasParam5 = intent.hasExtra(BaseNotifier.sParam5);
			Object param5 = intent.getExtras().get(BaseNotifier.sParam5);

			// The count is the highest-numbered param present, not how many are present. A
			// broadcast with only param3 counts as 3 parameters, and params 1 and 2 are passed as
			// null.
			int numParams = 0;
			if (hasParam5) {
				numParams = 5;
			} else if (hasParam4) {
				numParams = 4;
			} else if (hasParam3) {
				numParams = 3;
			} else if (hasParam2) {
				numParams = 2;
			} else if (hasParam1) {
				numParams = 1;
			}

			// getMethods lists public methods, including inherited ones, and argument types are
			// not checked beforehand. If an invoke fails without rethrowing, the loop moves on to
			// the next method with the same name and count.
			Method[] methods = mReceiver.getClass().getMethods();
			for (Method method : methods) {
				if (method.getName().equals(type)) {
					if (method.getParameterTypes().length == numParams) {
						try {
							switch (numParams) {
							case 0:
								method.invoke(mReceiver);
								break;
							case 1:
								method.invoke(mReceiver, param1);
								break;
							case 2:
								method.invoke(mReceiver, param1, param2);
								break;
							case 3:
								method.invoke(mReceiver, param1, param2, param3);
								break;
							case 4:
								method.invoke(mReceiver, param1, param2,
										param3, param4);
								break;
							case 5:
								method.invoke(mReceiver, param1, param2,
										param3, param4, param5);
								break;
							default:
								return;
							}
							// Returning after the first successful call ensures only one overload
							// runs.
							return;
						} catch (Exception e) {
							CommonLogger
									.w(TAG,
											"Internal notification: Error invoking method",
											e);
							
							// re-throw the cause if it was a Runtime exception
							if (e.getCause() != null && e.getCause() instanceof RuntimeException) {
								throw (RuntimeException) e.getCause();
							}
							
							// halt in debug mode
							if (CommonConstants.DEBUG_MODE_ENABLED) {
								// assertTrue with false always fails, throwing
								// AssertionFailedError in debug builds.
								Assert.assertTrue(
										"Internal notification: Error invoking method "
												+ type
												+ " on "
												+ mReceiver.getClass()
														.getCanonicalName(),
										false);
							}
						}
					}
				}
			}

			// Reached when no method matched, or when every matching one failed without
			// rethrowing.
			CommonLogger
					.v(TAG,
							"Internal notification not dispatched as the receiver ("
									+ mReceiver
									+ ") did not implement the correct method ("
									+ type + ", " + numParams + " parameters)");
		}
	};

	/**
	 * Be sure to call "unregisterReceiver()" when the activity is no longer
	 * needed (e.g. on destroy)
	 * 
	 * @param context
	 *            The local context (app)
	 * @param receiver
	 *            The receiver object, which will have its methods called for
	 *            each notification that has a matching method (type and number
	 *            of parameters)
	 */
	public void registerReceiver(Context context, Object receiver) {
		Assert.assertNotNull(receiver);
		// Replaces any previously registered receiver; only one object receives dispatches per
		// listener.
		mReceiver = receiver;
		LocalBroadcastManager.getInstance(context).registerReceiver(
				mMessageReceiver,
				new IntentFilter(BaseNotifier.sBroadcastName));
	}

	/**
	 * The manager is looked up through BaseContext, so its instance must be set by then.
	 */
	public void unregisterReceiver() {
		LocalBroadcastManager
				.getInstance(BaseContext.getInstance().getApplication())
				.unregisterReceiver(mMessageReceiver);
	}
}
