package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.types.SyvirelRideMatchCategory;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.common.util.CommonDateUtils;

/**
 * Represents a search for a ride.
 * 
 */
public class SyvirelRideSearch extends SyvirelRideBase {

	private static final long serialVersionUID = -362769335667645927L;

	/**
	 * The number of passengers for this search
	 */
	@SerializedName(value = "passengers")
	private Integer numPassengers;

	/**
	 * The timespan before and after the desired departure date that should be included in the search.
	 */
	@SerializedName(value = "tolerance")
	private Integer departureTolerance;

	@SerializedName(value = "proposed_match_count")
	private Integer numProposedMatches;

	/**
	 * Gets the number of available drivers.
	 * 
	 * @return the number of drivers that offer a matching ride.
	 */
	public int getNumAvailableDrivers() {
		// Mapped from the proposed matches polled for this search, the drivers offering a match.
		return getNumProposedMatches();
	}

	/**
	 * Gets the number of drivers that were asked for a ride.
	 * 
	 * @return the count of drivers to whom a request was sent.
	 */
	public int getNumRequestedDrivers() {
		return getNumRequestedMatches();
	}

	/**
	 * Gets the negotiated match for this search.
	 * 
	 * @return the negotiated match, if one was available.
	 */
	public SyvirelRideMatch getNegotiatedRideMatch() {
		List<SyvirelRideMatch> matches = getRideMatches(SyvirelRideMatchCategory.Negotiated);
		// Only the first negotiated match is returned; null when there is none.
		return (matches.size() > 0) ? matches.get(0) : null;
	}

	@Override
	public SyvirelRideType getRideType() {
		return SyvirelRideType.Search;
	}

	@Override
	public SyvirelElementType getElementType() {
		return SyvirelElementType.RideSearch;
	}

	@Override
	public boolean isExpired() {
		// TODO: change 6 hours to a constant or a parameter somewhere
		Date offset = CommonDateUtils.dateByAddingTimeIntervalInSeconds(getDepartureDateRaw().getWithLocalTimezone(),
				6l * 60l * 60l);
		// A search expires 6 hours after its departure in the local timezone; departure at 08:00
		// expires after 14:00.
		return (new Date()).after(offset);
	}

	/**
	 * Gets the number of passengers in this search.
	 * 
	 * @return the passenger count
	 */
	public Integer getNumPassengers() {
		// A missing passenger count reads as 0, so callers can unbox without a null check.
		return (numPassengers == null) ? Integer.valueOf(0) : numPassengers;
	}

	/**
	 * Sets the amount of passengers for this search.
	 * 
	 * @param passengers the passenger count to set
	 */
	public void setNumPassengers(Integer passengers) {
		this.numPassengers = passengers;
	}

	/**
	 * Gets the tolerance for this search.
	 * 
	 * @return the departure tolerance
	 */
	public Integer getDepartureTolerance() {
		// Returned as stored and may be null when the search has no tolerance.
		return departureTolerance;
	}

	/**
	 * Sets the desired departure tolerance for this search.
	 * 
	 * @param departureTolerance the departure tolerance
	 */
	public void setDepartureTolerance(Integer departureTolerance) {
		this.departureTolerance = departureTolerance;
	}

	/**
	 * Get the number of matches that were polled for this ride search.
	 * 
	 * @return the numProposedMatches
	 */
	public Integer getNumProposedMatches() {
		// Null reads as 0, as with the passenger count.
		return (numProposedMatches == null) ? Integer.valueOf(0) : numProposedMatches;
	}

	protected void setNumProposedMatches(Integer numProposedMatches) {
		this.numProposedMatches = numProposedMatches;
	}

	@Override
	public String toString() {
		return "SyvirelRideSearch [super=" + super.toString() + ", numPassengers=" + this.numPassengers
				+ ", departureTolerance=" + this.departureTolerance + ", numProposedMatches=" + this.numProposedMatches
				+ "]";
	}

}
