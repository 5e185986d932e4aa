package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.data.types.SyvirelRideCategory;
import org.syvirel.base.data.types.SyvirelRideMatchCategory;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.data.types.SyvirelRideUpdateBehavior;
import org.syvirel.common.data.helper.RawDate;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

/**
 * Class to represent the basic fields of a syvirel ride.
 * 
 */
public abstract class SyvirelRideBase extends SyvirelBase
{
	/**
	 * Changing this value breaks Java deserialization of instances stored with the current value.
	 */
	private static final long serialVersionUID = 4347377842700692804L;

	// Category of this ride
	@SerializedName("category")
	private SyvirelRideCategory category;

	// Owner of the ride
	@SerializedName("user_id")
	private String ownerId;

	// User profile of the owner of the ride
	@SerializedName("user")
	private SyvirelUserProfile owner;

	// (Optional) distance of the ride
	@SerializedName("distance")
	private Integer distance;

	// (Optional) the expected duration of the ride
	@SerializedName("duration")
	private Integer duration;

	// List of waypoints
	@SerializedName("waypoints")
	private List<SyvirelWaypoint> waypoints;

	// Start waypoint
	@SerializedName("start")
	private SyvirelWaypoint startWaypoint;

	// Destination waypoint
	@SerializedName("destination")
	private SyvirelWaypoint destinationWaypoint;

	/**
	 * List of ride matches (see SyvirelRideMatchCategory for different possible
	 * types of ride matches, e.g. SyvirelRideMatchCategory.Negotiated)
	 */
	@SerializedName("ride_matches")
	private List<SyvirelRideMatch> rideMatches;

	@SerializedName("comment")
	private String comment;

	// True when the current user can edit the ride
	@SerializedName("editable")
	private Boolean editable;

	// True when the current user can discard (delete) the ride
	@SerializedName("discardable")
	private Boolean discardable;

	// True when the ride is active
	@SerializedName("active")
	private Boolean active;

	// Number of matches found
	@SerializedName("match_count")
	private Integer numMatches;

	// Number of requested matches
	@SerializedName("requested_match_count")
	private Integer numRequestedMatches;

	// Number of negotiated matches
	@SerializedName("negotiated_match_count")
	private Integer numNegotiatedMatches;

	// Number of paid matches
	@SerializedName("paid_match_count")
	private Integer numPaidMatches;

	// Number of action required matches
	@SerializedName("action_required_match_count")
	private Integer numActionRequiredMatches;

	// Arrival date of the ride
	@SerializedName("arrival")
	private RawDate arrivalDateRaw;

	// Departure date of the ride
	@SerializedName("departure")
	private RawDate departureDateRaw;

	// Defines if the ride is a one time ride or a recurring ride
	@SerializedName("recurring")
	private Boolean recurring = false;

	// This object defines the rules of a recurring ride
	@SerializedName("recurring_rules")
	private SyvirelRideRecurringRule recurringRule = new SyvirelRideRecurringRule();

	// Update behavior of the ride
	@SerializedName("update_behavior")
	private SyvirelRideUpdateBehavior updateBehavior = SyvirelRideUpdateBehavior.Self;

	// The reason to create/update ride
	@SerializedName("reason")
	private String reason;


	@SerializedName("flexibility")
	private Integer flexibility;

	@SerializedName("delete_flexibility")
	private Boolean deleteFlexibility;

	// Post the ride on facebook
	@SerializedName("post_on_facebook")
	private Boolean postOnFacebook;



	private Date fetchDate;

	public void initialize()
	{
		// Fields filled through @SerializedName bypass setRideMatches, so calling it again on the
		// stored list sets the back link on every match that has none yet.
		this.setRideMatches( this.rideMatches );
	}

	/**
	 * The fetch date is set during an update/fetch.
	 * 
	 * @return fetch date
	 */
	public Date getFetchDate()
	{
		return fetchDate;
	}

	/**
	 * The fetch date is set during an update/fetch.
	 * 
	 * @param fetchDate
	 *            fetch date
	 */
	public void setFetchDate( Date fetchDate )
	{
		this.fetchDate = fetchDate;
	}

	/**
	 * Get category of this syvirel ride.
	 * 
	 * @return category of this ride
	 */
	public SyvirelRideCategory getCategory()
	{
		// A missing category is reported as Unknown, never as null.
		return ( null == this.category ) ? SyvirelRideCategory.Unknown : this.category;
	}

	/**
	 * Return flag that shows if this ride is still in progress or already
	 * finished.
	 * 
	 * @return true if inactive and with negotiated matches, otherwise false
	 */
	public boolean isFinished()
	{
		// A null active flag counts as inactive, so such a ride with one negotiated match is
		// finished.
		return !this.isActive() && this.getNumNegotiatedMatches() > 0;
	}

	/**
	 * Check if this ride should be active or not.
	 * 
	 * @return true if this is an active ride
	 */
	public boolean isActive()
	{
		return this.active != null ? this.active.booleanValue() : false;
	}

	/**
	 * Function to search the ride matches list for a specific id.
	 * 
	 * @param ident
	 *            Id to search in the ride match list
	 * @return the corresponding ride match, or null, if there is non
	 */
	public SyvirelRideMatch getMatchById( String ident )
	{
		if ( null == ident || null == this.rideMatches )
			return null;

		for ( SyvirelRideMatch match : this.rideMatches )
		{
			if ( ident.equals( match.getIdent() ) )
				return match;
		}

		return null;
	}

	/**
	 * Return flag that shows if the corresponding user is the owner of this
	 * ride.
	 * 
	 * @return true if he is the owner, otherwise false
	 */
	public boolean isUserOwner()
	{
		SyvirelUserProfile me = SyvirelBaseContext.getInstance().getUserData().getProfile();

		// False whenever either id is unknown, including when no profile is logged in.
		return ( this.getOwnerId() != null && me != null && me.getIdent() != null ) ? this.getOwnerId().equals(
				me.getIdent() )
				: false;
	}

	/**
	 * Check if any ride match still has a payment due.
	 * 
	 * @return true if a payment is open, otherwise false
	 */
	public boolean isPaymentOpen()
	{
		if ( this.rideMatches != null )
		{
			for ( SyvirelRideMatch match : this.rideMatches )
			{
				// A null payment flag counts as not due.
				if ( match.isPaymentDue() != null && match.isPaymentDue() )
					return true;
			}
		}

		return false;
	}

	/**
	 * User id of the ride owner.
	 * 
	 * @return owner id
	 */
	public String getOwnerId()
	{
		// Falls back to the profile's ident when only the profile was set.
		return ( null == this.ownerId && owner != null ) ? this.owner.getIdent() : this.ownerId;
	}

	/**
	 * Passing null always clears the owner profile as well, and any profile whose ident differs
	 * from the new id is dropped.
	 */
	protected void setOwnerId( String value )
	{
		this.ownerId = value;

		// Check if the owner needs to be flushed too
		if ( owner == null || owner.getIdent() == null || !owner.getIdent().equals( value ) )
		{
			this.owner = null;
		}
	}

	/**
	 * Current public profile of the ride owner.
	 * 
	 * @return public mini user profile
	 */
	public SyvirelUserProfile getOwner()
	{
		return this.owner;
	}

	/**
	 * Keeps ownerId in step with the profile; a profile with a null ident leaves ownerId null.
	 */
	protected void setOwner( SyvirelUserProfile value )
	{
		this.owner = value;

		// Set owner ID as well, to maintain consistent state
		if ( null == value )
		{
			this.ownerId = null;
		}
		else
		{
			this.ownerId = value.getIdent();
		}
	}

	/**
	 * Get the ride distance.
	 * 
	 * @return ride distance
	 */
	public Integer getDistance()
	{
		return this.distance;
	}

	protected void setDistance( Integer value )
	{
		this.distance = value;
	}

	/**
	 * Get the expected duration between the first and last stop of this
	 * ride.
	 * 
	 * @return expected ride duration
	 */
	public Integer getDuration()
	{
		return this.duration;
	}

	protected void setDuration( Integer value )
	{
		this.duration = value;
	}

	/**
	 * List of waypoints of your ride. If no waypoint list is set, the start
	 * and destination waypoints (if any) are combined into a new list.
	 * 
	 * @return list of the waypoints of this ride
	 */
	public List<SyvirelWaypoint> getWaypoints()
	{
		// A list built from start and destination is new on each call, so changes to it are not
		// stored. A stored list is returned as is, and changes to it do affect the ride.
		if ( null == waypoints && ( startWaypoint != null || destinationWaypoint != null ) )
		{
			// There is a start or destination (maybe both), but our waypoints
			// list is NULL -> combine them, for easy use a future
			// 1. A start waypoint exists -> add start to list
			// 2. The destination waypoint exists -> add destination to list
			List<SyvirelWaypoint> wayPoints = new ArrayList<SyvirelWaypoint>();
			if ( null != startWaypoint )
				wayPoints.add( startWaypoint );
			if ( null != destinationWaypoint )
				wayPoints.add( destinationWaypoint );

			return wayPoints;
		}
		else if ( null == waypoints )
		{
			// NO waypoint list is set, return a new empty one
			return new ArrayList<SyvirelWaypoint>();
		}

		return waypoints;
	}

	/**
	 * Goes through getWaypoints(), so start and destination are included even when only the
	 * separate start and destination fields are set.
	 */
	public List<SyvirelWaypoint> getMandatoryWaypoints()
	{
		List<SyvirelWaypoint> mandatory = new ArrayList<SyvirelWaypoint>();

		// Select manatory way points
		for ( SyvirelWaypoint point : this.getWaypoints() )
		{
			if ( point.isMandatory() )
				mandatory.add( point );
		}

		return mandatory;
	}

	public void setWaypoints( List<SyvirelWaypoint> value )
	{
		this.waypoints = value;
	}

	public void setStartWaypoint( SyvirelWaypoint value )
	{
		this.startWaypoint = value;
	}

	public SyvirelWaypoint getStartWaypoint()
	{
		// An explicitly set start wins over the first list entry. With a one-element list, start
		// and destination are the same waypoint.
		return this.startWaypoint != null ? this.startWaypoint
				: ( waypoints != null && waypoints.size() > 0 ) ? waypoints.get( 0 ) : null;
	}

	public SyvirelWaypoint getDestinationWaypoint()
	{
		return this.destinationWaypoint != null ? this.destinationWaypoint
				: ( waypoints != null && waypoints.size() > 0 ) ? waypoints.get( waypoints.size() - 1 ) : null;
	}

	public void setDestinationWaypoint( SyvirelWaypoint value )
	{
		this.destinationWaypoint = value;
	}

	/**
	 * List of found ride matches for this ride. If no matches are set, a new
	 * empty list is returned.
	 * 
	 * @return list of all matches of this ride
	 */
	public List<SyvirelRideMatch> getRideMatches()
	{
		// The empty fallback list is new on each call, so adding to it does not store matches on
		// the ride.
		return this.rideMatches == null ? new ArrayList<SyvirelRideMatch>() : this.rideMatches;
	}

	/**
	 * List of all ride matches in a specific category.
	 * 
	 * @return list of found ride mathches in a category
	 */
	public List<SyvirelRideMatch> getRideMatches( SyvirelRideMatchCategory category )
	{
		List<SyvirelRideMatch> result;

		// A null category yields an empty result rather than all matches.
		if ( this.rideMatches == null || category == null )
		{
			result = new ArrayList<SyvirelRideMatch>();
		}
		else
		{
			result = new ArrayList<SyvirelRideMatch>();
			for ( SyvirelRideMatch match : this.rideMatches )
			{
				// Check is the current match is in the correct category
				if ( category.equals( match.getCategory() ) )
					result.add( match );
			}
		}

		return result;
	}

	/**
	 * True means, the match list is not set.
	 * 
	 * @return true if there are no matches setted, otherwise false
	 */
	public boolean isNullRideMatches()
	{
		// Tells an unset match list apart from an empty one, a difference getRideMatches() hides.
		return null == this.rideMatches;
	}

	/**
	 * Set a list of ride matches for this ride and set the back link of each
	 * match to this ride.
	 * 
	 * @param rideMatches
	 *            list of ride matches
	 */
	public void setRideMatches( List<SyvirelRideMatch> rideMatches )
	{
		this.rideMatches = rideMatches;

		// Try to set the back link to the given ride belonging to the matches
		if ( rideMatches != null )
		{
			// Any ride type other than Offer takes the search branch, so such a subclass must be a
			// SyvirelRideSearch or the cast throws.
			if ( this.getRideType() == SyvirelRideType.Offer )
			{
				// For all given ride matches, set the ride offer back link
				for ( SyvirelRideMatch match : rideMatches )
				{
					// Only a missing back link is filled, so a match already linked to another
					// ride keeps that link.
					if ( match.getRideOffer() == null )
						match.setRideOfferBacklink( (SyvirelRideOffer) this );
				}
			}
			else
			{
				// For all given ride matches, set the ride search back link
				for ( SyvirelRideMatch match : rideMatches )
				{
					if ( match.getRideSearch() == null )
						match.setRideSearchBacklink( (SyvirelRideSearch) this );
				}
			}
		}
	}

	/**
	 * Function to retrieve a ride match from the rides match list.
	 * 
	 * @param matchid
	 *            string that represents a match id in a syvirel ride match list
	 * @return the match must be found inside the match list and the match id
	 *         has to be correctly set
	 */
	public SyvirelRideMatch getRideMatch( String matchid )
	{
		if ( null == this.rideMatches || null == matchid )
			return null;

		for ( SyvirelRideMatch match : this.rideMatches )
		{
			// Search for the given match id
			if ( matchid.equals( match.getIdent() ) )
				return match;
		}

		return null;
	}

	/**
	 * Optional comment to ride.
	 * 
	 * @return comment to ride
	 */
	public String getComment()
	{
		// Callers get an empty string instead of null, so a cloned ride carries "" rather than
		// null.
		return this.comment == null ? "" : this.comment;
	}

	/**
	 * Optional comment to modify/add to the ride comment.
	 * 
	 * @param comment
	 *            comment to ride
	 */
	public void setComment( String comment )
	{
		this.comment = comment;
	}

	public String getReason()
	{
		return this.reason == null ? "" : this.reason;
	}

	public void setReason( String reason )
	{
		this.reason = reason;
	}

	public Integer getFlexibility()
	{
		return flexibility;
	}

	public void setFlexibility( Integer flexibility )
	{
		this.flexibility = flexibility;
	}

	public boolean isDeleteFlexibility()
	{
		return this.deleteFlexibility == null ? false : this.deleteFlexibility.booleanValue();
	}

	public void setDeleteFlexibility( Boolean deleteFlexibility )
	{
		this.deleteFlexibility = deleteFlexibility;
	}

	public boolean isPostOnFacebook()
	{
		return this.postOnFacebook == null ? false : this.postOnFacebook.booleanValue();
	}

	public void setPostOnFacebook( Boolean postOnFacebook )
	{
		this.postOnFacebook = postOnFacebook;
	}
	
	/**
	 * Flag that shows if the ride can be edited in its current state.
	 * 
	 * @return editable flag of ride
	 */
	public boolean isEditable()
	{
		return this.editable == null ? false : this.editable.booleanValue();
	}

	protected void setEditable( Boolean value )
	{
		this.editable = value;
	}

	/**
	 * Flag that shows if the ride can be discarded in its current state.
	 * 
	 * @return discardable flag of ride
	 */
	public boolean isDiscardable()
	{
		return this.discardable == null ? false : this.discardable.booleanValue();
	}

	protected void setDiscardable( Boolean value )
	{
		this.discardable = value;
	}

	/**
	 * Method to get the complete number of found matches of this ride.
	 * 
	 * @return number of found matches for this ride
	 */
	public int getNumMatches()
	{
		return this.numMatches == null ? this.getRideMatches().size() : this.numMatches.intValue();
	}

	public void setNumMatches( Integer value )
	{
		this.numMatches = value;
	}

	/**
	 * Getter for number of requested matches.
	 * 
	 * @return number of requested matches
	 */
	public int getNumRequestedMatches()
	{
		return this.numRequestedMatches == null ? 0 : this.numRequestedMatches.intValue();
	}

	public void setNumRequestedMatches( Integer value )
	{
		this.numRequestedMatches = value;
	}

	/**
	 * Getter for number of negotiated matches.
	 * 
	 * @return number of negotiated matches
	 */
	public int getNumNegotiatedMatches()
	{
		return this.numNegotiatedMatches == null ? 0 : this.numNegotiatedMatches.intValue();
	}

	protected void setNumNegotiatedMatches( Integer value )
	{
		this.numNegotiatedMatches = value;
	}

	/**
	 * Getter for number of paid matches.
	 * 
	 * @return number of paid matches
	 */
	public int getNumPaidMatches()
	{
		return this.numPaidMatches == null ? 0 : this.numPaidMatches.intValue();
	}

	protected void setNumPaidMatches( Integer value )
	{
		this.numPaidMatches = value;
	}

	/**
	 * Getter for number of action required matches.
	 * 
	 * @return number of action required matches
	 */
	public int getNumActionRequiredMatches()
	{
		return this.numActionRequiredMatches == null ? 0 : this.numActionRequiredMatches.intValue();
	}

	public void setNumActionRequiredMatches( Integer value )
	{
		this.numActionRequiredMatches = value;
	}

	/**
	 * Arrival of the planned ride.
	 * 
	 * @return raw arrival date
	 */
	protected RawDate getArrivalDateRaw()
	{
		return this.arrivalDateRaw;
	}

	protected void setArrivalDateRaw( RawDate value )
	{
		this.arrivalDateRaw = value;
	}

	public Date getArrivalDate()
	{
		// The raw value is converted to the local timezone on each read.
		return this.arrivalDateRaw != null ? this.arrivalDateRaw.getWithLocalTimezone() : null;
	}

	public void setArrivalDate( Date arrivalDate )
	{
		// Always stores a new RawDate, even for a null date, rather than clearing the field.
		this.setArrivalDateRaw( new RawDate( arrivalDate, false ) );
	}

	/**
	 * Departure of the planned ride.
	 * 
	 * @return raw departure date
	 */
	protected RawDate getDepartureDateRaw()
	{
		return this.departureDateRaw;
	}

	protected void setDepartureDateRaw( RawDate value )
	{
		this.departureDateRaw = value;
	}

	public Date getDepartureDate()
	{
		return this.departureDateRaw != null ? this.departureDateRaw.getWithLocalTimezone() : null;
	}

	public void setDepartureDate( Date departureDate )
	{
		this.setDepartureDateRaw( new RawDate( departureDate, false ) );
	}

	/**
	 * Check if the ride is setup as recurring ride
	 * 
	 * @return True if the ride is recurring
	 */
	public boolean isRecurring()
	{
		// True only when the flag is true and a rule is present; the flag alone is not enough.
		return this.recurring == null || this.recurring == false || this.recurringRule == null ? false : true;
	}

	/**
	 * @param value
	 *            Set if the ride is recurring or not
	 */
	public void setRecurring( Boolean value )
	{
		this.recurring = value;
	}

	/**
	 * The recurring rule is optional and can be null.
	 * 
	 * @return rule of the rides recurrence
	 */
	public SyvirelRideRecurringRule getRecurringRule()
	{
		return this.recurringRule;
	}

	public void setRecurringRule( SyvirelRideRecurringRule value )
	{
		this.recurringRule = value;
	}

	/**
	 * Update behavior of the ride, SyvirelRideUpdateBehavior.Self if not set.
	 * 
	 * @return update behavior
	 */
	public SyvirelRideUpdateBehavior getUpdateBehavior()
	{
		// Falls back to Self even if null was set explicitly.
		return this.updateBehavior == null ? SyvirelRideUpdateBehavior.Self : this.updateBehavior;
	}

	/**
	 * Update behavior of the ride
	 * 
	 * @param updateBehavior
	 */
	public void setUpdateBehavior( SyvirelRideUpdateBehavior updateBehavior )
	{
		this.updateBehavior = updateBehavior;
	}

	/**
	 * Mandatory waypoints between the first and the last waypoint.
	 * 
	 * @return list of mandatory via waypoints
	 */
	public List<SyvirelWaypoint> getViaWaypoints()
	{
		List<SyvirelWaypoint> via = new ArrayList<SyvirelWaypoint>();

		if ( this.waypoints != null )
		{
			// Skip the first and the last waypoint
			for ( int i = 1; i < this.waypoints.size() - 1; i++ )
			{
				SyvirelWaypoint point = this.waypoints.get( i );
				if ( point.isMandatory() )
					via.add( point );
			}
		}

		return via;
	}

	/*
	 * OTHER FUNCTIONS ============================
	 */
	/**
	 * Returns a syvirel ride which is based on the current ride. Only the basic
	 * data will be used, e.g. departure, waypoints.
	 * 
	 * @return non NULL ride similar to this ride
	 */
	public SyvirelRideBase cloneRideWithBasicData( boolean invertType, boolean keepVehicleAndComment,
			boolean isReversed, boolean isRoundtrip )
	{
		SyvirelRideBase toreturn;

		if ( invertType )
		{
			if ( this instanceof SyvirelRideOffer )
			{
				toreturn = new SyvirelRideSearch();

				// Set default value
				( (SyvirelRideSearch) toreturn ).setNumPassengers( 1 );
			}
			else
			{
				toreturn = new SyvirelRideOffer();
			}
		}
		else
		{
			if ( this instanceof SyvirelRideOffer )
			{
				SyvirelRideOffer thisOffer = (SyvirelRideOffer) this;
				SyvirelRideOffer retval = new SyvirelRideOffer();

				// Vehicle and price are only carried over when an offer is cloned as an offer.
				if ( keepVehicleAndComment )
					retval.setVehicle( thisOffer.getVehicle() );

				retval.setPrice( thisOffer.getPrice() );

				// With isRoundtrip the stored waypoint list must be set. Only its mandatory points
				// are kept, and if any exist the start/destination copy below is skipped.
				if ( isRoundtrip )
				{
					List<SyvirelWaypoint> endpoints = new ArrayList<SyvirelWaypoint>();

					for ( SyvirelWaypoint point : this.waypoints )
					{
						if ( point.isMandatory() )
							endpoints.add( point );
					}

					// New waypoints
					retval.setWaypoints( endpoints );
				}

				toreturn = retval;
			}
			else
			{
				// this is a search and we want a ride search
				SyvirelRideSearch thisSearch = (SyvirelRideSearch) this;
				SyvirelRideSearch retval = new SyvirelRideSearch();
				retval.setNumPassengers( thisSearch.getNumPassengers() );
				toreturn = retval;
			}
		}

		// Set vallid version
		toreturn.setVersion( 1 );
		toreturn.setDepartureDate( this.getDepartureDate() );
		// A ride whose flag is true but whose rule is null is copied as not recurring.
		toreturn.setRecurring( this.isRecurring() );
		toreturn.setReason( this.getReason() );

		try
		{
			// A null rule here leaves the clone with the rule created by its field initializer.
			if ( this.getRecurringRule() != null )
				toreturn.setRecurringRule( this.getRecurringRule().clone() );
		}
		catch ( CloneNotSupportedException e )
		{
			// On failure the clone keeps that initializer rule instead of a copy.
			CommonLogger.w( TAG, "clone failed", e );
		}

		if ( keepVehicleAndComment )
			toreturn.setComment( this.getComment() );

		// Only copy the way points if the cloned object has no start and
		// destination and our current one is valid
		if ( toreturn.getWaypoints().size() == 0 && this.waypoints != null && this.waypoints.size() > 0 )
		{
			List<SyvirelWaypoint> waypoints = new ArrayList<SyvirelWaypoint>();
			waypoints.add( this.getStartWaypoint() );
			waypoints.add( this.getDestinationWaypoint() );

			toreturn.setWaypoints( waypoints );
		}

		// Reverses in place whatever list the clone holds. If the clone had no waypoints, an empty
		// list is stored, so its field is no longer null.
		if ( isReversed )
		{
			List<SyvirelWaypoint> thisWaypoints = toreturn.getWaypoints();
			Collections.reverse( thisWaypoints );
			toreturn.setWaypoints( thisWaypoints );
		}

		return toreturn;
	}

	/**
	 * if waypoints (i.e. also start and destination) are given, then update the departureDate and arrivalDate according
	 * to the waypoint values  
	 */
	public void updateFromWaypoints()
	{
		RawDate newDepartureDate = null;
		RawDate newArrivalDate = null;
		Integer newDuration = null;
		Integer newDistance = null;
		// At least two stored waypoints are needed; otherwise departure, arrival, duration and
		// distance are all cleared to null. Start and destination come from the getters, so
		// explicitly set start or destination waypoints take precedence over the list ends.
		if ( this.waypoints != null && this.waypoints.size() > 1 )
		{
			newDepartureDate = this.getStartWaypoint().getViaTimeRaw();
			newArrivalDate = this.getDestinationWaypoint().getViaTimeRaw();
			// Duration and distance are taken from the destination waypoint alone.
			newDuration = this.getDestinationWaypoint().getRelativeViaTime();
			newDistance = this.getDestinationWaypoint().getCoveredDistance();
		}
		setDepartureDateRaw( newDepartureDate );
		setArrivalDateRaw( newArrivalDate );
		setDuration( newDuration );
		setDistance( newDistance );
	}

	/**
	 * Get the matching public profile to a given user id. If there is no
	 * matching user on the current ride, NULL will be returned.
	 * 
	 * @return matching public user profile to the given id
	 */
	public SyvirelUserProfile getProfileForId( String ident )
	{
		if ( null == ident )
			return null;

		// Check for the currently considered ride the owner of the given ride
		if ( Utils.compareObjectValue( ident, this.ownerId ) == 0 )
		{
			// The user was found as owner
			return this.owner;
		}

		if ( null == this.rideMatches )
			return null;

		// Check search and offer side for all matches to get the requested user
		// profile
		for ( SyvirelRideMatch match : this.rideMatches )
		{
			if ( Utils.compareObjectValue( ident, match.getRideSearchUserId() ) == 0 )
			{
				return match.getRideSearchUser();
			}

			if ( Utils.compareObjectValue( ident, match.getRideOfferUserId() ) == 0 )
			{
				return match.getRideOfferUser();
			}
		}

		return null;
	}

	@Override
	public String toString()
	{
		return "SyvirelRideBase [super=" + super.toString() + ", category=" + this.category + ", ownerId=" + this.ownerId
				+ ", owner=" + this.owner + ", distance=" + this.distance + ", duration=" + this.duration
				+ ", waypoints=" + this.waypoints + ", startWaypoint=" + this.startWaypoint + ", destinationWaypoint="
				+ this.destinationWaypoint + ", rideMatches=" + this.rideMatches + ", comment=" + this.comment
				+ ", editable=" + this.editable + ", discardable=" + this.discardable + ", numMatches="
				+ this.numMatches + ", numRequestedMatches=" + this.numRequestedMatches + ", numNegotiatedMatches="
				+ this.numNegotiatedMatches + ", numPaidMatches=" + this.numPaidMatches + ", arrivalDateRaw="
				+ this.arrivalDateRaw + ", departureDateRaw=" + this.departureDateRaw + ", recurring="
				+ this.recurring + ", recurringRule=" + this.recurringRule + ", updateBehavior="
				+ this.updateBehavior + "]";
	}

	// Check if the ride is expired
	public abstract boolean isExpired();

	// Type of the ride (offer or search)
	public abstract SyvirelRideType getRideType();

	// Orders rides by departure date, rides without a departure date first
	public static class DepartureDateComparator implements Comparator<SyvirelRideBase>
	{
		@Override
		public int compare( SyvirelRideBase lhs, SyvirelRideBase rhs )
		{
			// Selection by departure date
			Date lhsDate = lhs.getDepartureDate();
			Date rhsDate = rhs.getDepartureDate();

			// Rides without a departure date sort first, and two such rides compare equal.
			if ( null == lhsDate )
				return ( null == rhsDate ) ? 0 : -1;

			// Only the right side has no departure date
			if ( null == rhsDate )
				return 1;

			return ( lhsDate.compareTo( rhsDate ) );
		}
	};
}
