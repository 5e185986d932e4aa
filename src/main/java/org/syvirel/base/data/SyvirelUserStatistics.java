/*
 * Holds a user's counters and totals (ratings, rides, network sizes, distances, CO2, suggestions,
 * negotiations), filled by Gson from the JSON keys named in the @SerializedName annotations. Every
 * field is a nullable Integer, so a key missing from the data leaves the field null. Each int
 * getter turns null into 0, and the matching has method reports whether the value was actually
 * present. The kilometre getters and the negotiated-rides sum are built on those getters, so they
 * inherit the null-as-zero rule. toString, equals and hashCode read the raw fields instead, so
 * there null and 0 stay distinct.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import org.syvirel.base.SyvirelCommonBase;

/**
 * User Statistics.
 */
public class SyvirelUserStatistics extends SyvirelCommonBase {

	private static final long serialVersionUID = 344161587432551707L;

	/**
	 * The quoted key strings are what Gson matches against the JSON; renaming a Java field is
	 * harmless, but changing a key string leaves that field null on the next parse.
	 */
	@SerializedName("negative_ratings")
	private Integer numRatingsNegative;

	@SerializedName("neutral_ratings")
	private Integer numRatingsNeutral;

	@SerializedName("positive_ratings")
	private Integer numRatingsPositive;

	@SerializedName("shared_rides")
	private Integer numSharedRides;

	@SerializedName("friends")
	private Integer numFriends;

	@SerializedName("mobility_network")
	private Integer numPeopleInMobilityNetwork;

	@SerializedName("successful_invites")
	private Integer numSuccessfulInvites;

	/**
	 * Stored in metres; the Km getters derive from this value by rounding, and the field itself
	 * takes part in equals and hashCode.
	 */
	@SerializedName("total_live_distance")
	private Integer liveDistanceTotalInMeters;

	@SerializedName("sum_ride_offers")
	private Integer numRideOffers;

	@SerializedName("sum_ride_searches")
	private Integer numRideSearches;

	@SerializedName("total_search_distance")
	private Integer totalSearchDistanceInMeters;

	@SerializedName("total_offer_distance")
	private Integer totalOfferDistanceInMeters;

	@SerializedName("sum_suggested_as_offerer")
	private Integer numSuggestedAsOfferer;

	@SerializedName("sum_suggested_as_searcher")
	private Integer numSuggestedAsSearcher;

	@SerializedName("sum_negotiated_as_offerer")
	private Integer numNegotiatedAsOfferer;

	@SerializedName("sum_negotiated_as_searcher")
	private Integer numNegotiatedAsSearcher;

	@SerializedName("total_co2_saved_as_offerer")
	private Integer totalCo2SavedAsOfferer;

	@SerializedName("total_co2_saved_as_searcher")
	private Integer totalCo2SavedAsSearcher;

	/**
	 * Unlike the counters above, responseTime is read raw through getResponseTime and can also be
	 * set from code.
	 */
	@SerializedName("response_time")
	private Integer responseTime;

	/**
	 * gütiger Fahrer - positiv
	 * 
	 * @return
	 */
	public int getNumRatingsPositive() {
		// A null count reads as 0, so this getter alone cannot tell a missing value from a real
		// zero; hasNumRatingsPositive makes that distinction.
		return numRatingsPositive == null ? 0 : numRatingsPositive;
	}

	public boolean hasNumRatingsPositive() {
		return numRatingsPositive != null;
	}

	/**
	 * neutral
	 * 
	 * @return
	 */
	public int getNumRatingsNeutral() {
		return numRatingsNeutral == null ? 0 : numRatingsNeutral;
	}

	public boolean hasNumRatingsNeutral() {
		return numRatingsNeutral != null;
	}

	/**
	 * gefährlicher Drängler - negativ
	 * @return
	 */
	public int getNumRatingsNegative() {
		return numRatingsNegative == null ? 0 : numRatingsNegative;
	}

	public boolean hasNumRatingsNegative() {
		return numRatingsNegative != null;
	}

	/**
	 * geteilte Fahrten
	 * @return
	 */
	public int getNumSharedRides() {
		// Same null-to-0 rule as the rating getters; pair it with hasNumSharedRides wherever 0 and
		// missing must be shown differently.
		return numSharedRides == null ? 0 : numSharedRides;
	}

	/**
	 * Returns true if the user has a sharedRides count
	 * @return
	 */
	public boolean hasNumSharedRides() {
		return numSharedRides != null;
	}

	/**
	 * Freunde
	 * @return
	 */
	public int getNumFriends() {
		return numFriends == null ? 0 : numFriends;
	}

	/**
	 * Returns true if the user has a friends count.
	 * @return
	 */
	public boolean hasNumFriends() {
		return numFriends != null;
	}
	/**
	 * Bekannte in meinem Mobilitäts-Netzwerk
	 * @return
	 */
	public int getNumPeopleInMobilityNetwork() {
		return numPeopleInMobilityNetwork == null ? 0 : numPeopleInMobilityNetwork;
	}

	/**
	 * Returns true if the user has a mobility network count
	 * @return
	 */
	public boolean hasNumPeopleInMobilityNetwork() {
		return numPeopleInMobilityNetwork != null;
	}

	/**
	 * Anzahl erfolgreicher Einladungen
	 * @return
	 */
	public int getNumSuccessfulInvites() {
		return numSuccessfulInvites == null ? 0 : numSuccessfulInvites;
	}

	public boolean hasNumSuccessfulInvites() {
		return numSuccessfulInvites != null;
	}

	/***
	 * Live Distance (bewegter CO2) in Meter
	 * @return
	 */
	public int getLiveDistanceTotalInMeters() {
		// Example: an absent key gives 0 here, while hasLiveDistanceTotalInMeters returns false.
		return liveDistanceTotalInMeters == null ? 0 : liveDistanceTotalInMeters;
	}

	public boolean hasLiveDistanceTotalInMeters() {
		return liveDistanceTotalInMeters != null;
	}

	/**
	 * Live Distance (bewegter CO2) in Km
	 * @return
	 */
	public int getLiveDistanceTotalInKm() {
		// Dividing by 1000.0 forces double division, where integer division would truncate;
		// Math.round then rounds half up and returns a long, hence the int cast. Examples: 1499 m
		// gives 1.499 and so 1 km, 1500 m gives 1.5 and so 2 km, and a null field gives 0 km.
		return (int) Math.round(getLiveDistanceTotalInMeters() / 1000.0);
	}
	public boolean hasLiveDistanceTotalInKm() {
		// Kilometres are only derived, so they count as present exactly when the metre value is
		// present.
		return hasLiveDistanceTotalInMeters();
	}

	/**
	 * Sum of offered Rides
	 * @return
	 */
	public int getNumRideOffers() {
		return numRideOffers == null ? 0 : numRideOffers;
	}

	public boolean hasNumRideOffers() {
		return numRideOffers != null;
	}

	/**
	 * Sum of search requests
	 * @return
	 */
	public int getNumRideSearches() {
		return numRideSearches == null ? 0 : numRideSearches;
	}

	public boolean hasNumRideSearches() {
		return numRideSearches != null;
	}

	/**
	 * Total distance of all search requests
	 * @return
	 */
	public int getTotalSearchDistanceInMeters() {
		// Null reads as 0; hasTotalSearchDistanceInMeters tells whether the distance came from the
		// data.
		return totalSearchDistanceInMeters == null ? 0 : totalSearchDistanceInMeters;
	}

	/**
	 * Returns true if the user has a total search distance.
	 * @return
	 */
	public boolean hasTotalSearchDistanceInMeters() {
		return totalSearchDistanceInMeters != null;
	}

	public int getTotalSearchDistanceInKm() {
		// Same half-up rounding as the live distance: 2500 m gives 3 km and 499 m gives 0 km.
		return (int) Math.round(getTotalSearchDistanceInMeters() / 1000.0);
	}

	public boolean hasTotalSearchDistanceInKm() {
		return hasTotalSearchDistanceInMeters();
	}

	/**
	 * Total distance as ride provider
	 * @return
	 */
	public int getTotalOfferDistanceInMeters() {
		return totalOfferDistanceInMeters == null ? 0 : totalOfferDistanceInMeters;
	}

	public boolean hasTotalOfferDistanceInMeters() {
		return totalOfferDistanceInMeters != null;
	}

	public int getTotalOfferDistanceInKm() {
		// Same rounding on the offer distance, so a missing value and any value under 500 m both
		// give 0 km.
		return (int) Math.round(getTotalOfferDistanceInMeters() / 1000.0);
	}

	public boolean hasTotalOfferDistanceInKm() {
		return hasTotalOfferDistanceInMeters();
	}

	/**
	 * Sum of argus_id based and other_way round suggestions - as offerer
	 * @return
	 */
	public int getNumSuggestedAsOfferer() {
		// Null reads as 0; hasNumSuggestedAsOfferer reports whether the count was present.
		return numSuggestedAsOfferer == null ? 0 : numSuggestedAsOfferer;
	}

	public boolean hasNumSuggestedAsOfferer() {
		return numSuggestedAsOfferer != null;
	}

	/**
	 * Sum of argus_id based and other_way round suggerstions - as searcher
	 * @return
	 */
	public int getNumSuggestedAsSearcher() {
		return numSuggestedAsSearcher == null ? 0 : numSuggestedAsSearcher;
	}

	public boolean hasNumSuggestedAsSearcher() {
		return numSuggestedAsSearcher != null;
	}

	/**
	 * Sum of rides were negotiated - as offerer
	 * @return
	 */
	public int getNumNegotiatedAsOfferer() {
		return numNegotiatedAsOfferer == null ? 0 : numNegotiatedAsOfferer;
	}

	public boolean hasNumNegotiatedAsOfferer() {
		return numNegotiatedAsOfferer != null;
	}

	/**
	 * Sum of rides were negotiated - as searcher
	 * @return
	 */
	public int getNumNegotiatedAsSearcher() {
		return numNegotiatedAsSearcher == null ? 0 : numNegotiatedAsSearcher;
	}

	public boolean hasNumNegotiatedAsSearcher() {
		return numNegotiatedAsSearcher != null;
	}

	/**
	 * Returns the number of negotiated rides (as offerer + searcher)
	 * @return
	 */
	public int getNumNegotiatedRides() {
		// Each side is read through its getter, so a missing side counts as 0: a null offerer
		// count and a searcher count of 3 give 3. The sum has no has method; check both parts to
		// learn whether either was present.
		return getNumNegotiatedAsOfferer() + getNumNegotiatedAsSearcher();
	}

	/**
	 * Total saved co2 - as offer
	 * @return
	 */
	public int getTotalCo2SavedAsOfferer() {
		// The CO2 totals follow the same null-as-0 rule, and this class applies no unit conversion
		// to them.
		return totalCo2SavedAsOfferer == null ? 0 : totalCo2SavedAsOfferer;
	}

	public boolean hasTotalCo2SavedAsOfferer() {
		return totalCo2SavedAsOfferer != null;
	}
	
	/**
	 * Total saved co2 - as searcher
	 * @return
	 */
	public int getTotalCo2SavedAsSearcher() {
		return totalCo2SavedAsSearcher == null ? 0 : totalCo2SavedAsSearcher;
	}

	public boolean hasTotalCo2SavedAsSearcher() {
		return totalCo2SavedAsSearcher != null;
	}

	public Integer getResponseTime() {
		// Returns the stored Integer itself, which is null when the key was absent; there is no 0
		// default here.
		return responseTime;
	}

	public void setResponseTime(Integer responseTime) {
		this.responseTime = responseTime;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so absent values appear as null rather than 0.
		return "SyvirelUserStatistics [numRatingsPositive=" + numRatingsPositive
				+ ", numRatingsNeutral=" + numRatingsNeutral
				+ ", numRatingsNegative=" + numRatingsNegative
				+ ", numSharedRides=" + numSharedRides
				+ ", numFriends=" + numFriends
				+ ", numPeopleInMobilityNetwork=" + numPeopleInMobilityNetwork
				+ ", numSuccessfulInvites=" + numSuccessfulInvites
				+ ", liveDistanceTotalInMeters=" + liveDistanceTotalInMeters
				+ ", numRideOffers=" + numRideOffers
				+ ", numRideSearches=" + numRideSearches
				+ ", totalSearchDistanceInMeters=" + totalSearchDistanceInMeters
				+ ", totalOfferDistanceInMeters=" + totalOfferDistanceInMeters
				+ ", numSuggestedAsOfferer=" + numSuggestedAsOfferer
				+ ", numSuggestedAsSearcher=" + numSuggestedAsSearcher
				+ ", numNegotiatedAsOfferer=" + numNegotiatedAsOfferer
				+ ", numNegotiatedAsSearcher=" + numNegotiatedAsSearcher
				+ ", totalCo2SavedAsOfferer=" + totalCo2SavedAsOfferer
				+ ", totalCo2SavedAsSearcher=" + totalCo2SavedAsSearcher + "]";
	}

	@Override
	public int hashCode() {
		// Folds the same 18 fields that equals compares, in a fixed order, as result = 31 * result
		// + field hash, with a null field adding 0. This keeps equal objects on equal hash codes.
		final int prime = 31;
		int result = 1;
		result = prime * result + (liveDistanceTotalInMeters == null ? 0 : liveDistanceTotalInMeters.hashCode());
		result = prime * result + (numFriends == null ? 0 : numFriends.hashCode());
		result = prime * result + (numNegotiatedAsOfferer == null ? 0 : numNegotiatedAsOfferer.hashCode());
		result = prime * result + (numNegotiatedAsSearcher == null ? 0 : numNegotiatedAsSearcher.hashCode());
		result = prime * result + (numPeopleInMobilityNetwork == null ? 0 : numPeopleInMobilityNetwork.hashCode());
		result = prime * result + (numRatingsNegative == null ? 0 : numRatingsNegative.hashCode());
		result = prime * result + (numRatingsNeutral == null ? 0 : numRatingsNeutral.hashCode());
		result = prime * result + (numRatingsPositive == null ? 0 : numRatingsPositive.hashCode());
		result = prime * result + (numRideOffers == null ? 0 : numRideOffers.hashCode());
		result = prime * result + (numRideSearches == null ? 0 : numRideSearches.hashCode());
		result = prime * result + (numSharedRides == null ? 0 : numSharedRides.hashCode());
		result = prime * result + (numSuccessfulInvites == null ? 0 : numSuccessfulInvites.hashCode());
		result = prime * result + (numSuggestedAsOfferer == null ? 0 : numSuggestedAsOfferer.hashCode());
		result = prime * result + (numSuggestedAsSearcher == null ? 0 : numSuggestedAsSearcher.hashCode());
		result = prime * result + (totalCo2SavedAsOfferer == null ? 0 : totalCo2SavedAsOfferer.hashCode());
		result = prime * result + (totalCo2SavedAsSearcher == null ? 0 : totalCo2SavedAsSearcher.hashCode());
		result = prime * result + (totalOfferDistanceInMeters == null ? 0 : totalOfferDistanceInMeters.hashCode());
		result = prime * result + (totalSearchDistanceInMeters == null ? 0 : totalSearchDistanceInMeters.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Identity shortcut first, then the null and exact-class checks; because getClass is
		// compared, an instance of a subclass never equals an instance of this class.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SyvirelUserStatistics other = (SyvirelUserStatistics) obj;
		// Each field is compared null-safely on its raw value, so a null field and a 0 field are
		// unequal even though both getters return 0. The first difference found returns false.
		if (liveDistanceTotalInMeters == null) {
			if (other.liveDistanceTotalInMeters != null)
				return false;
		} else if (!liveDistanceTotalInMeters.equals(other.liveDistanceTotalInMeters))
			return false;
		if (numFriends == null) {
			if (other.numFriends != null)
				return false;
		} else if (!numFriends.equals(other.numFriends))
			return false;
		if (numNegotiatedAsOfferer == null) {
			if (other.numNegotiatedAsOfferer != null)
				return false;
		} else if (!numNegotiatedAsOfferer.equals(other.numNegotiatedAsOfferer))
			return false;
		if (numNegotiatedAsSearcher == null) {
			if (other.numNegotiatedAsSearcher != null)
				return false;
		} else if (!numNegotiatedAsSearcher.equals(other.numNegotiatedAsSearcher))
			return false;
		if (numPeopleInMobilityNetwork == null) {
			if (other.numPeopleInMobilityNetwork != null)
				return false;
		} else if (!numPeopleInMobilityNetwork.equals(other.numPeopleInMobilityNetwork))
			return false;
		if (numRatingsNegative == null) {
			if (other.numRatingsNegative != null)
				return false;
		} else if (!numRatingsNegative.equals(other.numRatingsNegative))
			return false;
		if (numRatingsNeutral == null) {
			if (other.numRatingsNeutral != null)
				return false;
		} else if (!numRatingsNeutral.equals(other.numRatingsNeutral))
			return false;
		if (numRatingsPositive == null) {
			if (other.numRatingsPositive != null)
				return false;
		} else if (!numRatingsPositive.equals(other.numRatingsPositive))
			return false;
		if (numRideOffers == null) {
			if (other.numRideOffers != null)
				return false;
		} else if (!numRideOffers.equals(other.numRideOffers))
			return false;
		if (numRideSearches == null) {
			if (other.numRideSearches != null)
				return false;
		} else if (!numRideSearches.equals(other.numRideSearches))
			return false;
		if (numSharedRides == null) {
			if (other.numSharedRides != null)
				return false;
		} else if (!numSharedRides.equals(other.numSharedRides))
			return false;
		if (numSuccessfulInvites == null) {
			if (other.numSuccessfulInvites != null)
				return false;
		} else if (!numSuccessfulInvites.equals(other.numSuccessfulInvites))
			return false;
		if (numSuggestedAsOfferer == null) {
			if (other.numSuggestedAsOfferer != null)
				return false;
		} else if (!numSuggestedAsOfferer.equals(other.numSuggestedAsOfferer))
			return false;
		if (numSuggestedAsSearcher == null) {
			if (other.numSuggestedAsSearcher != null)
				return false;
		} else if (!numSuggestedAsSearcher.equals(other.numSuggestedAsSearcher))
			return false;
		if (totalCo2SavedAsOfferer == null) {
			if (other.totalCo2SavedAsOfferer != null)
				return false;
		} else if (!totalCo2SavedAsOfferer.equals(other.totalCo2SavedAsOfferer))
			return false;
		if (totalCo2SavedAsSearcher == null) {
			if (other.totalCo2SavedAsSearcher != null)
				return false;
		} else if (!totalCo2SavedAsSearcher.equals(other.totalCo2SavedAsSearcher))
			return false;
		if (totalOfferDistanceInMeters == null) {
			if (other.totalOfferDistanceInMeters != null)
				return false;
		} else if (!totalOfferDistanceInMeters.equals(other.totalOfferDistanceInMeters))
			return false;
		if (totalSearchDistanceInMeters == null) {
			if (other.totalSearchDistanceInMeters != null)
				return false;
		} else if (!totalSearchDistanceInMeters.equals(other.totalSearchDistanceInMeters))
			return false;
		return true;
	}
}
