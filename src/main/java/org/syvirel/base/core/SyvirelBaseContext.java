package org.syvirel.base.core;

import android.content.Context;
import android.content.res.Configuration;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import junit.framework.Assert;

import org.syvirel.base.SyvirelConstants;
import org.syvirel.base.data.SyvirelActivity;
import org.syvirel.base.data.SyvirelConversation;
import org.syvirel.base.data.SyvirelConversationMessage;
import org.syvirel.base.data.SyvirelEvent;
import org.syvirel.base.data.SyvirelNotification;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelRideSearch;
import org.syvirel.base.data.SyvirelToken;
import org.syvirel.base.data.SyvirelUserData;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.base.data.gson.SerializationHelper;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.common.core.BaseContext;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.ProgressCounter;
import org.syvirel.common.util.Utils;

/**
 * Application-wide context: owns the user data, persists it to "userdata.dat" in app-private
 * storage and offers empty hooks for subclasses to override.
 */
public class SyvirelBaseContext extends BaseContext {
	//region Members
    private SyvirelUserData mUserData;
    private boolean mInitialized;
    private String mServerProtocol;

    /**
     * Built from the instance, not the class, so subclasses log under their own tag.
     */
    protected final String TAG = Utils.getTag(this);
    
    private final SerializationHelper mSerializationHelper = new SerializationHelper();
    
    private final SyvirelBaseListener mListener = new SyvirelBaseListener();
   
    /**
     * Counts running network operations; the counter gets
     * SyvirelConstants.PROGRESS_COUNTER_AUTO_DECREMENT_IN_MS as its auto-decrement time in
     * milliseconds.
     */
    private final ProgressCounter mNetworkActivityCounter = new ProgressCounter(SyvirelConstants.PROGRESS_COUNTER_AUTO_DECREMENT_IN_MS)
    {
		@Override
		protected void onVisibilityChanged(boolean visible) {
			CommonLogger.d(TAG, "Network activity visibility changed: " + visible + " (" + mNetworkActivityCounter.counter() + ")");
			// Runs only when visibility flips, not on every count change; the base implementation
			// does nothing.
			updateNetworkActivityVisibility();
		} 
    };
    
    private final boolean mSDKMode;
    
    /**
     * Created on the first getResourceIdHelper() call and reused afterwards.
     */
    private SyvirelResourceIdHelper mResourceIdHelper = null;
    //endregion
    
    //region Constructor
    protected SyvirelBaseContext(Context context, String applicationName, String applicationVersion, boolean sdkMode)
    {
    	super(context, applicationName, applicationVersion);
        CommonLogger.i(TAG, "creating context for " + applicationName + ", v" + applicationVersion);
        mSDKMode = sdkMode;
         
        // init() runs inside the constructor, so overrides of init() or createSyvirelUserData() run
        // before the subclass's own fields are set and must not rely on them.
        init();
    }
    //endregion
    
    //region Singleton access
    protected static void setInstance(SyvirelBaseContext instance) {
    	Assert.assertNotNull(instance);
    	// A null instance fails the assertion first, so it is never stored.
    	BaseContext.setInstance(instance);
    }
    
    public static boolean isNullInstance() {
    	return BaseContext.isNullInstance();
    }

    public static SyvirelBaseContext getInstance() {
    	// The stored instance must be a SyvirelBaseContext or the cast throws; a missing instance
    	// fails the assertion. Check isNullInstance() first when absence is possible.
    	SyvirelBaseContext result = (SyvirelBaseContext) BaseContext.getInstance();
    	Assert.assertNotNull(result);
        return result;
    }
    //endregion

    //region Initialization
    protected void init()
    {
        // Leaves mUserData null when the file is missing, unreadable or holds null; the branch
        // below then creates fresh data.
        deserializeUserData();

        if ( mUserData == null )
        {
            CommonLogger.d( TAG, "setting up new userdata object as no context is available" );
            mUserData = createSyvirelUserData();
        }
        else
        {
            // the calendar search range is not restored from the stored data
            mUserData.setCalendarSearchFROM( null );
            mUserData.setCalendarSearchTO( null );
            CommonLogger.i( TAG, "userdata deserialized: " + mUserData.getUsername() );
            CommonLogger.d( TAG, "userdata deserialized: " + mUserData.getSettings() );
        }

        // Registered only after mUserData is set, so handlers never see null user data.
        mListener.registerReceiver( getApplication(), this );

        // Set last; if any step above throws, isInitialized() stays false.
        mInitialized = true;
    }
    
    /**
     * Factory hook so subclasses can supply a SyvirelUserData subtype; it is called during
     * construction.
     */
    protected SyvirelUserData createSyvirelUserData()
    {
        return new SyvirelUserData();
    }
    
    public boolean isInitialized() {
        return mInitialized;
    }
    
    public boolean isSDKMode() {
    	return mSDKMode;
    }
    //endregion
    
    //region Serialization
    protected void serializeUserData() {
        // Failures are only logged. The previous file may then be left as it was or partly
        // written.
        FileOutputStream fos = null;
        try
        {
            // MODE_PRIVATE restricts the file to this app and replaces any existing content.
            fos = getContext().openFileOutput( "userdata.dat", Context.MODE_PRIVATE );

            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // Writes the whole object graph, so everything SyvirelUserData references must be
            // Serializable.
            oos.writeObject(mUserData);
            oos.close();
            CommonLogger.d( TAG, "Userdata serialized to userdata.dat" );

        } catch (FileNotFoundException e)
        {
            CommonLogger.w(TAG, "Serialization of the userdata failed!", e);
        } catch (IOException e)
        {
            CommonLogger.w(TAG, "Serialization of the userdata failed!", e);
        } finally
        {
            if ( fos != null )
            {
                try { fos.close(); } catch (IOException e) { CommonLogger.w(TAG, "Closing userdata.dat failed", e); }
            }
        }
    }

    /**
     * A missing file sets mUserData to null. On a read failure the current value is kept: null
     * during init(), which also deletes the file, or the earlier data on a later call, which
     * leaves the file in place.
     */
    protected void deserializeUserData()
    {
        FileInputStream fis;
        try
        {
            fis = getContext().openFileInput( "userdata.dat" );
        } catch (FileNotFoundException e)
        {
            CommonLogger.i(TAG, "No serialized userdata available for deserialization");
            mUserData = null;
            return;
        }

        try
        {
            ObjectInputStream ois = new ObjectInputStream(fis);
            final SyvirelUserData context = (SyvirelUserData) ois.readObject();
            ois.close();
            CommonLogger.d( TAG, "Userdata deserialized from userdata.dat" );

            // A stored null does not overwrite the current data.
            if ( context != null )
            {
                mUserData = context;
            }
        } catch (StreamCorruptedException e)
        {
            CommonLogger.e(TAG, "Deserialization of the userdata failed!", e);
        } catch (IOException e)
        {
            CommonLogger.e(TAG, "Deserialization of the userdata failed!", e);
        } catch (ClassNotFoundException e)
        {
            CommonLogger.e(TAG, "Deserialization of the userdata failed!", e);
        } finally
        {
            try { fis.close(); } catch (IOException e) { CommonLogger.w(TAG, "Closing userdata.dat failed", e); }
            // exception happened
            if ( mUserData == null )
            {
                CommonLogger.d( TAG, "Deleting serialized userdata file userdata.dat due to previous exception" );
                // Removing the bad file means the next start begins with fresh data instead of
                // failing on the same file again.
                getContext().deleteFile( "userdata.dat" );
            }
        }
    }
    
    public void saveUserContext() {
        serializeUserData();
    }
    
    protected void clearAll()
    {
        // Resets the existing object in place, so anyone holding a reference to it sees the
        // cleared state.
        CommonLogger.i( TAG, "clearing user specific data (" + getUserData().getUsername() + ")" );

        getUserData().reset();
    }
    //endregion
   
    //region Getters/Setters
    public SyvirelUserData getUserData()
    {
        return mUserData;
    }
    
    protected void setUserData( SyvirelUserData res )
    {
        mUserData = res;
    }
    
    public String getServerNameWithProtocol()
    {
        String protocol = mServerProtocol != null ? mServerProtocol : "https://";
        String serverName = getServerName();
        return protocol + ( serverName != null ? serverName : "server.example" );
    }
    
    public SerializationHelper getSerializationHelper() {
    	return mSerializationHelper;
    }
    //endregion
      
    //region Getters/Setters
    public String getServerName()
    {
        // The server name lives in the user data and is saved with userdata.dat; the protocol is
        // only in memory.
        return mUserData.getServer();
    }

    public String getServerProtocol()
    {
        return mServerProtocol;
    }

    public void setServerName( String serverName )
    {
        mUserData.setServer( serverName );
    }
    
    public void setServerProtocol( String protocol )
    {
        mServerProtocol = protocol;
    }

    public ProgressCounter getNetworkActivityCounter() {
        return mNetworkActivityCounter;
    }
    //endregion

    //region Convenience methods
    public void incrementNetworkActivityCounter() {
        mNetworkActivityCounter.increment();
    }

    public void decrementNetworkActivityCounter() {
        mNetworkActivityCounter.decrement();
    }
    //endregion

    //region Overrides to be implemented in child classes
    public void updateNetworkActivityVisibility() {
        // nothing to implement here, must be implemented in derived classes
    }
    public void onConfigurationChanged(Configuration newConfig) {
        // nothing to implement here, must be implemented in derived classes
    }

    /**
     * Empty here; subclasses override it.
     */
    public void onLowMemory() {
        // nothing to implement here, must be implemented in derived classes
    }

    public void onTerminate() {
        // Broadcasts to listeners; this is different from the instance hook cancelAllOperations()
        // below, which this method does not call.
        SyvirelBaseNotifier.cancelAllOperations();
    }
    //endregion

    //region Hooks to be implemented/extended in child classes
	public void cancelAllOperations () {
        // nothing to implement here, must be implemented in derived classes
    }
	
	public void performRideNotificationUpdate() {
        // nothing to implement here, must be implemented in derived classes
    }
	
	public void performReloadDataIfViewVisible () {
        // nothing to implement here, must be implemented in derived classes
    }

    public void performUpdateControlsIfViewVisible () {
        // nothing to implement here, must be implemented in derived classes
    }
	
    public void performBeat () {
        // nothing to implement here, must be implemented in derived classes
    }

    /**
     * profile must be non-null because its names are read for the log.
     */
    public void userLoggedIn (SyvirelUserProfile profile) {

        CommonLogger.i( TAG, "user logged in: " + profile.getFirstname() + " " + profile.getLastname() );
        mUserData.incrementNumberOfLogins();
    }
    
    /**
     * A re-login also counts toward the number of logins.
     */
    public void userReLoggedIn (SyvirelUserProfile profile) {
        CommonLogger.i( TAG, "user re-logged in: " + profile.getFirstname() + " " + profile.getLastname() );
        mUserData.incrementNumberOfLogins();
    }
    
    public void userLoggingOut () {
        CommonLogger.i(TAG, "user is logging out");
    }
    
    public void userLoggedOut () {

        CommonLogger.i(TAG, "user logged out");
        // Reset before saving so the cleared state replaces the stored one on disk.
        getUserData().reset();
        saveUserContext();
    }
    
    public void userLoginFailed (Throwable error) {

        CommonLogger.e(TAG, "user login failed", error);
    }
    
    public void rideOfferCreated (SyvirelRideOffer rideOffer) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void rideSearchCreated (SyvirelRideSearch rideSearch) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void privateConversationCreated (SyvirelConversation privateConversation) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void vehicleCreated (SyvirelVehicle vehicle) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void userProfileUpdated (SyvirelUserProfile userProfile) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void rideOfferUpdated (SyvirelRideOffer rideOffer) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void rideSearchUpdated (SyvirelRideSearch rideSearch) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void privateConversationUpdated (SyvirelConversation privateConversation) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void vehicleUpdated (SyvirelVehicle vehicle) {
        // nothing to implement here, must be implemented in derived classes
    }

    public void activityModified (SyvirelActivity activity) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void notificationModified (SyvirelNotification notification) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void eventModified (SyvirelEvent event) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void userProfileModified (SyvirelUserProfile user) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void vehicleModified (SyvirelVehicle vehicle) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void rideSearchModified (SyvirelRideSearch rideSearch, Boolean fullSync) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void rideOfferModified (SyvirelRideOffer rideOffer, Boolean fullSync) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void rideMatchModified (SyvirelRideMatch rideMatch) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void conversationModified (SyvirelConversation privateConversation, Boolean fullSync) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void conversationMessageModified (SyvirelConversationMessage conversationMessage) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void conversationMessagePosted (SyvirelConversationMessage conversationMessage) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void conversationMessagePosted (String rideId, String userId, SyvirelRideType rideType, SyvirelConversationMessage conversationMessage) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void rideMatchWasAbandoned (String rideId, String userId, SyvirelRideType rideType) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void conversationMarkedAsRead (String privateConversationId) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void conversationMarkedAsRead (String rideId, String userId, SyvirelRideType rideType) {
        // nothing to implement here, must be implemented in derived classes
    }

    public void notificationsMarkedAsRead () {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void resourceWasModified(SyvirelResourceKey key) {
        // nothing to implement here, must be implemented in derived classes
    }

    public void vehicleDeleted (String vehicleId) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void rideSearchDiscarded (String rideSearchId) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void rideOfferDiscarded (String rideOfferId) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void privateConversationDeleted (String privateConversationId) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void tokenIsInvalid (SyvirelToken  token) {
        // nothing to implement here, must be implemented in derived classes
    }

    public void tokenWasTouched (SyvirelToken token) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void tokenTouchFailed (SyvirelToken token, Throwable error) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void cacheResourceChanged (SyvirelResourceKey resourceKey) {
        // nothing to implement here, must be implemented in derived classes
    }
    
    public void unreadNotificationCountEvaluated (Integer count) {
        // nothing to implement here, must be implemented in derived classes
    }

    //endregion
    
    //region Resource id helper
    @Override
    public SyvirelResourceIdHelper getResourceIdHelper() {
    	if (mResourceIdHelper == null) {
    		getContext();
    		// getContext() is called, but its result is not used; the helper is constructed with
    		// an empty string.
    		mResourceIdHelper = new SyvirelResourceIdHelper("");
    	}
        return mResourceIdHelper;
    }
    //endregion
}
