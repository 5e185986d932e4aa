/*
 * Turns each app event into one call to the inherited sendBroadcast, passing a fixed event name
 * and then the event's arguments in their declared order. Every method is static, keeps no state
 * and checks no argument, so a null payload is handed on as is. The names and argument lists
 * mirror the hook methods of SyvirelBaseContext. Overloads such as conversationMarkedAsRead share
 * one event name and differ only in how many arguments they send.
 */
package org.syvirel.base.core;

import org.syvirel.base.data.SyvirelActivity;
import org.syvirel.base.data.SyvirelConversation;
import org.syvirel.base.data.SyvirelConversationMessage;
import org.syvirel.base.data.SyvirelEvent;
import org.syvirel.base.data.SyvirelNotification;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelRideSearch;
import org.syvirel.base.data.SyvirelToken;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.common.core.BaseNotifier;
import org.syvirel.common.util.Utils;

/**
 * Static entry points that broadcast events. Each event string equals the name of the matching
 * hook method in SyvirelBaseContext. When renaming either one, keep the string and the method name
 * identical.
 */
public class SyvirelBaseNotifier extends BaseNotifier {

	//region Members
	private static String TAG = Utils.getTag(SyvirelBaseNotifier.class);
	//endregion
	
	public static void cancelAllOperations() {
		// SyvirelBaseContext.onTerminate() calls this to broadcast the cancel to listeners.
		sendBroadcast("cancelAllOperations");
    }
	
	/**
	 * Takes no payload, so the broadcast carries only the event name, like the no-argument hook it
	 * mirrors.
	 */
	public static void performRideNotificationUpdate() {
		sendBroadcast("performRideNotificationUpdate");
    }
	
	public static void performReloadDataIfViewVisible() {
		sendBroadcast("performReloadDataIfViewVisible");
    }
	
    public static void performUpdateControlsIfViewVisible() {
    	sendBroadcast("performUpdateControlsIfViewVisible");
    }
    
    public static void performBeat() {
    	sendBroadcast("performBeat");
    }
    
    /**
     * The profile is sent unchanged; the matching base hook reads its first and last name and
     * increments the login count, so listeners reaching that hook need a non-null profile.
     */
    public static void userLoggedIn(SyvirelUserProfile user) {
    	sendBroadcast("userLoggedIn", user);
    }
    
    public static void userReLoggedIn(SyvirelUserProfile user) {
    	sendBroadcast("userReLoggedIn", user);
    }
    
    public static void userLoggingOut() {
    	sendBroadcast("userLoggingOut");
    }
    
    /**
     * Carries no arguments; the matching base hook resets the user data and then saves it.
     */
    public static void userLoggedOut() {
    	sendBroadcast("userLoggedOut");
    }
    
    /**
     * The error is passed as is; the matching base hook logs it under the login-failure message.
     */
    public static void userLoginFailed(Throwable error) {
    	sendBroadcast("userLoginFailed", error);
    }
    
    /**
     * This and the other Created and Updated events each send a single object of the type their
     * hook expects.
     */
    public static void rideOfferCreated(SyvirelRideOffer newRideOffer) {
    	sendBroadcast("rideOfferCreated", newRideOffer);
    }
    
    public static void rideSearchCreated (SyvirelRideSearch newRideSearch) {
    	sendBroadcast("rideSearchCreated", newRideSearch);
    }
    
    public static void privateConversationCreated(SyvirelConversation privateConversation) {
    	sendBroadcast("privateConversationCreated", privateConversation);
    }
    
    public static void vehicleCreated(SyvirelVehicle vehicle) {
    	sendBroadcast("vehicleCreated", vehicle);
    }
    
    public static void userProfileUpdated(SyvirelUserProfile userProfile) {
    	sendBroadcast("userProfileUpdated", userProfile);
    }
    
    public static void rideOfferUpdated(SyvirelRideOffer rideOffer) {
    	sendBroadcast("rideOfferUpdated", rideOffer);
    }
    
    public static void rideSearchUpdated(SyvirelRideSearch rideSearch) {
    	sendBroadcast("rideSearchUpdated", rideSearch);
    }
    
    public static void privateConversationUpdated(SyvirelConversation privateConversation) {
    	sendBroadcast("privateConversationUpdated", privateConversation);
    }
    
    public static void vehicleUpdated(SyvirelVehicle vehicle) {
    	sendBroadcast("vehicleUpdated", vehicle);
    }

    public static void activityModified(SyvirelActivity activity) {
    	sendBroadcast("activityModified", activity);
    }
    
    public static void notificationModified(SyvirelNotification notification) {
    	sendBroadcast("notificationModified", notification);
    }
    
    public static void eventModified(SyvirelEvent event) {
    	sendBroadcast("eventModified", event);
    }
    
    public static void userProfileModified(SyvirelUserProfile userProfile) {
    	sendBroadcast("userProfileModified", userProfile);
    }
    
    public static void vehicleModified(SyvirelVehicle vehicle) {
    	sendBroadcast("vehicleModified", vehicle);
    }
    
    public static void rideSearchModified(SyvirelRideSearch rideSearch, Boolean fullSync) {
    	// fullSync is passed as a Boolean object, matching the hook signature
    	// rideSearchModified(SyvirelRideSearch, Boolean).
    	sendBroadcast("rideSearchModified", rideSearch, fullSync);
    }
    
    /**
     * As in rideSearchModified, fullSync stays a Boolean object, so null can be sent as well as
     * true and false.
     */
    public static void rideOfferModified(SyvirelRideOffer rideOffer, Boolean fullSync) {
    	sendBroadcast("rideOfferModified", rideOffer, fullSync);
    }
    
    public static void rideMatchModified(SyvirelRideMatch rideMatch) {
    	sendBroadcast("rideMatchModified", rideMatch);
    }
    
    /**
     * Sends the conversation before fullSync, the order that
     * conversationModified(SyvirelConversation, Boolean) declares.
     */
    public static void conversationModified(SyvirelConversation privateConversation, Boolean fullSync) {
    	sendBroadcast("conversationModified", privateConversation, fullSync);
    }
    
    public static void conversationMessageModified(SyvirelConversationMessage conversationMessage) {
    	sendBroadcast("conversationMessageModified", conversationMessage);
    }
    
    /**
     * Shares its event name with the four-argument overload below; only the argument count and
     * types tell the two apart.
     */
    public static void conversationMessagePosted(SyvirelConversationMessage conversationMessage) {
    	sendBroadcast("conversationMessagePosted", conversationMessage);
    }
    
    /**
     * Ride ID, participant ID and ride type come before the message, matching the hook's rideId,
     * userId, rideType, message order.
     */
    public static void conversationMessagePosted(String rideID, String participantID, SyvirelRideType rideType, SyvirelConversationMessage conversationMessage) {
    	sendBroadcast("conversationMessagePosted", rideID, participantID, rideType, conversationMessage);
    }
    
    /**
     * Sends the same first three arguments, in the same order, as the four-argument
     * conversationMessagePosted, without a message.
     */
    public static void rideMatchWasAbandoned(String rideID, String participantID, SyvirelRideType rideType) {
    	sendBroadcast("rideMatchWasAbandoned", rideID, participantID, rideType);
    }
    
    /**
     * One-argument form for private conversations; the three-argument overload below sends the
     * same event name with ride ID, participant ID and ride type.
     */
    public static void conversationMarkedAsRead(String privateConversationID) {
    	sendBroadcast("conversationMarkedAsRead", privateConversationID);
    }
    
    public static void conversationMarkedAsRead(String rideID, String participantID, SyvirelRideType rideType) {
    	sendBroadcast("conversationMarkedAsRead", rideID, participantID, rideType);
    }

    public static void notificationsMarkedAsRead() {
    	sendBroadcast("notificationsMarkedAsRead");
    }
    
    /**
     * Both this and cacheResourceChanged send a SyvirelResourceKey, but under different event
     * names, so they arrive as separate events.
     */
    public static void resourceWasModified(SyvirelResourceKey key) {
    	sendBroadcast("resourceWasModified", key);
    }

    /**
     * Deletion and discard events send only the ID string, not the object itself.
     */
    public static void vehicleDeleted(String vehicleID) {
    	sendBroadcast("vehicleDeleted", vehicleID);
    }
    
    public static void rideSearchDiscarded(String rideSearchID) {
    	sendBroadcast("rideSearchDiscarded", rideSearchID);
    }
    
    public static void rideOfferDiscarded(String rideOfferID) {
    	sendBroadcast("rideOfferDiscarded", rideOfferID);
    }
    
    public static void privateConversationDeleted(String privateConversationID) {
    	sendBroadcast("privateConversationDeleted", privateConversationID);
    }
    
    /**
     * Token events send the SyvirelToken object itself; tokenTouchFailed adds the error after it.
     */
    public static void tokenIsInvalid(SyvirelToken token) {
    	sendBroadcast("tokenIsInvalid", token);
    }
    
    public static void tokenWasTouched(SyvirelToken token) {
    	sendBroadcast("tokenWasTouched", token);
    }
    
    public static void tokenTouchFailed(SyvirelToken token, Throwable error) {
    	// Sends both the token and the error, in that order, matching tokenTouchFailed(SyvirelToken,
    	// Throwable).
    	sendBroadcast("tokenTouchFailed", token, error);
    }
    
    public static void cacheResourceChanged(SyvirelResourceKey resourceKey) {
    	sendBroadcast("cacheResourceChanged", resourceKey);
    }
    
    /**
     * The count is an Integer object, matching unreadNotificationCountEvaluated(Integer), so a
     * null count is passed on rather than turned into zero.
     */
    public static void unreadNotificationCountEvaluated(Integer unreadNotificationCount) {
    	sendBroadcast("unreadNotificationCountEvaluated", unreadNotificationCount);
    }

}
