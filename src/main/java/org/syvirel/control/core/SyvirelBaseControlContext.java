package org.syvirel.control.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.SyvirelConstants;
import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelConnection;
import org.syvirel.base.data.SyvirelConversation;
import org.syvirel.base.data.SyvirelConversationMessage;
import org.syvirel.base.data.SyvirelDeviceInfo;
import org.syvirel.base.data.SyvirelNotification;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelRideSearch;
import org.syvirel.base.data.SyvirelToken;
import org.syvirel.base.data.SyvirelUserData;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.data.update.SyvirelResourceKeyFactory;
import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.base.exception.SyvirelBaseError;
import org.syvirel.base.task.connection.TaskConnectionGet;
import org.syvirel.base.task.device.TaskDeviceDelete;
import org.syvirel.base.task.profile.TaskUserGetProfile;
import org.syvirel.base.task.token.TaskTokenCreate;
import org.syvirel.base.task.token.TaskTokenDelete;
import org.syvirel.base.task.token.TaskTokenTouch;
import org.syvirel.base.util.SyvirelUtils;
import org.syvirel.common.data.cache.DataCache;
import org.syvirel.common.exception.ApplicationException;
import org.syvirel.common.exception.CommonError;
import org.syvirel.common.exception.TechnicalException;
import org.syvirel.common.util.CommonDateUtils;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.control.data.cache.SyvirelResourceCache;

/**
 * This class provides a client application with an operating context. Any application using this
 * API must provide a subclass and return it's instance when {@link #getInstance()} is invoked.
 * Additionally {@link #setInstance(SyvirelBaseControlContext)} should be called from
 * {@link Application#onCreate()} to ensure that the application context matches.
 *
 */
public abstract class SyvirelBaseControlContext extends SyvirelBaseContext
{
	/**
	 * Tasks supported internally by the context
	 */
	private enum Messages
	{
		/**
		 * Perform one API beat
		 */
		PerformBeat
	}

	public static enum AppState
	{
		/** no user is logged in */
		NotLoggedIn,
		/** user is logged in */
		LoggedIn,
		/** (login procedure in progress) */
		LoggingIn,
		/** (logout procedure in progress) */
		LoggingOut,
		/** token was invalid, login called, not yet succeeded */
		TokenInvalid
	}

	/**
	 * Flag that indicates if the app shall be suspended (due to lifecycle changes), i.e. API beats
	 * will be stopped until the app is resumed.
	 */
	private boolean mSuspended;

	/**
	 * OAuth2 id used for the login process
	 */
	private String mOAuth2ClientId;
	/**
	 * OAuth2 secret used for the login process
	 */
	private String mOAuth2ClientSecret;

	/**
	 * Internal handles for messages send to this object
	 */
	private final Handler mMessageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			CommonLogger.v(TAG, "Message received: " + msg.what);

			// Message ids are enum ordinals, so reordering Messages changes which id a pending or
			// queued message carries. Only PerformBeat is handled; any other what value is
			// ignored.
			if (msg.what == Messages.PerformBeat.ordinal())
			{
				doPerformBeatInternal();
			}
		}
	};

	/**
	 * Logical app state
	 * @see #getAppState()
	 * @see #setAppState(AppState)
	 */
	private AppState mAppState;

	/**
	 * Task that is responsible for creating a new login token
	 */
	private AsyncTask<Void, Object, SyvirelToken> mTaskTokenCreate;

	/**
	 * Task that is responsible for retrieving user profile
	 */
	private AsyncTask<Void, Object, SyvirelUserProfile> mTaskProfileGet;

	/**
	 * Task that is responsible for retrieving user connections
	 */
	private AsyncTask<Void, Object, List<SyvirelConnection>> mTaskConnectionGet;

	/**
	 * Task that is responsible for deleting a token
	 */
	private AsyncTask<Void, Object, Void> mTaskTokenDelete;

	/**
	 * Task that is responsible for touching a token
	 */
	private AsyncTask<Void, Object, SyvirelToken> mTaskTokenTouch;

	/**
	 * Resource Cache
	 */
	private SyvirelResourceCache mResourceCache = null;

	/**
	 * Image Cache
	 */
	private final DataCache<String, Drawable> mImageCache = new DataCache<String, Drawable>(true);

    private SyvirelSharedPreferences mSharedPreferences;

	/**
	 * List of keys that are registered for cache. Keys on this list will never be removed from the
	 * cache - except the cache is cleared due to user login/logout. The reasons is to allow VMs to
	 * run only once and the cache does not get flushed each time the VM is active.
	 */
	private final List<SyvirelResourceKey> mRegisteredKeys = new ArrayList<SyvirelResourceKey>();

	/**
	 * Indicates whether a login verification (token check) is currently running
	 */
	private boolean mLoginVerificationInProgress = false;

	/**
	 * Notification updater used to add notifications to the notification bar
	 */
	private SyvirelNotificationUpdater mNotificationUpdater = null;

	/**
	 * Indicates that a new login is required after the app was suspended
	 */
	private boolean mMustReLogin;

	/**
	 * @param pInstance
	 */
	protected static void setInstance(SyvirelBaseControlContext pInstance)
	{
		// Fails with an AssertionFailedError on null instead of storing it.
		Assert.assertNotNull(pInstance);
		SyvirelBaseContext.setInstance(pInstance);
	}

	/**
	 * @return true if setInstance was not yet called by the application class otherwise false
	 */
	public static boolean isNullInstance()
	{
		return SyvirelBaseContext.isNullInstance();
	}

	/**
	 * @return the singleton instance of the active syvirel context
	 */
	public static SyvirelBaseControlContext getInstance()
	{
		SyvirelBaseControlContext result = (SyvirelBaseControlContext)SyvirelBaseContext.getInstance();
		// Throws AssertionFailedError if setInstance was never called. Use isNullInstance() to
		// check first.
		Assert.assertNotNull(result);
		return result;
	}

	/**
	 * The default constructor of the SyvirelBaseControlContext
	 * @param pContext android context
	 * @param pAppName application name
	 * @param pAppVersion application version
	 * @param pSdkMode
	 * @param pOAuth2ClientSecret
	 * @param pOAuth2ClientId
	 */
	protected SyvirelBaseControlContext(Context pContext, String pAppName, String pAppVersion, String pOAuth2ClientId, String pOAuth2ClientSecret, boolean pSdkMode)
	{
		super(pContext, pAppName, pAppVersion, pSdkMode);

		this.mOAuth2ClientId = pOAuth2ClientId;
		this.mOAuth2ClientSecret = pOAuth2ClientSecret;
		// Only assigned here, so hasResourceCache() returns true once the constructor has run.
		this.mResourceCache = new SyvirelResourceCache();
	}

	/**
	 * Beat delay in ms for usual applications
	 */
	private final static long BEAT_CONTINUATION_DELAY_STANDARD = 30000;

	/**
	 * Beat delay in ms for SDK applications
	 */
	private final static long BEAT_CONTINUATION_DELAY_SDK = 15000;

	/**
	 * Performs the internal API beat and informs instances of the {@link SyvirelBaseNotifier} about
	 * a beat (if the context is initialized) and schedules the next beat.
	 */
	private void doPerformBeatInternal()
	{
		if(mSuspended)
		{
			// suspended - beat is cancelled
			CommonLogger.i(TAG, "app is suspended - beat is cancelled");
		}
		else
		{
			// perform beat and schedule next beat for later
			if(isInitialized())
			{
				// The notifier beat is skipped before initialisation, but rescheduling continues
				// regardless.
				SyvirelBaseNotifier.performBeat();
			}

			// reschedule beat
			long delay;
			if (isSDKMode())
			{
				delay = BEAT_CONTINUATION_DELAY_SDK;
			}
			else
			{
				delay = BEAT_CONTINUATION_DELAY_STANDARD;
			}
			CommonLogger.d(TAG, "performing next beat after " + delay + "ms...");

			// Each beat schedules exactly one successor, so a single chain keeps running. The
			// chain stops only when a beat sees mSuspended, or when suspend() removes the pending
			// message. Delay is 15000 ms in SDK mode and 30000 ms otherwise.
			mMessageHandler.sendEmptyMessageDelayed(Messages.PerformBeat.ordinal(), delay);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void init()
	{
		super.init();
		final SyvirelUserProfile profile;

		// ----
		// initialize app state
		// ----
		mAppState = AppState.NotLoggedIn;
		// Subclasses can override createSyvirelSharedPreferences to supply a different preferences
		// object.
		mSharedPreferences = createSyvirelSharedPreferences();

		// ----
		// initialize beat state
		// ----

		// caution: 'suspended' is important, otherwise the app is not stopped!
		mSuspended = true;

		// ----
		// assume login state for SDK library: is user already logged in natively
		// ----

		// first of all - get the profile
		profile = getUserData().getProfile();

		// CAUTION:
		// if the SDK is run in standard app mode (the lib is not used as SDK), the active token
		// check is NOT done. an session-active-test will be performed as soon as the app resumes
		if(isSDKMode() && (profile != null))
		{
			// check for token
			if(getUserData().getToken() != null)
			{
				// A locally valid token is trusted without a network call. An invalid one leaves
				// the state TokenInvalid and schedules a verification via performLogin.
				if(getUserData().getToken().isValid())
				{
					// token is valid, we assume that the profile data is up to date and usable
					mAppState = AppState.LoggedIn;
				}
				else
				{
					// token possibly invalid - trigger refresh login request to ensure that we are
					// logged in
					// (usually the app as SDK runs in the same process in a 24/7 process chain -
					//  however the app should always verify if it could theoretically have been
					//  killed somewhere in background. to ensure this the library will verify the
					//  token asap)
					mAppState = AppState.TokenInvalid;

					// Posting with delay 0 defers the login until init() has returned and the
					// handler runs it.
					getHandler().postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							CommonLogger.i(TAG, "Triggering token refresh login");
							// The null password routes to the touch-token path only if the stored
							// username equals the profile email. Otherwise the null password makes
							// performLogin report a failed login and clear all data.
							performLogin(profile.getEmail(), null);
						}
					}, 0);
				}
			}
		}
	}

    protected SyvirelSharedPreferences createSyvirelSharedPreferences()
    {
        return new SyvirelSharedPreferences(getApplication());
    }

	/**
	 * Resumes the beat if the app was suspended
	 */
	protected void doBecomeActive()
	{
		CommonLogger.d(TAG, "*** becoming active");
		updateNetworkActivityVisibility();

		// The beat only restarts from the suspended state. updateNetworkActivityVisibility runs on
		// every activation.
		if(mSuspended && isInitialized())
		{
			CommonLogger.d(TAG, "**** resuming beat after suspend state");
			resume();
		}
	}

	/**
	 * Suspends the beat
	 */
	protected void doBecomeInactive()
	{
		CommonLogger.d(TAG, "*** becoming inactive");
		suspend();
	}

	/**
	 * Resumes the beating of the context. If the user is not logged in (yet) an automatic login will be performed
	 * using the last set username. (failure will send a user logged out notification.)
	 */
	protected void resume()
	{
		boolean performReLogin = false;
		// auto-login attempt?
		synchronized (this)
		{
			// Any state other than LoggedIn or LoggingIn, including TokenInvalid and LoggingOut,
			// leads to a new login request instead of resuming.
			if ((mAppState != AppState.LoggedIn) && (mAppState != AppState.LoggingIn))
			{
				performReLogin = true;
			}

			// re-login required?
			if (mMustReLogin || performReLogin)
			{
				CommonLogger.i(TAG, "performing login due to re-login required ("+ mMustReLogin +") or login due to internal state ("+performReLogin+";" + mAppState.toString() + ")");

				// login
				mMustReLogin = false;
				// Returns without clearing mSuspended, so no beat starts here. The beat begins
				// when a successful login calls resume() again with the state already LoggedIn.
				triggerPerformNewLogin();
				return;
			}

			if (!mSuspended)
			{
				return;
			}

			// This is the only place mSuspended becomes false, and it happens under the lock.
			// Because of that, only one caller gets past this point per suspend/resume cycle and
			// starts a beat chain.
			mSuspended = false;
		}

		CommonLogger.i(TAG, "******* app resumed");
		doPerformBeatInternal();
	}

	/**
	 * Triggers the request of a new login
	 */
	protected void triggerPerformNewLogin()
	{
		// An overridable hook. The default delegates to the abstract performNewLogin.
		performNewLogin();
	}

	/**
	 * Suspends the beating of the context and the internal API usage
	 */
	protected void suspend()
	{
		synchronized (this)
		{
			if (mSuspended)
			{
				return;
			}

			mSuspended = true;
			// Every suspend forces the next resume() to request a login first. The flag is cleared
			// again in userLoggedIn or in resume() itself.
			mMustReLogin = true;
		}

		CommonLogger.i(TAG, "******* app suspended");

		// clear messages if there are some from past beats pending
		for (Messages message : Messages.values())
		{
			// All message kinds are removed, not just PerformBeat, so any kind added to Messages
			// is dropped as well on suspend.
			mMessageHandler.removeMessages(message.ordinal());
		}
	}

	/**
	 * Requests a login on the Server used by the current library instance. Handling of login states is done
	 * automatically. Reference to the request user logged in callback.
	 * @param pUsername email or pseudonym of the user to log in
	 * @param pPassword password of the user to log in
	 * @return true if the login procedure started, otherwise false (parameters were invalid)
	 * @throws TechnicalException if the preconditions for this method were not met
	 * @see SyvirelBaseNotifier
	 * @see #getAppState()
	 */
	public boolean performLogin(final String pUsername, final String pPassword) throws ApplicationException
	{
		boolean result = true;
		// check if user is already logged in
		// the only restriction is: if the current data does not match the requested data -> logout, login with new user
		// if no password is handed over, touch the current token
		if (pUsername != null && pUsername.equals(getUserData().getUsername()) && (pPassword == null || pPassword.trim().length() == 0) && getUserData().getProfile() != null)
		{
			result = performTouchToken(true);
		}
		else if (mAppState == AppState.LoggedIn)
		{
			CommonLogger.i(TAG, "performing logout due to requested login");
			// Posted, so logout and the new login run after this call returns, and the result
			// stays true before anything has started. performLogoutSync leaves the state
			// NotLoggedIn on every path from LoggedIn, so the repeated performLogin call does not
			// land here again.
			getHandler().post(new Runnable()
			{
				public void run()
				{
					performLogoutSync();
					performLogin(pUsername, pPassword);
				}
			});
		}
		else
		{
			CommonLogger.i(TAG, "performing login (old user: " + getUserData().getUsername() + ", new user: " + pUsername + ")");

			// verify login or password
			if (pPassword == null)
			{
				// password not set
				result = false;
				// The caller receives false immediately. The failure notification, clearAll and
				// the state reset happen later on the handler.
				getHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						CommonLogger.w(TAG, "login failed: password not set for user " + pUsername);
						clearAll();
						mAppState = AppState.NotLoggedIn;
						SyvirelBaseNotifier.userLoginFailed(new ApplicationException(new CommonError(CommonError.ErrorCode.ErrorParameterNull)));
					}
				});
			}
			else
			{
				// cancel all current operations (as we change the logged in user)
				SyvirelBaseNotifier.cancelAllOperations();

				// request new token and continue login on success (see callbacks)
				mAppState = AppState.LoggingIn;

				//
				// cancel running tasks on user change
				//
				if (mTaskTokenCreate != null)
				{
					// Any earlier login chain is cancelled and dropped before the new one is
					// stored in the same fields.
					mTaskTokenCreate.cancel(true);
					mTaskTokenCreate = null;
				}
				if (mTaskProfileGet != null)
				{
					mTaskProfileGet.cancel(true);
					mTaskProfileGet = null;
				}
				if (mTaskConnectionGet != null)
				{
					mTaskConnectionGet.cancel(true);
					mTaskConnectionGet = null;
				}


				// create token and then load user profile asynchronously

				// get preferred language
                String preferredLanguage = getContext().getString(getResourceIdHelper().getStringResourceId("syvirel_base_language"));
				// Login chain: token create, then profile fetch, then connections fetch. Each step
				// starts only in the success callback of the previous one. Any failure clears all
				// data and sets NotLoggedIn.
				mTaskTokenCreate = new TaskTokenCreate(null, pUsername, pPassword, preferredLanguage, mOAuth2ClientId, mOAuth2ClientSecret)
				{
					protected void onSuccess(org.syvirel.base.data.SyvirelToken pResult)
					{
						CommonLogger.i(TAG, "token created for user " + pUsername);

						// ensure that we have cleared all old cache data
						if ((SyvirelBaseContext.getInstance().getUserData().getUsername() == null) || (!SyvirelBaseContext.getInstance().getUserData().getUsername().equals(pUsername)))
						{
							// clear object and message cache if this is a new user
							clearAll();
						}

						// setup new user data
						CommonLogger.i(TAG, "setting up new user " + pUsername);
						SyvirelBaseContext.getInstance().getUserData().setup(pUsername, pResult);

						// create instance of updater, which will create a notifier
						if(!isSDKMode())
						{
							mNotificationUpdater = new SyvirelNotificationUpdater(SyvirelBaseControlContext.this);
						}
						else
						{
							mNotificationUpdater = null;
						}

						mTaskProfileGet = new TaskUserGetProfile(null)
						{
							protected void onSuccess(final org.syvirel.base.data.SyvirelUserProfile pResult)
							{
								CommonLogger.i(TAG, "profile retrieved for user " + pUsername);

								// store profile
								SyvirelBaseContext.getInstance().getUserData().setProfile(pResult);
								// getETag() belongs to this profile task, so the cached profile
								// carries the ETag of that response.
								if(hasResourceCache()) getResourceCache().put(pResult.getElementResourceKey(), pResult, null, getETag());

								// async get connections
								mTaskConnectionGet = new TaskConnectionGet(null)
								{
									protected void onSuccess(List<SyvirelConnection> pConnections)
									{
										CommonLogger.i(TAG, "connections retrieved for user " + pUsername + "; " + pConnections);

										// store connections
										getUserData().setConnections(pConnections);

										// save user context + connections
										saveUserContext();

										// clear task
										mTaskTokenCreate = null;
										mTaskProfileGet = null;
										mTaskConnectionGet = null;

										// The state must be LoggedIn before resume(). Otherwise
										// resume() would see a non-logged-in state and request
										// another login instead of starting the beat.
										mAppState = AppState.LoggedIn;

										// inform about login
										SyvirelBaseNotifier.userLoggedIn(pResult);

										// resume... anyway SDK mode will take care that the active
										// state will be reached in time
										resume();
									}

									@Override
									protected void onError(Throwable pThrowable)
									{
										CommonLogger.w(SyvirelBaseControlContext.this.TAG, "login failed: connection fetch operation failed");

										// login failed
										clearAll();
										mAppState = AppState.NotLoggedIn;
										SyvirelBaseNotifier.userLoginFailed(pThrowable);

										// clear task
										mTaskTokenCreate = null;
										mTaskProfileGet = null;
										mTaskConnectionGet = null;
									}
								};
								mTaskConnectionGet.execute(new Void[0]);
							}

							@Override
							protected void onError(Throwable pThrowable)
							{
								CommonLogger.w(SyvirelBaseControlContext.this.TAG, "login failed: profile fetch operation failed");

								// login failed
								clearAll();
								mAppState = AppState.NotLoggedIn;
								SyvirelBaseNotifier.userLoginFailed(pThrowable);

								// clear task
								mTaskTokenCreate = null;
								mTaskProfileGet = null;
							}
						};
						mTaskProfileGet.execute(new Void[0]);
					}

					@Override
					protected void onError(Throwable pThrowable)
					{
						// authentication failed
						SyvirelBaseNotifier.userLoginFailed(pThrowable);
						CommonLogger.w(SyvirelBaseControlContext.this.TAG, "login failed: token create operation failed");

						// inform app about failed login with corresponding error
						clearAll();
						mAppState = AppState.NotLoggedIn;

						// clear task and listener
						mTaskTokenCreate = null;
					}
				};
				mTaskTokenCreate.execute(new Void[0]);
			}
		}

		return result;
	}

	/**
	 * Performs a token login and retrieves the profile. The login is performed synchronously.
	 * A user logged in callback will be performed if the login process was successful (with an extended user profile).
	 * Additionally the api beat will be started.
	 *
	 * @param pTokenValue token value to be used
	 * @param pOAuth2ClientId OAuth2 has to be handed over directly
	 * @param pOAuth2ClientsSecret Oauth2 secret has to be handed over directly
	 */
	public void performTokenLoginSync(String pTokenValue, String pOAuth2ClientId, String pOAuth2ClientsSecret)
	{
		try
		{
			// perform logout
			if (getAppState() != AppState.NotLoggedIn)
			{
				// Any state other than NotLoggedIn is logged out first. clearAll then runs in
				// every case, even when no one was logged in.
				performLogoutSync();
			}
			clearAll();

			// perform token login
			CommonLogger.d(TAG, "performing token refresh");
			// Uses the OAuth2 values passed in, not the ones stored in this context.
			TaskTokenTouch task = new TaskTokenTouch(null, pTokenValue, pOAuth2ClientId, pOAuth2ClientsSecret);
			final SyvirelToken newToken = task.executeSync();
			CommonLogger.d(TAG, "token login successful" + newToken);

			// create dummy user data - we will obtain username and email in the next step
			getUserData().setup("preliminary", newToken);

			// check if we are logged in for real
			CommonLogger.d(TAG, "fetching own profile");
			final SyvirelUserProfile profile = new TaskUserGetProfile(null).executeSync();
			CommonLogger.d(TAG, "own profile fetched: " + profile.getFullName());

			// load the connections
			CommonLogger.d(TAG, "fetching own connections");
			final List<SyvirelConnection> connections = new TaskConnectionGet(null).executeSync();
			CommonLogger.d(TAG, "own connections fetched: " + connections);

			// ok, here we go...
			getUserData().setup(profile.getEmail(), newToken);
			getUserData().setProfile(profile);
			getUserData().setConnections(connections);
			saveUserContext();
			mAppState = AppState.LoggedIn;

			// create instance of updater, which will create a notifier
			if(!isSDKMode())
			{
				mNotificationUpdater = new SyvirelNotificationUpdater(this);
			}
			else
			{
				mNotificationUpdater = null;
			}

			SyvirelBaseNotifier.userLoggedIn(profile);

			// start beat
			resume();
		}
		catch (TechnicalException e)
		{
			mAppState = AppState.NotLoggedIn;
			SyvirelBaseNotifier.userLoginFailed(e);
			// TechnicalException and ApplicationException pass through unchanged. They are
			// rethrown without a throws clause, so both are unchecked.
			throw e;
		}
		catch(ApplicationException e)
		{
			mAppState = AppState.NotLoggedIn;
			SyvirelBaseNotifier.userLoginFailed(e);
			throw e;
		}
		catch(Exception e)
		{
			mAppState = AppState.NotLoggedIn;
			SyvirelBaseNotifier.userLoginFailed(e);
			// Any other exception is wrapped as UnknownError with the original as cause.
			throw new ApplicationException(new SyvirelBaseError(SyvirelBaseError.ErrorCode.UnknownError), e);
		}
	}

	/**
	 * Performs a token touch if the current state is logged in.
	 * If no user profile exists in the user data object, and the pLoginVerification flag is set to true
	 * the user profile will be fetched for verification
	 *
	 * @param pLoginVerification Verify login if set to true
	 * @return False if the user is not logged in, true if the login will be performed
	 */
	private boolean performTouchToken(final boolean pLoginVerification)
	{
		boolean result = true;
		if (pLoginVerification || getAppState() == AppState.LoggedIn)
		{
			// return false if profile is null... => isLoggedIn should only return true if we have a profile AND an active connection
			// by returning false it should not be assumed that the user is logged out...
			if (SyvirelBaseContext.getInstance().getUserData().getProfile() == null)
			{
				CommonLogger.d(TAG, "Profile is null!");
				result = false;
			}
			else
			{
				final SyvirelToken token = getUserData().getToken();
				final SyvirelUserProfile profile = getUserData().getProfile();
				if ((token == null || profile == null) && pLoginVerification)
				{
					// error -> token and/or profile are null
					// That should never happen at this point...
					SyvirelBaseNotifier.userLoginFailed(new TechnicalException(new SyvirelBaseError(SyvirelBaseError.ErrorCode.ErrorTokenInvalid)));
					result = false;
				}
				else
				{
					CommonLogger.d(TAG, "touching token: " + token);
					if (pLoginVerification)
					{
						// Only one login verification may run at a time. The flag is cleared in
						// handleTokenTouchSuccessLoginVerification or in handleTokenTouchError
						// with verification set.
						if (mLoginVerificationInProgress)
						{
							CommonLogger.w(TAG, "Another login verification process is still running - call ignored.");
							return false;
						}

						mLoginVerificationInProgress = true;
						// A token that is still valid locally needs no network touch. Success is
						// posted so the caller gets true before the state changes.
						if (token.isValid())
						{
							CommonLogger.i(TAG, "Token is (still) valid - granting login state directly");
							getHandler().post(new Runnable()
							{

								@Override
								public void run()
								{
									handleTokenTouchSuccess(token, pLoginVerification);
								}
							});
							return true; // Return here as no async task is created in this case
						}
					}
					else if (mLoginVerificationInProgress)
					{
						// Plain beat-driven touches yield to a running verification instead of
						// cancelling its task.
						CommonLogger.w(TAG, "login verification in progress - token touch skipped");
						return false;
					}
					if (mTaskTokenTouch != null)
					{
						// Only one touch task is kept. A newer request cancels the previous one.
						mTaskTokenTouch.cancel(true);
					}

					// touch token with oauth2 values set during start of app
					mTaskTokenTouch = new TaskTokenTouch(null, mOAuth2ClientId, mOAuth2ClientSecret)
					{
						@Override
						protected void onSuccess(org.syvirel.base.data.SyvirelToken pResult)
						{
							CommonLogger.d(TAG, "token touched " + pResult);
							handleTokenTouchSuccess(pResult, pLoginVerification);
							mTaskTokenTouch = null;
						}

						@Override
						protected void onError(Throwable pThrowable)
						{
							CommonLogger.e(TAG, "failed to touch token", pThrowable);
							handleTokenTouchError(getToken(), pThrowable, pLoginVerification);
							mTaskTokenTouch = null;
						}
					};
					mTaskTokenTouch.execute();
				}
			}
		}
		else
		{
			CommonLogger.d(TAG, "Not logged in");
			result = false;
		}

		return result;
	}

	/**
	 * On token touch success handling
	 *
	 * @param pToken The touched token
	 * @param pLoginVerification Set to true if login verification was requested
	 */
	private void handleTokenTouchSuccess(SyvirelToken pToken, boolean pLoginVerification)
	{
		// The token is stored and persisted first, so the profile fetch below and later calls use
		// the touched token.
		getUserData().setToken(pToken);
		saveUserContext();
		mTaskTokenTouch = null;

		//
		// Check if login verification was requested
		//
		if (pLoginVerification)
		{
			if (SyvirelBaseContext.getInstance().getUserData().getProfile() != null)
			{
				handleTokenTouchSuccessLoginVerification();
			}
			else
			{
				// Fetch user profile if we have not yet have one
				new TaskUserGetProfile(null)
				{
					@Override
					protected void onSuccess(SyvirelUserProfile profile)
					{
						if (profile == null)
						{
							// If profile is null login is invalid (we haven't thrown an exception before)
							handleTokenTouchError(pToken, new ApplicationException(new SyvirelBaseError(SyvirelBaseError.ErrorCode.ErrorLoginInvalid)), pLoginVerification);
						}
						else
						{
							SyvirelBaseContext.getInstance().getUserData().setProfile(profile);
							handleTokenTouchSuccessLoginVerification();
						}
					}

					@Override
					protected void onError(Throwable pThrowable)
					{
						// Notify app if an error occurred during profile fetch
						handleTokenTouchError(pToken, pThrowable, pLoginVerification);
					}
				}.execute();
			}
		}

		// Fired for every successful touch, before an asynchronous profile fetch for verification
		// has finished.
		SyvirelBaseNotifier.tokenWasTouched(pToken);
	}

	/**
	 * Called by on success handling of handleTokenTouchSuccess
	 * to complete the login verification process
	 */
	private void handleTokenTouchSuccessLoginVerification()
	{
		// Set before resume() for the same reason as in the login chain; otherwise resume() would
		// request a new login.
		mAppState = AppState.LoggedIn;
		resume();
		if (!isSDKMode() && mNotificationUpdater == null)
		{
			mNotificationUpdater = new SyvirelNotificationUpdater(this);
		}

		//
		// Inform application
		//
		SyvirelBaseNotifier.userReLoggedIn(SyvirelBaseContext.getInstance().getUserData().getProfile());
		// Cleared last, so a concurrent verification request is still rejected while the steps
		// above run.
		mLoginVerificationInProgress = false;
	}

	/**
	 * Handles a failed token touch request (see {@link #performTouchToken(boolean)}).
	 * In general a failed token touch should be handled like an invalid token. Only
	 * if logging out is possible a timeout of a token touch request should be ignored.
	 *
	 * @param pToken Token that has been touched
	 * @param pThrowable Error that occurred during the token touch
	 * @param pLoginVerification True if login verification was requested else false
	 */
	private void handleTokenTouchError(SyvirelToken pToken, Throwable pThrowable, boolean pLoginVerification)
	{
		//
		// Check if login verification was requested
		//
		if (pLoginVerification)
		{
			boolean logoutPossible = false;

			if (pThrowable instanceof TechnicalException)
			{
				// If a logout is possible it will be executed later, but with an invalid token that does not matter (because the token
				// will be invalidated and deleted from the current user in the syvirel backend)
                TechnicalException exception = (TechnicalException)pThrowable;
				// An HTTP call failure keeps the token, user data and app state, and only reports
				// the failed login. Every other error drops the token and logs the user out on the
				// client side.
				if (exception.getError() instanceof CommonError
					&& (((CommonError)exception.getError()).getCodeEnum() == CommonError.ErrorCode.ErrorHttpCallFailed))
				{
					logoutPossible = true;
					SyvirelBaseNotifier.userLoginFailed(pThrowable);
				}
			}

			if (!logoutPossible)
			{
				// Make sure to remove outdated token reference
				SyvirelUserData userData = getUserData();
				if (userData != null)
				{
					userData.setToken(null);
				}
				saveUserContext();

				// Only if a logout is not possible the app should log out immediately
				SyvirelBaseNotifier.userLoginFailed(pThrowable);
				clearAll();
				mAppState = AppState.NotLoggedIn;
			}

			mLoginVerificationInProgress = false;
		}

		// Sent for every failed touch. Without verification this is the only effect, and the app
		// state stays unchanged.
		SyvirelBaseNotifier.tokenTouchFailed(pToken, pThrowable);
	}

	/**
	 * Performs a synchronous login. On success the user logged in notifier is triggered and the
	 * api beat is started using {@link #resume()}.
	 *
	 * If the login failed the appropriate user login failed notifier will be triggered.
	 *
	 * @param pUsername email or pseudonym of the user to log in
	 * @param pPassword password of the user to log in
	 * @param pOauth2ClientId obsolete parameter which is not used anymore
	 * @param pOauth2ClientSecret obsolete parameter which is not used anymore
	 * @throws SyvirelAPIException
	 * @throws TechnicalException if the preconditions for this method were not met
	 * @throws ApplicationException if the login process failed
	 */
	public void performLoginSync(String pUsername, String pPassword, String pOauth2ClientId, String pOauth2ClientSecret) throws SyvirelAPIException, TechnicalException, ApplicationException
	{
		try
		{
			// check if user is already logged in
			if (mAppState == AppState.LoggedIn)
			{
				CommonLogger.i(TAG, "performing logout due to requested login");
				performLogoutSync();
			}

			// create token for user
			CommonLogger.i(TAG, "performing login (old user: " + getUserData().getUsername() + ", new user: " + pUsername + ")");

			// cancel all current operations (as we change the logged in user)
			SyvirelBaseNotifier.cancelAllOperations();

			// request new token and check total profile
			mAppState = AppState.LoggingIn;

			// get preferred language
			String preferredLanguage = getContext().getString(getResourceIdHelper().getStringResourceId("syvirel_base_language"));
			SyvirelToken token = new TaskTokenCreate(null, pUsername, pPassword, preferredLanguage, mOAuth2ClientId, mOAuth2ClientSecret).executeSync();

			// ensure that we have cleared all old cache data
			if ((SyvirelBaseContext.getInstance().getUserData().getUsername() == null) || (!SyvirelBaseContext.getInstance().getUserData().getUsername().equals(pUsername)))
			{
				// clear object and message cache if this is a new user
				clearAll();
			}

			// setup new user data
			CommonLogger.i(TAG, "setting up new user " + pUsername);
			SyvirelBaseContext.getInstance().getUserData().setup(pUsername, token);

			// create instance of updater, which will create a notifier
			if(!isSDKMode())
			{
				mNotificationUpdater = new SyvirelNotificationUpdater(this);
			}
			else
			{
				mNotificationUpdater = null;
			}

			// fetch profile and connections
			TaskUserGetProfile profileTask = new TaskUserGetProfile(null);
			// Profile and connections are both fetched before any of them is stored, so a failure
			// in either leaves the new profile unset. The catch blocks below then clear all data.
			SyvirelUserProfile profile = profileTask.executeSync();
			List<SyvirelConnection> connections = new TaskConnectionGet(null).executeSync();

			// ok, here we go...
			SyvirelBaseContext.getInstance().getUserData().setProfile(profile);
			getUserData().setConnections(connections);
			saveUserContext();
			mAppState = AppState.LoggedIn;
			// The ETag comes from the profile task itself, so the cached profile can be
			// revalidated later.
			if(hasResourceCache()) getResourceCache().put(profile.getElementResourceKey(), profile, null, profileTask.getETag());

			// inform about login
			SyvirelBaseNotifier.userLoggedIn(profile);

			// start beating
			resume();
		}
		catch (TechnicalException e)
		{
			CommonLogger.w(TAG, "login failed: an exception occurred", e);
			// Unlike the asynchronous login, every failure here clears all data, resets the state,
			// notifies listeners and rethrows.
			clearAll();
			mAppState = AppState.NotLoggedIn;
			SyvirelBaseNotifier.userLoginFailed(e);
			throw e;
		}
		catch (ApplicationException e)
		{
			CommonLogger.w(TAG, "login failed: an exception occurred", e);
			clearAll();
			mAppState = AppState.NotLoggedIn;
			SyvirelBaseNotifier.userLoginFailed(e);
			throw e;
		}
		catch (Exception e)
		{
			CommonLogger.w(TAG, "login failed: an exception occurred", e);
			clearAll();
			mAppState = AppState.NotLoggedIn;
			SyvirelBaseNotifier.userLoginFailed(e);
			throw new ApplicationException(new SyvirelBaseError(SyvirelBaseError.ErrorCode.UnknownError), e);
		}
	}

	/**
	 * Performs a logout on the current library instance. The task of token delete is done asynchronously
	 * {@link TaskTokenDelete}. If the token delete operations fails, the user will be logged out on the
	 * client side nonetheless.
	 *
	 * If the request is successful the appropriate logout callback will be triggered.
	 */
	public void performLogout()
	{
		CommonLogger.i(TAG, "performing logout (" + getUserData().getUsername() + ")");

		if(mAppState == AppState.NotLoggedIn)
		{
			CommonLogger.w(TAG, "not logged in");
		}
		else if(mAppState == AppState.LoggingOut)
		{
			CommonLogger.w(TAG, "already logging out");
		}
		else
		{
			// Without a token there is nothing to delete on the server, so the logout is done on
			// the client only and synchronously.
			if (getUserData().getToken() == null)
			{
				CommonLogger.d(TAG, "Token is null - performing direct logout");
				clearAll();
				mAppState = AppState.NotLoggedIn;
				SyvirelBaseNotifier.userLoggedOut();
			}
			else
			{
				// change app state
				mAppState = AppState.LoggingOut;

				// suspend the app
				suspend();

				// cancel all current operations (as we change the logged in user)
				SyvirelBaseNotifier.cancelAllOperations();

				// notify user that logout is in progress
				SyvirelBaseNotifier.userLoggingOut();

				// logout in background...
				if (mTaskTokenDelete != null)
				{
					mTaskTokenDelete.cancel(true);
				}

				mTaskTokenDelete = new TaskTokenDelete(null)
				{
					@Override
					protected void onSuccess(Void pResult)
					{
						clearAll();
						mAppState = AppState.NotLoggedIn;
						SyvirelBaseNotifier.userLoggedOut();
						mTaskTokenDelete = null;
					}

					protected void onError(Throwable pThrowable)
					{
						CommonLogger.w(TAG, "token delete: an error occurred - logout enforced on client side; error: " + pThrowable.getMessage());
						clearAll();
						mAppState = AppState.NotLoggedIn;
						SyvirelBaseNotifier.userLoggedOut();
						mTaskTokenDelete = null;
					};

				};

				// Delete old gcm token
				doDeleteDeviceToken(getUserData().getGCMToken(), mTaskTokenDelete);
			}
		}
	}

	/**
	 * Performs a logout on the current library instance. The task of token delete is done synchronously
	 * {@link TaskTokenDelete}. If the token delete operations fails, the user will be logged out nonetheless.
	 *
	 * If the logout was successful the user will be notified via the regular notifier.
	 *
	 * @return True if the logout was successful otherwise false
	 *
	 */
	public boolean performLogoutSync()
	{
		boolean result = true;

		CommonLogger.i(TAG, "performing logout (" + getUserData().getUsername() + ")");

		if(mAppState == AppState.NotLoggedIn)
		{
			CommonLogger.w(TAG, "not logged in");
		}
		else if(mAppState == AppState.LoggingOut)
		{
			CommonLogger.w(TAG, "already logging out");
		}
		else
		{
			if (getUserData().getToken() == null)
			{
				CommonLogger.d(TAG, "Token is null - performing direct logout");
				clearAll();
				mAppState = AppState.NotLoggedIn;
				SyvirelBaseNotifier.userLoggedOut();
			}
			else
			{
				// change app state
				mAppState = AppState.LoggingOut;

				// suspend the app
				suspend();

				// cancel all current operations (as we change the logged in user)
				SyvirelBaseNotifier.cancelAllOperations();

				// logout token
				try
				{
					// Delete old gcm token synchronously
					SyvirelDeviceInfo deviceInfo = getUserData().getGCMToken();
					if (deviceInfo != null)
					{
						new TaskDeviceDelete(null, deviceInfo).executeSync();
						CommonLogger.i(TAG, "Deleted GCM token " + deviceInfo);
						// Cleared and persisted right after the server deletion, before the token
						// delete, so a later failure does not keep a deleted registration.
						getUserData().setGCMToken(null);
						SyvirelBaseControlContext.getInstance().saveUserContext();
					}

					// Shares the try with the device deletion, so a failing device deletion also
					// skips the token delete. Either way the client-side logout below or in the
					// catch happens.
					new TaskTokenDelete(null).executeSync();
					clearAll();

					mAppState = AppState.NotLoggedIn;
					SyvirelBaseNotifier.userLoggedOut();
				}
				catch (Exception pE)
				{
					// false only reports that a server call threw. The user is logged out locally
					// in every case.
					result = false;
					CommonLogger.w(TAG, "an error occurred - logout enforced on client side; error: " + pE.getMessage());
					clearAll();

					// logout will be forced in any case
					mAppState = AppState.NotLoggedIn;
					SyvirelBaseNotifier.userLoggedOut();
				}
			}
		}
		return result;
	}

	/**
	 * Deletes the given device info from the backend and executes the next task after having done
	 * @param pGCMToken Token value of the device info
	 * @param pSubsequentTask Task executed after the deletion task finished (also on error), may be null
	 */
	protected void doDeleteDeviceToken(final SyvirelDeviceInfo pGCMToken, final AsyncTask<Void, Object, Void> pSubsequentTask)
	{
		// The subsequent task runs whether the device deletion succeeded or failed. An AsyncTask
		// can be executed only once, so it must not have been started before.
		if (pGCMToken == null)
		{
			if (pSubsequentTask != null)
			{
				pSubsequentTask.execute();
			}
		}
		else
		{
			// Delete and then continue with next task
			new TaskDeviceDelete(null, pGCMToken)
			{
				@Override
				protected void onSuccess(Void pResult)
				{
					CommonLogger.i(TAG, "Deleted GCM registration id " + pGCMToken);
					// The stored GCM token is cleared and persisted only after a successful
					// deletion. On error it stays in the user data.
					getUserData().setGCMToken(null);
					SyvirelBaseControlContext.getInstance().saveUserContext();
					if (pSubsequentTask != null)
					{
						pSubsequentTask.execute();
					}
				};

				@Override
				protected void onError(Throwable pThrowable)
				{
					CommonLogger.w(TAG, "Failed to delete GCM registration id " + pGCMToken, pThrowable);

					if (pSubsequentTask != null)
					{
						try
						{
							// execute() throws if the task was already started, and the exception
							// is logged here instead of being propagated.
							pSubsequentTask.execute();
						}
						catch (Exception pE)
						{
							CommonLogger.e(TAG, "An exception occurred", pE);
						}
					}
				};
			}.execute();
		}
	}

	/**
	 * Removes all keys from the image cache and the object cache. In addition also the stored
	 * profile and connections are purged.
	 */
	@Override
	protected void clearAll()
	{
		// The base data is cleared first. The updater is dropped, so hasNotificationUpdater()
		// returns false until the next login creates one.
		super.clearAll();

		// drop the notification updater
		mNotificationUpdater = null;

		// clear resource cache
		if (mResourceCache != null)
		{
			CommonLogger.i(TAG, "clearing resource cache");
			mResourceCache.clear();
		}

		// clear image cache
		CommonLogger.i(TAG, "clearing image cache");
		mImageCache.clear();
	}

	/**
	 * @return the current app state
	 */
	public AppState getAppState()
	{
		return mAppState;
	}

	/**
	 * @param pAppState the new app state to set
	 */
	protected void setAppState(AppState pAppState)
	{
		// Changes only the field. No beat, login or notification is triggered.
		mAppState = pAppState;
	}

	/**
	 * @return true if the user is logged in, otherwise false
	 */
	public boolean isLoggedIn()
	{
		return mAppState == AppState.LoggedIn;
	}

	/**
	 * @return the mOAuth2ClientId
	 */
	protected String getOAuth2ClientId()
	{
		return mOAuth2ClientId;
	}

	/**
	 * @return the mOAuth2ClientSecret
	 */
	protected String getOAuth2ClientSecret()
	{
		return mOAuth2ClientSecret;
	}

	/**
	 * @return True if a notification updater exists, else false
	 */
	public boolean hasNotificationUpdater()
	{
		return mNotificationUpdater != null;
	}

	/**
	 * @return The notification updater object of this context
	 */
	public SyvirelNotificationUpdater getNotificationUpdater()
	{
		return mNotificationUpdater;
	}

    /**
     * Convenience method to retrieve the syvirel preferences
     * @return the syvirel preferences object
     */
    public SyvirelSharedPreferences getSharedPreferences()
    {
        return mSharedPreferences;
    }

	/**
	 * @return True if a resource cache object exists, else false
	 */
	public boolean hasResourceCache()
	{
		return mResourceCache != null;
	}

	/**
	 * @return The resource cache object of this context
	 */
	public SyvirelResourceCache getResourceCache()
	{
		return mResourceCache;
	}

	/** @return the image cache */
	public DataCache<String, Drawable> getImageCache()
	{
		return mImageCache;
	}

	/** @return the suspended */
	public boolean isSuspended()
	{
		return mSuspended;
	}

	/** {@inheritDoc} */
	@Override
	public void onConfigurationChanged(Configuration pNewConfig)
	{
		// execute base implementation
		super.onConfigurationChanged(pNewConfig);
	}

	/** {@inheritDoc} */
	@Override
	public void onLowMemory()
	{
		// execute base implementation
		super.onLowMemory();

		// free from the resource cache all keys that are not (no longer) registered
		mResourceCache.clearKeysOtherThan(mRegisteredKeys);

		// image cache purge
		mImageCache.clear();
	}

	/** {@inheritDoc} */
	@Override
	public void onTerminate()
	{
		// execute base implementation
		super.onTerminate();
	}

	/**
	 * Resource key that should not be removed from resource cache
	 * @param pResourceKey new registered resource key
	 */
	public void registerResourceKey(SyvirelResourceKey pResourceKey)
	{
		// Keys are kept in a list, so duplicates are allowed. unregisterResourceKey removes one
		// occurrence per call.
		this.mRegisteredKeys.add(pResourceKey);
	}

	/**
	 * Unregister an old added resource key for cache
	 * @param pResourceKey old resource key
	 */
	public void unregisterResourceKey(SyvirelResourceKey pResourceKey)
	{
		// List.remove drops only the first equal key, so a key registered twice stays protected
		// until it has been unregistered twice.
		this.mRegisteredKeys.remove(pResourceKey);
	}

	/**
	 * Processes a notification message received by push or pull
	 * and informs the notifier that a reload of any view is now required
	 *
	 * @param pUrl An url object received with the notification message
	 */
	public void handleNotificationReceived(String pUrl)
	{
		// make sure that we do the work in the main thread (necessary when called from
		// tasks other than UI task)
		getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				CommonLogger.d(TAG, "Refresh due to received notification");

				// A null or empty url skips cache invalidation, but the ride update and view
				// reload below still run.
				if ((pUrl != null) && (pUrl.length() > 0))
				{
					if (hasResourceCache())
					{
						// Extracts the resource key from the url received with the notification object
						List<SyvirelResourceKey> keys = SyvirelUtils.getAllResourceKeyFromURLString(pUrl);
						if (keys != null)
						{
							for (SyvirelResourceKey key : keys)
							{
								// Mark resource as dirty, this will result in a update as soon as a worker
								// refers to this resource object within the resource cache

								CommonLogger.d(TAG, "marking single key and derived list key (if registered) as dirty due to received notification c2dm" + key);
								// First marks the single element dirty. Clearing the ident
								// afterwards turns the same key object into the list key for the
								// second mark. Swapping the order would skip the element key.
								getResourceCache().markDirty(key);

								// Set object ident to null to represent a list (enforcing update of last modified list)
								key.setIdent(null);
								getResourceCache().markDirty(key);
							}
						}
					}
				}

				// perform ride update and call view reloads if they are visible
				SyvirelBaseNotifier.performRideNotificationUpdate();
				SyvirelBaseNotifier.performReloadDataIfViewVisible();
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void cancelAllOperations()
	{
		super.cancelAllOperations();

		// cancel token create
		if (mAppState != AppState.LoggingIn)
		{
			if (mTaskTokenCreate != null)
			{
				mTaskTokenCreate.cancel(true);
				mTaskTokenCreate = null;
			}
		}

		// cancel token touch
		if (mTaskTokenTouch != null)
		{
			mTaskTokenTouch.cancel(true);
			mTaskTokenTouch = null;
		}

		// cancel token delete
		if (mAppState != AppState.LoggingOut)
		{
			if (mTaskTokenDelete != null)
			{
				mTaskTokenDelete.cancel(true);
				mTaskTokenDelete = null;
			}
		}

		// PROFILE
		if (mAppState != AppState.LoggingIn)
		{
			if (mTaskProfileGet != null)
			{
				mTaskProfileGet.cancel(true);
				mTaskProfileGet = null;
			}
		}

		// Connections
		// cancel task connections get
		if (mTaskConnectionGet != null)
		{
			mTaskConnectionGet.cancel(true);
			mTaskConnectionGet = null;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void performBeat()
	{
		super.performBeat();

		// when the beat is performed check the token, if the token is not yet touched, it is touched
		CommonLogger.i(TAG, "*** BEAT");
		SyvirelToken token = getUserData().getToken();
		if (token == null)
		{
			CommonLogger.w(TAG, "token is null - requesting new login");
			// Goes through the notifier. tokenIsInvalid acts only while LoggedIn, so repeated
			// beats without a token do not repeat the login request.
			SyvirelBaseNotifier.tokenIsInvalid(null);
		}
		else
		{
			// calculate refdate... usually the default token ttl minus DEFAULT_TOKEN_TTL_REMAINING_FOR_TOUCH_IN_PERCENT/100%
			// refdate should always be <= token timeout, but this is not really verified here
			// TODO: verify token refdate correctness
			Date refDate = CommonDateUtils.dateByAddingTimeIntervalInSeconds(token.getTimeoutTimestamp(), (int)((-1.0F)*token.getTimeToLive()*SyvirelConstants.DEFAULT_TOKEN_TTL_REMAINING_FOR_TOUCH_IN_PERCENT/100.0));

			// touch token, maybe
			if (new Date().after(refDate))
			{
				// Reached only once now is past refDate, which is timeToLive ×
				// DEFAULT_TOKEN_TTL_REMAINING_FOR_TOUCH_IN_PERCENT / 100 seconds before the token
				// timeout, truncated to whole seconds by the int cast. For example, with a TTL of
				// 3600 s and a percentage of 25, refDate is 900 s before the timeout, so every
				// beat in that last window requests a touch.
				CommonLogger.i(TAG, "touching token: " + token + "; refdate " + refDate);
				// A plain touch without login verification. It only proceeds while the app state
				// is LoggedIn, and it is skipped while a login verification is in progress.
				performTouchToken(false);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void tokenIsInvalid(SyvirelToken pToken)
	{
		super.tokenIsInvalid(pToken);

		CommonLogger.w(TAG, "token is invalid: " + pToken);
		// Only LoggedIn moves to TokenInvalid. Since that state differs afterwards, later
		// invalid-token reports do not call performNewLogin again.
		if (mAppState == AppState.LoggedIn)
		{
			mAppState = AppState.TokenInvalid;
			performNewLogin();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void tokenWasTouched(SyvirelToken pToken)
	{
		super.tokenWasTouched(pToken);
	}

	/** {@inheritDoc} */
	@Override
	public void tokenTouchFailed(SyvirelToken pToken, Throwable pThrowable)
	{
		super.tokenTouchFailed(pToken, pThrowable);
	}

	/** {@inheritDoc} */
	@Override
	public void rideOfferCreated(SyvirelRideOffer pRideOffer)
	{
		super.rideOfferCreated(pRideOffer);
		if(hasResourceCache())
		{
			// Besides the offer index, the RideSearch index is also marked dirty before the new
			// offer is put in the cache.
			getResourceCache().markDirtyIndexResourceOfKey(pRideOffer.getElementResourceKey(), true);
			getResourceCache().markDirtyIndexResourceOfKey(new SyvirelResourceKey(SyvirelElementType.RideSearch, null), true);
			getResourceCache().put(pRideOffer.getElementResourceKey(), pRideOffer, null, null);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void rideSearchCreated(SyvirelRideSearch pRideSearch)
	{
		super.rideSearchCreated(pRideSearch);
		if(hasResourceCache())
		{
			// Mirrors rideOfferCreated: the RideOffer index is marked dirty too.
			getResourceCache().markDirtyIndexResourceOfKey(pRideSearch.getElementResourceKey(), true);
			getResourceCache().markDirtyIndexResourceOfKey(new SyvirelResourceKey(SyvirelElementType.RideOffer, null), true);
			getResourceCache().put(pRideSearch.getElementResourceKey(), pRideSearch, null, null);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void privateConversationCreated(SyvirelConversation pConversation)
	{
		super.privateConversationCreated(pConversation);
		if(hasResourceCache())
		{
			getResourceCache().markDirtyIndexResourceOfKey(pConversation.getElementResourceKey(), true);
			getResourceCache().put(pConversation.getElementResourceKey(), pConversation, null, null);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void vehicleCreated(SyvirelVehicle pVehicle)
	{
		super.vehicleCreated(pVehicle);
		if(hasResourceCache())
		{
			getResourceCache().markDirtyIndexResourceOfKey(pVehicle.getElementResourceKey(), true);
			getResourceCache().put(pVehicle.getElementResourceKey(), pVehicle, null, null);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void userProfileUpdated(SyvirelUserProfile pUserProfile)
	{
		super.userProfileUpdated(pUserProfile);
		if(hasResourceCache())
		{
			getResourceCache().markDirtyIndexResourceOfKey(pUserProfile.getElementResourceKey(), true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void rideOfferUpdated(SyvirelRideOffer pRideOffer)
	{
		super.rideOfferUpdated(pRideOffer);
		if(hasResourceCache())
		{
			getResourceCache().markDirtyIndexResourceOfKey(pRideOffer.getElementResourceKey(), true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void rideSearchUpdated(SyvirelRideSearch pRideSearch)
	{
		super.rideSearchUpdated(pRideSearch);
		if(hasResourceCache())
		{
			getResourceCache().markDirtyIndexResourceOfKey(pRideSearch.getElementResourceKey(), true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void privateConversationUpdated(SyvirelConversation pPrivateConversation)
	{
		super.privateConversationUpdated(pPrivateConversation);
		if(hasResourceCache())
		{
			getResourceCache().markDirtyIndexResourceOfKey(pPrivateConversation.getElementResourceKey(), true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void vehicleUpdated(SyvirelVehicle pVehicle)
	{
		super.vehicleUpdated(pVehicle);
		if(hasResourceCache())
		{
			getResourceCache().markDirtyIndexResourceOfKey(pVehicle.getElementResourceKey(), true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void rideSearchModified(SyvirelRideSearch pRideSearch, Boolean pArrayOnly)
	{
		super.rideSearchModified(pRideSearch, pArrayOnly);
		if(hasResourceCache())
		{
			// only update single object if requested
			if(!pArrayOnly)
			{
				getResourceCache().updateOrAddSingleElementIfNewer(pRideSearch, pRideSearch.getElementResourceKey(), false);
			}
			getResourceCache().updateOrAddArrayElementIfNewer(pRideSearch, pRideSearch.getElementResourceKey(), false);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void rideOfferModified(SyvirelRideOffer pRideOffer, Boolean pArrayOnly)
	{
		super.rideOfferModified(pRideOffer, pArrayOnly);
		if(hasResourceCache())
		{
			// only update single object if requested
			if(!pArrayOnly)
			{
				getResourceCache().updateOrAddSingleElementIfNewer(pRideOffer, pRideOffer.getElementResourceKey(), false);
			}
			getResourceCache().updateOrAddArrayElementIfNewer(pRideOffer, pRideOffer.getElementResourceKey(), false);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void conversationModified(SyvirelConversation pPrivateConversation, Boolean pArrayOnly)
	{
		super.conversationModified(pPrivateConversation, pArrayOnly);
		if(hasResourceCache())
		{
			// only update single object if requested
			if(!pArrayOnly)
			{
				getResourceCache().updateOrAddSingleElementIfNewer(pPrivateConversation, pPrivateConversation.getElementResourceKey(), false);
			}
			getResourceCache().updateOrAddArrayElementIfNewer(pPrivateConversation, pPrivateConversation.getElementResourceKey(), false);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void userProfileModified(SyvirelUserProfile pUserProfile)
	{
		super.userProfileModified(pUserProfile);
		if(hasResourceCache())
		{
			// clear the ident from the resource key if it is the own profile
			// must only be used if it is definitely the own profile getting updated, the check is needed because we should use the ident if one is present. e.g. for searching other users
			SyvirelResourceKey modifiedProfileKey = pUserProfile.getElementResourceKey();
			// Only the own profile is stored under a key without an ident. Profiles of other users
			// keep their ident so they stay separate entries.
			if (SyvirelUtils.isEqualSyvirelObjectIdent(pUserProfile, SyvirelBaseContext.getInstance().getUserData().getProfile()))
				modifiedProfileKey.setIdent(null);

			getResourceCache().updateOrAddSingleElementIfNewer(pUserProfile, modifiedProfileKey, false);
			getResourceCache().updateOrAddArrayElementIfNewer(pUserProfile, modifiedProfileKey, false);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void vehicleModified(SyvirelVehicle pVehicle)
	{
		super.vehicleModified(pVehicle);
		if(hasResourceCache())
		{
			getResourceCache().updateOrAddSingleElementIfNewer(pVehicle, pVehicle.getElementResourceKey(), false);
			getResourceCache().updateOrAddArrayElementIfNewer(pVehicle, pVehicle.getElementResourceKey(), false);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void conversationMessageModified(SyvirelConversationMessage pMessage)
	{
		super.conversationMessageModified(pMessage);
		if(hasResourceCache())
		{
			SyvirelResourceKey key = pMessage.getElementResourceKey();
			// Replaces the ident with the conversation id, so the message is placed in the array
			// of its conversation.
			key.setIdent(pMessage.getConversationId());
			getResourceCache().updateOrAddArrayElementIfNewer(pMessage, key, false);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void conversationMessagePosted(SyvirelConversationMessage pMessage)
	{
		super.conversationMessagePosted(pMessage);
		if(hasResourceCache())
		{
			SyvirelResourceKey key = pMessage.getElementResourceKey();
			key.setIdent(pMessage.getConversationId());
			getResourceCache().updateOrAddArrayElementIfNewer(pMessage, key, false);

			// mark also the overall hash as dirty
			key = new SyvirelResourceKey(SyvirelElementType.Conversation, pMessage.getConversationId());
			// The second and third arguments are the same as in the other conversation and
			// ride-match markings, so all of these are marked dirty the same way.
			getResourceCache().markDirty(key, true, true);

			// and invalidate all cached search operations
			key = new SyvirelResourceKey(SyvirelElementType.ConversationMessage, null);
			getResourceCache().markDirty(key, true, true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void conversationMessagePosted(String pRideMatchIdent, String pUserInfoIdent, SyvirelRideType pRideType, SyvirelConversationMessage pMessage)
	{
		super.conversationMessagePosted(pRideMatchIdent, pUserInfoIdent, pRideType, pMessage);
		if(hasResourceCache())
		{
			SyvirelResourceKey key = SyvirelResourceKeyFactory.createRideMatchConversationMessageWithTag(SyvirelResourceKey.ResourceTag.NoTag, null, pRideMatchIdent, pRideType, pUserInfoIdent);
			getResourceCache().updateOrAddArrayElementIfNewer(pMessage, key, false);

			// mark also the overall hash as dirty (delayed and synchronous)
			key = new SyvirelResourceKey(pRideType.toElementType(), pRideMatchIdent);
			getResourceCache().markDirty(key, true, true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void rideMatchWasAbandoned(String pRideMatchIdent, String pUserInfoIdent, SyvirelRideType pRideType)
	{
		super.rideMatchWasAbandoned(pRideMatchIdent, pUserInfoIdent, pRideType);
		if(hasResourceCache())
		{
			// mark also the overall hash as dirty (delayed and synchronous)
			SyvirelResourceKey key = new SyvirelResourceKey(pRideType.toElementType(), pRideMatchIdent);
			getResourceCache().markDirty(key, true, true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void conversationMarkedAsRead(String pConversationIdent)
	{
		super.conversationMarkedAsRead(pConversationIdent);
		if(hasResourceCache())
		{
			// mark also the overall hash as dirty (delayed and synchronous)
			SyvirelResourceKey key = new SyvirelResourceKey(SyvirelElementType.Conversation, pConversationIdent);
			getResourceCache().markDirty(key, true, true);

			// and invalidate all cached search operations
			key = new SyvirelResourceKey(SyvirelElementType.ConversationMessage, null);
			getResourceCache().markDirty(key, true, true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void conversationMarkedAsRead(String pRideMatchIdent, String pUserInfoIdent, SyvirelRideType pRideType)
	{
		super.conversationMarkedAsRead(pRideMatchIdent, pUserInfoIdent, pRideType);

		// mark the resource key on the conversation key as dirty (because the number of unread messages will change)
		SyvirelResourceKey key = SyvirelResourceKeyFactory.createRideMatchConversationMessageWithTag(SyvirelResourceKey.ResourceTag.NoTag, null, pRideMatchIdent, pRideType, pUserInfoIdent);
		getResourceCache().markDirty(key, true, true);
	}

	/** {@inheritDoc} */
	@Override
	public void notificationsMarkedAsRead()
	{
		super.notificationsMarkedAsRead();
	}

	/** {@inheritDoc} */
	@Override
	public void resourceWasModified(SyvirelResourceKey pResourceKey)
	{
		super.resourceWasModified(pResourceKey);
		if(hasResourceCache())
		{
			getResourceCache().markDirty(pResourceKey, true, true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void notificationModified(SyvirelNotification pNotification)
	{
		// call super to perform standard actions and inform registered notifiers
		super.notificationModified(pNotification);
	}

	/** {@inheritDoc} */
	@Override
	public void vehicleDeleted(String pVehicleIdent)
	{
		super.vehicleDeleted(pVehicleIdent);
		if(hasResourceCache())
		{
			// Removes the element from the index first, then marks the whole vehicle index dirty
			// so it is reloaded.
			getResourceCache().deleteElementFromIndex(SyvirelElementType.Vehicle, pVehicleIdent);
			getResourceCache().markDirtyIndexResourceOfKey(new SyvirelResourceKey(SyvirelElementType.Vehicle, null), true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void rideSearchDiscarded(String pRideSearchIdent)
	{
		super.rideSearchDiscarded(pRideSearchIdent);
		if(hasResourceCache())
		{
			getResourceCache().deleteElementFromIndex(SyvirelElementType.RideSearch, pRideSearchIdent);
			getResourceCache().markDirtyIndexResourceOfKey(new SyvirelResourceKey(SyvirelElementType.RideSearch, null), true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void rideOfferDiscarded(String pRideOfferIdent)
	{
		super.rideOfferDiscarded(pRideOfferIdent);
		if(hasResourceCache())
		{
			getResourceCache().deleteElementFromIndex(SyvirelElementType.RideOffer, pRideOfferIdent);
			getResourceCache().markDirtyIndexResourceOfKey(new SyvirelResourceKey(SyvirelElementType.RideOffer, null), true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void privateConversationDeleted(String pPrivateConversationIdent)
	{
		super.privateConversationDeleted(pPrivateConversationIdent);
		if(hasResourceCache())
		{
			getResourceCache().deleteElementFromIndex(SyvirelElementType.Conversation, pPrivateConversationIdent);
			getResourceCache().markDirtyIndexResourceOfKey(new SyvirelResourceKey(SyvirelElementType.Conversation, null), true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void userLoggedIn(SyvirelUserProfile pUserProfile)
	{
		super.userLoggedIn(pUserProfile);

		// Clearing the flag lets the resume() that follows a successful login start the beat
		// instead of requesting yet another login.
		mMustReLogin = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void userReLoggedIn(SyvirelUserProfile pUserProfile)
	{
		super.userReLoggedIn(pUserProfile);

		// reload connections
		if (mTaskConnectionGet == null)
		{
			mTaskConnectionGet = new TaskConnectionGet(null)
			{
				@Override
				protected void onSuccess(List<SyvirelConnection> pResult)
				{
					CommonLogger.i(TAG, "connections retrieved for user: " + pResult);

					// set connections
					getUserData().setConnections(pResult);
					SyvirelBaseControlContext.this.saveUserContext();
					mTaskConnectionGet = null;
				}

				@Override
				protected void onError(Throwable pThrowable)
				{
					CommonLogger.w(SyvirelBaseControlContext.this.TAG, "failed to retrieve connections", pThrowable);
					mTaskConnectionGet = null;
				}
			};
			mTaskConnectionGet.execute();
		}
	}

	/**
	 * @param pOAuth2ClientId Set the clients OAuth2 id
	 */
	public void setOAuth2ClientId(String pOAuth2ClientId)
	{
		this.mOAuth2ClientId = pOAuth2ClientId;
	}

	/**
	 * @param pOAuth2ClientSecret Set the clients OAuth2 secret
	 */
	public void setOAuth2ClientSecret(String pOAuth2ClientSecret)
	{
		this.mOAuth2ClientSecret = pOAuth2ClientSecret;
	}

	/**
	 * Implementations should provide the possibility to initiate a login (e.g. show an a login dialog)
	 */
	public abstract void performNewLogin();
}
