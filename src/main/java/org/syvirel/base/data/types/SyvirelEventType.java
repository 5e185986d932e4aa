/*
 * Translates match event kinds to and from lower-case wire strings such as "match_paid", through
 * one map that a static block fills once when the class loads. fromShortString scans that map for
 * a case-insensitive value match, and both forms of toShortString read the entry for a constant;
 * the two directions are inverses, so MatchPaid becomes "match_paid" and "MATCH_PAID" parses back
 * to MatchPaid. Input that matches no entry, null included, is logged and becomes Unknown.
 */
package org.syvirel.base.data.types;

import java.util.HashMap;
import java.util.Map;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

/**
 * Event types enum
 * 
 */
public enum SyvirelEventType
{
	Unknown,
	MatchSuggested,
	MatchRequested,
	MatchNegotiated,
	MatchRated,
	MatchPaid,
	MatchCancelled,
	MatchOffererAbandoned,
	MatchSearcherAbandoned,
	RequestedMatchCancelled,
	RequestedMatchRevoked,
	RequestedMatchReacceptRequired,
	RequestedMatchNotReaccepted,
	RequestedMatchRejected;
	
	/*
	 * Short string translation support 
	 */
	
	private static final String sUnknown = "$$unknown$$";
	private static final String sMatchSuggested = "match_suggested";
	private static final String sMatchRequested = "match_requested";
	private static final String sMatchNegotiated = "match_negotiated";
	private static final String sMatchRated = "match_rated";
	private static final String sMatchPaid = "match_paid";
	private static final String sMatchCancelled = "match_cancelled";
	private static final String sMatchOffererAbandoned = "match_offerer_abandoned";
	private static final String sMatchSearcherAbandoned = "match_searcher_abandoned";
	
	private static final String sRequestedMatchCancelled = "requested_match_cancelled";
	private static final String sRequestedMatchRevoked = "requested_match_revoked";
	private static final String sRequestedMatchReacceptRequired = "requested_match_reaccept_required";
	private static final String sRequestedMatchNotReaccepted = "requested_match_not_reaccepted";
	private static final String sRequestedMatchRejected = "requested_match_rejected";
	
	/**
	 * Holds one distinct string per constant; all fourteen constants are put in below, and a new
	 * constant needs its own put or it will serialize as the unknown marker.
	 */
	private static Map<SyvirelEventType, String> shortStringMapping;
	
	static
	{
		shortStringMapping = new HashMap<SyvirelEventType, String>();
		
		shortStringMapping.put(Unknown, sUnknown);
		shortStringMapping.put(MatchSuggested, sMatchSuggested);
		shortStringMapping.put(MatchRequested, sMatchRequested);
		shortStringMapping.put(MatchNegotiated, sMatchNegotiated);
		shortStringMapping.put(MatchRated, sMatchRated);
		shortStringMapping.put(MatchPaid, sMatchPaid);
		shortStringMapping.put(MatchCancelled, sMatchCancelled);
		shortStringMapping.put(MatchOffererAbandoned, sMatchOffererAbandoned);
		shortStringMapping.put(MatchSearcherAbandoned, sMatchSearcherAbandoned);
		shortStringMapping.put(RequestedMatchCancelled, sRequestedMatchCancelled);
		shortStringMapping.put(RequestedMatchRevoked, sRequestedMatchRevoked);
		shortStringMapping.put(RequestedMatchReacceptRequired, sRequestedMatchReacceptRequired);
		shortStringMapping.put(RequestedMatchNotReaccepted, sRequestedMatchNotReaccepted);
		shortStringMapping.put(RequestedMatchRejected, sRequestedMatchRejected);
	}

	/**
	 * Gets the correct type for a short string.
	 * 
	 * @param value a string
	 * @return Returns the correct {@link SyvirelEventType}, never null !
	 */
	public static SyvirelEventType fromShortString(String value)
	{
		// Linear scan over the map values; because the strings are distinct, the order the HashMap
		// yields them in does not change the result, and a null value matches nothing since
		// equalsIgnoreCase returns false for null.
		for(Map.Entry<SyvirelEventType, String> entry : shortStringMapping.entrySet())  
	    {  
	    	if (entry.getValue().equalsIgnoreCase(value))
	    	{
	    		return entry.getKey();
	    	}
	    }
		// Unmatched input, e.g. the enum name "MatchPaid", which lacks the underscore, is logged
		// and yields Unknown rather than null; "$$unknown$$" itself parses to Unknown without a
		// warning.
		CommonLogger.w(Utils.getTag(SyvirelEventType.class), "Unknown type " + value + " - defaulting to unknown.");
		return Unknown;
	}

	/**
	 * Gets the name of a type.
	 * 
	 * @param value a type
	 * @return Returns the name of the given type.
	 */
	public static String toShortString(SyvirelEventType value)
	{
		return value.toShortString();
	}

	public final String toShortString()
	{
		// True for every current constant, so the else branch runs only for a constant added
		// without a map entry.
		if (this.shortStringMapping.containsKey(this))
		{
			return this.shortStringMapping.get(this);
		}
		else
		{
			CommonLogger.w(Utils.getTag(SyvirelEventType.class), "Unhandled type " + this + " - defaulting to unknown.");
			return sUnknown;
		}
	}

}
