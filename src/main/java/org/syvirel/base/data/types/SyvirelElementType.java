package org.syvirel.base.data.types;

/**
 * Basic enumeration of all element types
 */
public enum SyvirelElementType
{
	/**
	 * Invalid comes first, so it holds ordinal zero and is the fallback of fromString.
	 */
	Invalid,
	RideOffer,
	RideSearch,
	RideMatch,
	Vehicle,
	Activity,
	Notification,
	Event,
	User,
	Group,
	Relation,
	Conversation,
	ConversationMessage,
	CarShare,
	Favorite,
	Schedules,
	UserClient;
	
	/**
	 * Gets the correct type for an element type string.
	 * 
	 * @param type a string
	 * @return Returns the correct {@link SyvirelElementType}, never null !
	 */
	public static SyvirelElementType fromString(String type) {
		// Null and unrecognised strings both yield Invalid, so callers never get null.
		if (type == null) {
			return SyvirelElementType.Invalid;
		} else if ("rideoffer".equalsIgnoreCase(type) || "ride_offer".equalsIgnoreCase(type) || "offers".equalsIgnoreCase(type)) {
			return SyvirelElementType.RideOffer;
		} else if ("ridesearch".equalsIgnoreCase(type) || "ride_search".equalsIgnoreCase(type) || "searches".equalsIgnoreCase(type)) {
			return SyvirelElementType.RideSearch;
		} else if ("ridematch".equalsIgnoreCase(type) || "ride_match".equalsIgnoreCase(type) || "matches".equalsIgnoreCase(type)) {
			return SyvirelElementType.RideMatch;
		} else if ("vehicle".equalsIgnoreCase(type) || "vehicles".equalsIgnoreCase(type)) {
			return SyvirelElementType.Vehicle;
		} else if ("activity".equalsIgnoreCase(type)) {
			return SyvirelElementType.Activity;
		} else if ("notification".equalsIgnoreCase(type)) {
			return SyvirelElementType.Notification;
		} else if ("event".equalsIgnoreCase(type)) {
			return SyvirelElementType.Event;
		} else if ("user".equalsIgnoreCase(type) || "users".equalsIgnoreCase(type)) {
			return SyvirelElementType.User;
		} else if ("privateconversation".equalsIgnoreCase(type) || "private_conversation".equalsIgnoreCase(type) || 
				"private_conversations".equalsIgnoreCase(type) || "conversation".equalsIgnoreCase(type) || "conversations".equalsIgnoreCase(type)) {
			return SyvirelElementType.Conversation;
		} else if ("privatemessage".equalsIgnoreCase(type) || "private_message".equalsIgnoreCase(type) || "private_messages".equalsIgnoreCase(type) || 
				"message".equalsIgnoreCase(type) || "messages".equalsIgnoreCase(type)) {
			return SyvirelElementType.ConversationMessage;
		} else if ("favorite".equalsIgnoreCase(type) || "favorites".equalsIgnoreCase(type)) {
			return SyvirelElementType.Favorite;
		} else {
			// Group, Relation, CarShare, Schedules and UserClient have no spelling here, so
			// fromString never returns them.
			return SyvirelElementType.Invalid;
		}
	}
	
	/**
	 * Gets the corresponding {@link SyvirelRideType} to the {@link SyvirelElementType}.
	 * 
	 *  @return Returns the {@link SyvirelRideType} corresponding to this {@link SyvirelElementType}.
	 */
	public final SyvirelRideType toRideType() {
		// Only the two ride kinds map across; SyvirelRideType.toElementType is the inverse for them.
		switch (this) {
		case RideOffer:
			return SyvirelRideType.Offer;
			
		case RideSearch:
			return SyvirelRideType.Search;
			
		default:
			return SyvirelRideType.None;
		}
	}
}
