/*
 * Runs the SDK-side control context as a process-wide singleton: it sets up OAuth data for the
 * current server, holds the host application's callbacks and keeps a cached hint set. Hints are
 * restored from a private serialized file when user data is loaded, fall back to a bundled JSON
 * asset, are written back when user data is saved, and are refreshed from the server on each beat
 * at most every six hours. Login and logout events from the base context are forwarded to the
 * notifier given to setSDKApplication, which must be called before any of them fire.
 */
package org.syvirel.sdk.core;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Map;

import org.syvirel.base.data.SyvirelUserData;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.hint.SyvirelHint;
import org.syvirel.base.hint.SyvirelHints;
import org.syvirel.base.task.hint.TaskHintGet;
import org.syvirel.common.util.CommonDateUtils;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.control.core.SyvirelBaseControlContext;
import org.syvirel.sdk.SyvirelApplication;
import org.syvirel.sdk.SyvirelApplicationNotifier;

public class SyvirelSDKController extends SyvirelBaseControlContext {
	/**
	 * These three references stay null until setSDKApplication is called; performNewLogin and the
	 * login and logout callbacks use the notifier without a null check.
	 */
	private SyvirelSDKLogic mSDKLogic;
	private SyvirelApplication mSDKApplication;
	private SyvirelApplicationNotifier mSDKApplicationNegotiator;
	/**
	 * Current hint set, replaced by deserializeUserData, getHints and a successful server fetch,
	 * and written out by serializeUserData.
	 */
	private SyvirelHints mHints;
	/**
	 * Time of the last successful hint fetch, or a back-dated time after a failed one; null means
	 * no fetch yet, so handleHints fetches at once.
	 */
	private Date mHintFetchTimestamp;
	/**
	 * Non-null while a hint fetch is in flight, which stops handleHints from starting a second
	 * one; both task callbacks and cancelAllOperations clear it.
	 */
	private TaskHintGet mTaskHints;
	
	
	/**
	 * Double-checked creation: only the first call's context, name and version are used; later calls return
	 * the existing instance and ignore their arguments.
	 */
	public static SyvirelSDKController create(final Context context,final String appName,final String appVersion) {
		if(isNullInstance()) {
			synchronized(SyvirelSDKController.class) {
				if(isNullInstance()) {
					setInstance(new SyvirelSDKController(context,appName,appVersion));
				}
			}
		}
		return getInstance();
	}
	
	/**
	 * Casts the base class's shared instance, so it only works after create has installed a
	 * SyvirelSDKController; another subclass there would throw ClassCastException.
	 */
	public static SyvirelSDKController getInstance() {
		return (SyvirelSDKController)SyvirelBaseControlContext.getInstance();
	}
	
	protected SyvirelSDKController(final Context context,final String appName,final String appVersion) {
		super(context,appName,appVersion,"YOUR_CONSUMER_KEY","YOUR_CONSUMER_SECRET",true);
		// OAuth data is set up for the server stored in the user data at construction;
		// setServerName repeats this whenever the server changes.
		SyvirelOAuthHelper.setupOAuthDataForServer(this,getUserData().getServer());
	}
	
	@Override
	public void setServerName(final String serverName) {
		super.setServerName(serverName);
		SyvirelOAuthHelper.setupOAuthDataForServer(serverName);
	}
	
	/**
	 * Returns the SDK-specific user data type; getUserData casts to this type, so the two must
	 * stay in step.
	 */
	protected SyvirelUserData createSyvirelUserData() {
		return new SyvirelSDKUserData();
	}
	
	public SyvirelSDKUserData getUserData() {
		return (SyvirelSDKUserData)super.getUserData();
	}
	
	public void setSDKApplication(final SyvirelApplication application,final SyvirelSDKLogic sdkLogic,final SyvirelApplicationNotifier applicationNegotiator) {
		mSDKApplication = application;
		mSDKLogic = sdkLogic;
		mSDKApplicationNegotiator = applicationNegotiator;
	}
	
	public SyvirelApplicationNotifier getSDKApplicationNegotiator() {
		return mSDKApplicationNegotiator;
	}
	
	public SyvirelApplication getSDKApplication() {
		return mSDKApplication;
	}
	
	public SyvirelSDKLogic getSDKLogic() {
		return mSDKLogic;
	}
	
	public SyvirelHints getHints() {
		// A missing or invalid hint set is rebuilt from the bundled asset, so callers get a
		// SyvirelHints instance whenever the asset step succeeds.
		if(mHints == null || !mHints.isValid()) {
			mHints = getHintsFromAssets();
		}
		return mHints;
	}
	
	@Override
	protected void deserializeUserData() {
		super.deserializeUserData();
		// Cleared first so an absent or unreadable file leaves null, which the next block replaces
		// with the asset hints.
		mHints = null;
		try {
			CommonLogger.i(TAG,"restoring hints");
			// Any failure other than a missing file, including a bad cast after readObject, is
			// only logged and falls through to the asset fallback below.
			final FileInputStream fis = getApplication().openFileInput("syvirel_hint_data.ser");
			try {
				final ObjectInputStream ois = new ObjectInputStream(fis);
				mHints = (SyvirelHints)ois.readObject();
			} finally {
				fis.close();
			}
		} catch(final FileNotFoundException e1) {
			CommonLogger.i(TAG,"no hints to deserialize");
		} catch(final Exception e2) {
			CommonLogger.e(TAG,"failed to restore hints" + e2);
		}
		try {
			if(mHints == null) {
				mHints = getHintsFromAssets();
			}
		} catch(final Exception ex) {
			CommonLogger.e(TAG,"failed to deserialize hints from file",ex);
		}
		// Posted with zero delay so the server refresh runs on the handler's thread after this
		// method returns, not inside deserialization.
		getHandler().postDelayed(new Runnable() {
			public void run() {
				handleHints();
				}
		},0);
	}
	
	private SyvirelHints getHintsFromAssets() {
		CommonLogger.i(TAG,"initializing clean hints instance");
		final AssetManager mgr = getApplication().getAssets();
		InputStream stream = null;
		try {
			stream = mgr.open("syvirel_hints.json");
		} catch(final IOException ioe) {
			CommonLogger.w(TAG,"Failed to open syvirel_hints.json");
			// An empty hint set is returned instead of null when the asset cannot be opened, so
			// callers still get an object.
			return new SyvirelHints(null);
		}
		final String jsonString = Utils.toString(stream);
		// Hints in the JSON are read for the language named by the syvirel_base_language string
		// resource.
		final int languageResourceId = getResourceIdHelper().getStringResourceId("syvirel_base_language");
		final String languageId = getApplication().getString(languageResourceId);
		final Map<String,SyvirelHint> hints = getSerializationHelper().deserializeHints(jsonString,languageId);
		return new SyvirelHints(hints);
	}
	
	@Override
	protected void serializeUserData() {
		super.serializeUserData();
		try {
			final FileOutputStream fos = getApplication().openFileOutput("syvirel_hint_data.ser",Context.MODE_PRIVATE);
			try {
				final ObjectOutputStream oos = new ObjectOutputStream(fos);
				// mHints may be null here; ObjectOutputStream writes the null reference, which
				// deserializeUserData reads back as null and then replaces with asset hints.
				oos.writeObject(mHints);
				oos.close();
			} finally {
				fos.close();
			}
		} catch(final Exception e) {
			CommonLogger.e(TAG,"failed to serialize waypoints, exception " + e);
		}
	}
	
	public void performBeat() {
		super.performBeat();
		handleHints();
	}
	
	private void handleHints() {
		// A fetch starts only when none is running and the last one is absent or older than 6
		// hours (60 * 60 * 6 = 21600 s).
		if(mTaskHints == null) {
			final Date dateHintsTooOld = CommonDateUtils.dateByAddingTimeIntervalInSeconds(mHintFetchTimestamp,(60 * 60 * 6));
			final Date dateNow = new Date();
			if(mHintFetchTimestamp == null || (dateNow.after(dateHintsTooOld))) {
				mTaskHints = new TaskHintGet(null) {
					protected void onSuccess(final Map<String,SyvirelHint> hints) {
						super.onSuccess(hints);
						mTaskHints = null;
						// A null map leaves the old hints and timestamp untouched, so the next
						// beat tries again.
						if(hints == null) {
							CommonLogger.w(TAG,"hints result map is null!");
						} else {
							mHints = new SyvirelHints(hints);
							mHintFetchTimestamp = new Date();
							saveUserContext();
							CommonLogger.i(TAG,"hints successfully updated");
						}
					}
					
					protected void onError(final Throwable error) {
						super.onError(error);
						mTaskHints = null;
						CommonLogger.e(TAG,"hints failed to load",error);
						// Back-dates the timestamp by 5 hours so a retry becomes due one hour
						// later: now - 5 h + 6 h = now + 1 h, instead of retrying on every beat.
						mHintFetchTimestamp = CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(),(-60 * 60 * 5));
					}
				};
				mTaskHints.execute();
			}
		}
	}

	public void resume() {
		super.resume();
	}

	protected void triggerPerformNewLogin() {
	}

	public void suspend() {
		super.suspend();
	}

	public void cancelAllOperations() {
		super.cancelAllOperations();
		// Cancels and forgets the hint fetch so handleHints may start a fresh one later.
		if(mTaskHints != null) {
			mTaskHints.cancel(true);
			mTaskHints = null;
		}
	}

	public void performNewLogin() {
		CommonLogger.w(TAG,"New login requested");
		// Hands the login to the host application; throws NullPointerException if
		// setSDKApplication was never called.
		mSDKApplicationNegotiator.syvirelLoginRequired();
	}
	
	public void userLoggedIn(final SyvirelUserProfile profile) {
		super.userLoggedIn(profile);
		mSDKApplicationNegotiator.userDidLogin();
	}
	
	public void userReLoggedIn(final SyvirelUserProfile profile) {
		super.userReLoggedIn(profile);
		mSDKApplicationNegotiator.userDidLogin();
	}
	
	public void userLoggedOut() {
		super.userLoggedOut();
		mSDKApplicationNegotiator.userDidLogout();
	}
}
