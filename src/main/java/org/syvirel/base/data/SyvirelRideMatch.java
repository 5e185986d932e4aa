/*
 * Holds one match between a ride offer and a ride search as a data object that Gson fills from
 * JSON through its @SerializedName fields. The offer and the search are either embedded or reached
 * through transient backlinks that are not serialized. The protected setters keep the ride ids and
 * ride objects in step: setting an object rewrites its id, and setting an id drops an embedded
 * object whose ident no longer matches. Read accessors replace absent values with defaults, so
 * null Booleans read as false, null counts as 0, a null category as Unknown and null waypoints as
 * an empty list. The nested rating enum converts between the stored integers -1, 0 and 1, its own
 * values and the task-level rating.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.data.gson.NonSerializedObject;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.types.SyvirelRideMatchCategory;
import org.syvirel.base.task.ridematch.TaskRideMatchRate;
import org.syvirel.base.util.SyvirelUtils;
import org.syvirel.common.data.helper.RawDate;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

/**
 * Reports RideMatch as its element type through getElementType, so code working on SyvirelBase can
 * tell matches apart.
 */
public class SyvirelRideMatch extends SyvirelBase {
    
    /**
     * Version stamp for Java serialization; the transient backlink fields are skipped both by Java
     * serialization and by Gson's default field handling.
     */
    private static final long serialVersionUID = -7302065048877645759L;
    
    /**
     * Raw value as received; getCategory maps null to Unknown, while isPaymentDue and toString
     * read this field directly.
     */
    @SerializedName("category")
    private SyvirelRideMatchCategory category;
    
    @SerializedName("ride_offer_id")
    private String rideOfferId;
    
    @SerializedName("ride_offer")
    private SyvirelRideOffer rideOffer;
    
    /**
     * Offer reference that getRideOffer uses only when no embedded rideOffer is set; being
     * transient, it is null after deserialization until setRideOfferBacklink is called again.
     */
    private transient NonSerializedObject<SyvirelRideOffer> rideOfferBacklink;
    
    @SerializedName("ride_offer_user_id")
    private String rideOfferUserId;
    
    @SerializedName("ride_search_id")
    private String rideSearchId;
    
    @SerializedName("ride_search")
    private SyvirelRideSearch rideSearch;
    
    /**
     * Search-side counterpart of rideOfferBacklink, used by getRideSearch only when rideSearch is
     * null.
     */
    private transient NonSerializedObject<SyvirelRideSearch> rideSearchBacklink;
    
    @SerializedName("ride_search_user_id")
    private String rideSearchUserId;
    
    @SerializedName("updated_at")
    private Date updateTimestamp;
    
    @SerializedName("detour_distance")
    private Integer detourDistance;
    
    @SerializedName("detour_duration")
    private Integer detourDuration;
    
    @SerializedName("penalty_score")
    private Integer penaltyScore;
    
    @SerializedName("blocked_by_offerer")
    private Boolean blockedByOfferer;
    
    @SerializedName("rematching_in_progress")
    private Boolean rematchingInProgress;
    
    @SerializedName("acceptable_by_searcher")
    private Boolean acceptableBySearcher;
    
    @SerializedName("acceptable_by_offerer")
    private Boolean acceptableByOfferer;
    
    @SerializedName("rejectable_by_searcher")
    private Boolean rejectableBySearcher;
    
    @SerializedName("rejectable_by_offerer")
    private Boolean rejectableByOfferer;
    
    @SerializedName("revokeable_by_offerer")
    private Boolean revokeableByOfferer;
    
    @SerializedName("revokeable_by_searcher")
    private Boolean revokeableBySearcher;
    
    @SerializedName("payable_by_searcher")
    private Boolean payableBySearcher;
    
    @SerializedName("paid_by_searcher")
    private Boolean paidBySearcher;
    
    @SerializedName("abandoned_according_to_searcher")
    private Boolean abandonedAccordingToSearcher;
    
    @SerializedName("abandonable_according_to_searcher")
    private Boolean abandonableAccordingToSearcher;
    
    @SerializedName("abandoned_according_to_offerer")
    private Boolean abandonedAccordingToOfferer;
    
    @SerializedName("abandonable_according_to_offerer")
    private Boolean abandonableAccordingToOfferer;
    
    /**
     * Amount and currency code arrive as separate fields; no conversion or unit handling happens
     * in this class.
     */
    @SerializedName("earnings_for_offerer")
    private Integer earningsForOfferer;
    
    @SerializedName("earnings_for_offerer_currency")
    private String earningsForOffererCurrency;
    
    @SerializedName("fare_for_searcher")
    private Integer fareForSearcher;
    
    @SerializedName("fare_for_searcher_currency")
    private String fareForSearcherCurrency;
    
    @SerializedName("offer_cost_coverage")
    private Integer offerCostCoverage;
    
    /**
     * Kept as RawDate rather than Date; the public getter converts it with getWithLocalTimezone on
     * each call.
     */
    @SerializedName("searcher_pickup_time")
    private RawDate searcherPickupTimeRaw;
    
    @SerializedName("searcher_dropdown_time")
    private RawDate searcherDropdownTimeRaw;
    
    @SerializedName("rateable_by_searcher")
    private Boolean rateableBySearcher;
    
    @SerializedName("rated_by_searcher")
    private Boolean ratedBySearcher;
    
    /**
     * Kept as the wire integer; getRatingBySearcher maps it through
     * SyvirelRideMatchRating.fromInteger, so null reads as NotRated.
     */
    @SerializedName("rating_by_searcher")
    private Integer ratingBySearcher;
    
    @SerializedName("rateable_by_offerer")
    private Boolean rateableByOfferer;
    
    @SerializedName("rated_by_offerer")
    private Boolean ratedByOfferer;
    
    @SerializedName("rating_by_offerer")
    private Integer ratingByOfferer;
    
    /**
     * May stay null after parsing; getWaypoints returns an empty list in that case.
     */
    @SerializedName("waypoints")
    private List<SyvirelWaypoint> waypoints;
    
    @SerializedName("recurring")
    private Boolean recurring;
    
    @SerializedName("recommended")
    private Boolean recommended;
    
    /**
     * Null means either no count was received or the messages were marked read, and both read as
     * 0.
     */
    @SerializedName("messages_unread_by_offerer_count")
    private Integer numUnreadMessagesByOfferer;
    
    @SerializedName("messages_unread_by_searcher_count")
    private Integer numUnreadMessagesBySearcher;
    
    /**
     * Returns the owner of whichever ride does not belong to fup. The offer's owner is tried
     * first, then the search's owner, and the result is null when both are missing or both match
     * fup by ident. For example, an offer owned by fup and a search owned by another profile give
     * the search owner. Owners come from getRideOfferUser and getRideSearchUser, which read only
     * the embedded ride objects, so a ride known only through a backlink yields no owner here.
     */
    public SyvirelUserProfile getForeignUser(SyvirelUserProfile fup) {
        if (this.getRideOfferUser() != null && !SyvirelUtils.isEqualSyvirelObjectIdent(this.getRideOfferUser(), fup)) {
            return this.getRideOfferUser();
        }else if (this.getRideSearchUser() != null && !SyvirelUtils.isEqualSyvirelObjectIdent(this.getRideSearchUser(), fup)) {
            return this.getRideSearchUser();
        }else{
            return null;
        }
    }
    
    /**
     * True only when the raw category field equals Negotiated and the payable flag is set. A null
     * category or a null payable flag gives false, never null, even though the return type is
     * Boolean.
     */
    public Boolean isPaymentDue() {
        return this.category==SyvirelRideMatchCategory.Negotiated && this.isPayableBySearcher();
    }
    
    @Override
    public SyvirelElementType getElementType() {
        return SyvirelElementType.RideMatch;
    }
    
    /**
     * Never returns null; an absent category reads as Unknown.
     */
    public SyvirelRideMatchCategory getCategory() {
        return category==null ? SyvirelRideMatchCategory.Unknown : category;
    }
    
    public String getRideOfferId() {
        return rideOfferId;
    }
    
    /**
     * Clears the embedded offer when its ident is null or differs from the new id, so the id and
     * the embedded object cannot name different offers. For example, an embedded offer "a" is
     * dropped by a new id "b" and kept by "a". The backlink is left untouched, so afterwards
     * getRideOffer may return the backlink's object instead.
     */
    protected void setRideOfferId(String rideOfferId) {
        this.rideOfferId = rideOfferId;
        // remove invalid rideOffer objects
        if (rideOffer != null && (rideOffer.getIdent() == null || !rideOffer.getIdent().equals(rideOfferId))) {
            rideOffer = null;
        }
    }

    /**
     * Resolution order is the embedded offer first, then the backlink's object, else null.
     */
    public SyvirelRideOffer getRideOffer() {
        if (rideOffer != null) {
            return rideOffer;
        }else if (rideOfferBacklink == null) {
            return null;
        }else{
            return rideOfferBacklink.getObject();
        }
    }
    
    /**
     * Keeps rideOfferId in step with the object: null clears the id, and otherwise the id becomes
     * the offer's ident.
     */
    protected void setRideOffer(SyvirelRideOffer rideOffer) {
        this.rideOffer = rideOffer;
        if (this.rideOffer == null) {
            this.rideOfferId = null;
        }else{
            this.rideOfferId = this.rideOffer.getIdent();
        }
    }
    
    /**
     * Ignores a null argument and does nothing when the embedded offer already has the same ident
     * as u. Otherwise it wraps u as the backlink and takes rideOfferId from it.
     */
    protected void setRideOfferBacklink(SyvirelRideOffer u) {
        if (u != null) {
            // Short-circuits on a null embedded offer, so the idents are compared only when an
            // embedded offer exists.
            if (rideOffer == null || !u.getIdent().equals(rideOffer.getIdent())) {
                if (rideOffer != null) {
                    // Reached only with a non-null rideOffer, so junit's assertNull throws
                    // AssertionFailedError here and the backlink is not stored; an embedded offer
                    // with another ident is never replaced.
                    Assert.assertNull("invalid backlink - other rideOffer present", rideOffer);
                }
                rideOfferBacklink = new NonSerializedObject<SyvirelRideOffer>(u);
                if (rideOfferBacklink == null) {
                    this.rideOfferId = null;
                }else{
                    // The id now follows the backlink's object, so getRideOfferId and getRideOffer
                    // name the same offer.
                    this.rideOfferId = rideOfferBacklink.getObject().getIdent();
                }
            }
        }
    }

    /**
     * Returns the ride the current user owns according to isUserOwner: the offer if owned, else
     * the search if owned, else null. Both rides are resolved through getRideOffer and
     * getRideSearch, so backlinked rides count as well.
     */
    public SyvirelRideBase getOwnRide() {
        SyvirelRideBase ride = getRideOffer();
        if (ride == null || !ride.isUserOwner()) {
            ride = getRideSearch();
            if (ride == null || !ride.isUserOwner()) {
                ride = null;
            }
        }
        return ride;
    }
    
    /**
     * Mirror of getOwnRide with the ownership test inverted, returning the first of offer and
     * search that the current user does not own. For example, a user who owns the offer while
     * another user owns the search gets the search; a user who owns both gets null.
     */
    public SyvirelRideBase getForeignRide() {
        SyvirelRideBase ride = getRideOffer();
        if (ride == null || ride.isUserOwner()) {
            ride = getRideSearch();
            if (ride == null || ride.isUserOwner()) {
                ride = null;
            }
        }
        return ride;
    }
    
    public String getRideOfferUserId() {
        return rideOfferUserId;
    }
    
    protected void setRideOfferUserId(String rideOfferUserId) {
        this.rideOfferUserId = rideOfferUserId;
    }
    
    /**
     * Reads only the embedded rideOffer, not the backlink, and does not consult rideOfferUserId.
     */
    public SyvirelUserProfile getRideOfferUser() {
        return rideOffer == null ? null : rideOffer.getOwner();
    }
    
    public String getRideSearchId() {
        return rideSearchId;
    }
    
    /**
     * Same rule as setRideOfferId for the search side: an embedded search whose ident is null or
     * differs is dropped.
     */
    protected void setRideSearchId(String rideSearchId) {
        this.rideSearchId = rideSearchId;
        // remove invalid rideSearch objects
        if (rideSearch != null && (rideSearch.getIdent() == null || !rideSearch.getIdent().equals(rideSearchId))) {
            rideSearch = null;
        }
    }

    /**
     * Embedded search first, then the backlink's object, else null.
     */
    public SyvirelRideSearch getRideSearch() {
        if (rideSearch != null) {
            return rideSearch;
        }else if (rideSearchBacklink == null) {
            return null;
        }else{
            return rideSearchBacklink.getObject();
        }
    }
    
    /**
     * A null search clears rideSearchId; otherwise the id becomes the search's ident.
     */
    protected void setRideSearch(SyvirelRideSearch rideSearch) {
        this.rideSearch = rideSearch;
        if (this.rideSearch == null) {
            this.rideSearchId = null;
        }else{
            this.rideSearchId = this.rideSearch.getIdent();
        }
    }
    
    /**
     * Same flow as setRideOfferBacklink for the search side, including the AssertionFailedError
     * when an embedded search with another ident is present.
     */
    protected void setRideSearchBacklink(SyvirelRideSearch u) {
        if (u != null) {
            if (rideSearch == null || !u.getIdent().equals(rideSearch.getIdent())) {
                if (rideSearch != null) {
                    Assert.assertNull("invalid backlink - other rideSearch present", rideSearch);
                }
                rideSearchBacklink = new NonSerializedObject<SyvirelRideSearch>(u);
                if (rideSearchBacklink == null) {
                    this.rideSearchId = null;
                }else{
                    this.rideSearchId = rideSearchBacklink.getObject().getIdent();
                }
            }
        }
    }
    
    public String getRideSearchUserId() {
        return rideSearchUserId;
    }
    
    protected void setRideSearchUserId(String rideSearchUserId) {
        this.rideSearchUserId = rideSearchUserId;
    }
    
    /**
     * Reads only the embedded rideSearch, not the backlink.
     */
    public SyvirelUserProfile getRideSearchUser() {
        return rideSearch == null ? null : rideSearch.getOwner();
    }
    
    public Date getUpdateTimestamp() {
        return updateTimestamp;
    }
    
    protected void setUpdateTimestamp(Date updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
    
    public Integer getDetourDistance() {
        return detourDistance;
    }
    
    protected void setDetourDistance(Integer detourDistance) {
        this.detourDistance = detourDistance;
    }
    
    public Integer getDetourDuration() {
        return detourDuration;
    }
    
    protected void setDetourDuration(Integer detourDuration) {
        this.detourDuration = detourDuration;
    }

    public Integer getPenaltyScore() {
        return penaltyScore;
    }
    
    protected void setPenaltyScore(Integer penaltyScore) {
        this.penaltyScore = penaltyScore;
    }
    
    /**
     * Every Boolean flag getter follows this null-to-false pattern, so a flag missing from the
     * JSON reads as false.
     */
    public boolean isBlockedByOfferer() {
        return blockedByOfferer==null ? false : blockedByOfferer;
    }
    
    protected void setBlockedByOfferer(Boolean blockedByOfferer) {
        this.blockedByOfferer = blockedByOfferer;
    }
    
    public boolean isRematchingInProgress() {
        return rematchingInProgress==null ? false : rematchingInProgress;
    }
    
    protected void setRematchingInProgress(Boolean rematchingInProgress) {
        this.rematchingInProgress = rematchingInProgress;
    }
    
    public boolean isAcceptableBySearcher() {
        return acceptableBySearcher==null ? false : acceptableBySearcher;
    }

    protected void setAcceptableBySearcher(Boolean acceptableBySearcher) {
        this.acceptableBySearcher = acceptableBySearcher;
    }
    
    public boolean isAcceptableByOfferer() {
        return acceptableByOfferer==null ? false : acceptableByOfferer;
    }

    protected void setAcceptableByOfferer(Boolean acceptableByOfferer) {
        this.acceptableByOfferer = acceptableByOfferer;
    }
    
    public boolean isRejectableBySearcher() {
        return rejectableBySearcher==null ? false : rejectableBySearcher;
    }

    protected void setRejectableBySearcher(Boolean rejectableBySearcher) {
        this.rejectableBySearcher = rejectableBySearcher;
    }

    public boolean isRejectableByOfferer() {
        return rejectableByOfferer==null ? false : rejectableByOfferer;
    }

    protected void setRejectableByOfferer(Boolean rejectableByOfferer) {
        this.rejectableByOfferer = rejectableByOfferer;
    }

    /**
     * The two revokeable flags have no setter in this class; they hold whatever Gson mapped, or
     * null.
     */
    public boolean isRevokeableByOfferer() {
        return revokeableByOfferer==null ? false : revokeableByOfferer;
    }

    public boolean isRevokeableBySearcher() {
        return revokeableBySearcher==null ? false : revokeableBySearcher;
    }

    public boolean isPayableBySearcher() {
        return payableBySearcher==null ? false : payableBySearcher;
    }
    
    protected void setPayableBySearcher(Boolean payableBySearcher) {
        this.payableBySearcher = payableBySearcher;
    }
    
    public boolean isPaidBySearcher() {
        return paidBySearcher==null ? false : paidBySearcher;
    }
    
    protected void setPaidBySearcher(Boolean paidBySearcher) {
        this.paidBySearcher = paidBySearcher;
    }
    
    public boolean isAbandonedAccordingToSearcher() {
        return abandonedAccordingToSearcher==null ? false : abandonedAccordingToSearcher;
    }

    protected void setAbandonedAccordingToSearcher(Boolean abandonedAccordingToSearcher) {
        this.abandonedAccordingToSearcher = abandonedAccordingToSearcher;
    }

    public boolean isAbandonableAccordingToSearcher() {
        return abandonableAccordingToSearcher==null ? false : abandonableAccordingToSearcher;
    }

    protected void setAbandonableAccordingToSearcher(Boolean abandonableAccordingToSearcher) {
        this.abandonableAccordingToSearcher = abandonableAccordingToSearcher;
    }

    public boolean isAbandonedAccordingToOfferer() {
        return abandonedAccordingToOfferer==null ? false : abandonedAccordingToOfferer;
    }

    protected void setAbandonedAccordingToOfferer(Boolean abandonedAccordingToOfferer) {
        this.abandonedAccordingToOfferer = abandonedAccordingToOfferer;
    }

    public boolean isAbandonableAccordingToOfferer() {
        return abandonableAccordingToOfferer==null ? false : abandonableAccordingToOfferer;
    }

    protected void setAbandonableAccordingToOfferer(Boolean abandonableAccordingToOfferer) {
        this.abandonableAccordingToOfferer = abandonableAccordingToOfferer;
    }
    
    public Integer getEarningsForOfferer() {
        return earningsForOfferer;
    }
    
    protected void setEarningsForOfferer(Integer earningsForOfferer) {
        this.earningsForOfferer = earningsForOfferer;
    }
    
    public String getEarningsForOffererCurrency() {
        return earningsForOffererCurrency;
    }
    
    protected void setEarningsForOffererCurrency(String earningsForOffererCurrency) {
        this.earningsForOffererCurrency = earningsForOffererCurrency;
    }
    
    public Integer getFareForSearcher() {
        return fareForSearcher;
    }
    
    protected void setFareForSearcher(Integer fareForSearcher) {
        this.fareForSearcher = fareForSearcher;
    }
    
    public String getFareForSearcherCurrency() {
        return fareForSearcherCurrency;
    }
    
    protected void setFareForSearcherCurrency(String fareForSearcherCurrency) {
        this.fareForSearcherCurrency = fareForSearcherCurrency;
    }
    
    public Integer getOfferCostCoverage() {
        return offerCostCoverage;
    }
    
    protected void setOfferCostCoverage(Integer offerCostCoverage) {
        this.offerCostCoverage = offerCostCoverage;
    }
    
    /**
     * The raw accessors are protected; other callers get the converted Date from the public
     * getters.
     */
    protected RawDate getSearcherPickupTimeRaw() {
        return searcherPickupTimeRaw;
    }
    
    protected void setSearcherPickupTimeRaw(RawDate raw) {
        searcherPickupTimeRaw = raw;
    }
    
    /**
     * Converts on every call; a null raw value gives null.
     */
    public Date getSearcherPickupTime() {
        return searcherPickupTimeRaw==null ? null : searcherPickupTimeRaw.getWithLocalTimezone();
    }
    
    /**
     * Wraps d in a new RawDate with the flag false and replaces the stored raw value.
     */
    protected void setSearcherPickupTime(Date d) {
        setSearcherPickupTimeRaw(new RawDate(d, false));
    }
    
    protected RawDate getSearcherDropdownTimeRaw() {
        return searcherDropdownTimeRaw;
    }
    
    protected void setSearcherDropdownTimeRaw(RawDate raw) {
        searcherDropdownTimeRaw = raw;
    }
    
    /**
     * Same conversion as getSearcherPickupTime, applied to the drop-off value.
     */
    public Date getSearcherDropdownTime() {
        return searcherDropdownTimeRaw==null ? null : searcherDropdownTimeRaw.getWithLocalTimezone();
    }
    
    protected void setSearcherDropdownTime(Date d) {
        setSearcherDropdownTimeRaw(new RawDate(d, false));
    }
    
    public boolean isRateableBySearcher() {
        return rateableBySearcher==null ? false : rateableBySearcher;
    }
    
    protected void setRateableBySearcher(Boolean rateableBySearcher) {
        this.rateableBySearcher = rateableBySearcher;
    }
    
    public boolean isRatedBySearcher() {
        return ratedBySearcher==null ? false : ratedBySearcher;
    }
    
    protected void setRatedBySearcher(Boolean ratedBySearcher) {
        this.ratedBySearcher = ratedBySearcher;
    }
    
    /**
     * For example, a stored -1 gives Negative, null gives NotRated, and 5 logs a warning and gives
     * NotRated.
     */
    public SyvirelRideMatchRating getRatingBySearcher() {
        return SyvirelRideMatchRating.fromInteger(this.ratingBySearcher);
    }
    
    /**
     * Stores rating.toInteger(), so NotRated stores null and reads back as NotRated; a null rating
     * throws NullPointerException.
     */
    protected void setRatingBySearcher(SyvirelRideMatchRating rating) {
        this.ratingBySearcher = rating.toInteger();
    }
    
    public boolean isRateableByOfferer() {
        return rateableByOfferer==null ? false : rateableByOfferer;
    }
    
    protected void setRateableByOfferer(Boolean rateableByOfferer) {
        this.rateableByOfferer = rateableByOfferer;
    }
    
    public boolean isRatedByOfferer() {
        return ratedByOfferer==null ? false : ratedByOfferer;
    }
    
    protected void setRatedByOfferer(Boolean ratedByOfferer) {
        this.ratedByOfferer = ratedByOfferer;
    }
    
    public SyvirelRideMatchRating getRatingByOfferer() {
        return SyvirelRideMatchRating.fromInteger(this.ratingByOfferer);
    }
    
    protected void setRatingByOfferer(SyvirelRideMatchRating rating) {
        this.ratingByOfferer = rating.toInteger();
    }
    
    /**
     * The empty list returned for a null field is new on each call and is not stored, so adding to
     * it leaves the match unchanged; setWaypoints is the way to store a list.
     */
    public List<SyvirelWaypoint> getWaypoints() {
        return waypoints==null ? new ArrayList<SyvirelWaypoint>() : waypoints;
    }
    
    protected void setWaypoints(List<SyvirelWaypoint> waypoints) {
        this.waypoints = waypoints;
    }
    
    public boolean isRecurring() {
        return recurring==null ? false : recurring;
    }
    
    protected void setRecurring(Boolean recurring) {
        this.recurring = recurring;
    }
    
    public boolean isRecommended() {
        return recommended==null ? false : recommended;
    }
    
    /**
     * A null count reads as 0.
     */
    public int getNumUnreadMessagesByOfferer() {
        return numUnreadMessagesByOfferer==null ? 0 : numUnreadMessagesByOfferer;
    }

    /**
     * Sets the count to null rather than 0; the getter still reports 0, while toString shows null.
     */
    public void markMessagesByOffererAsRead() {
        numUnreadMessagesByOfferer = null;
    }
    
    public int getNumUnreadMessagesBySearcher() {
        return numUnreadMessagesBySearcher==null ? 0 : numUnreadMessagesBySearcher;
    }

    public void markMessagesBySearcherAsRead() {
        numUnreadMessagesBySearcher = null;
    }
    
    /**
     * Prints the raw fields, so absent flags show as null rather than false. Embedded rides are
     * printed through their own toString, and the backlinks are left out.
     */
    @Override
    public String toString() {
        return "SyvirelRideMatch [category=" + category + ", rideOfferId="
                + rideOfferId + ", rideOffer=" + rideOffer
                + ", rideOfferUserId=" + rideOfferUserId + ", rideSearchId="
                + rideSearchId + ", rideSearch=" + rideSearch
                + ", rideSearchUserId=" + rideSearchUserId
                + ", updateTimestamp=" + updateTimestamp + ", detourDistance="
                + detourDistance + ", detourDuration=" + detourDuration
                + ", penaltyScore=" + penaltyScore + ", blockedByOfferer="
                + blockedByOfferer + ", rematchingInProgress="
                + rematchingInProgress + ", acceptableBySearcher="
                + acceptableBySearcher + ", acceptableByOfferer="
                + acceptableByOfferer + ", rejectableBySearcher="
                + rejectableBySearcher + ", rejectableByOfferer="
                + rejectableByOfferer + ", revokeableBySearcher="
                + revokeableBySearcher + ", revokeableByOfferer="
                + revokeableByOfferer + ", payableBySearcher="
                + payableBySearcher + ", paidBySearcher=" + paidBySearcher
                + ", abandonedAccordingToSearcher="
                + abandonedAccordingToSearcher
                + ", abandonableAccordingToSearcher="
                + abandonableAccordingToSearcher
                + ", abandonedAccordingToOfferer="
                + abandonedAccordingToOfferer
                + ", abandonableAccordingToOfferer="
                + abandonableAccordingToOfferer + ", earningsForOfferer="
                + earningsForOfferer + ", earningsForOffererCurrency="
                + earningsForOffererCurrency + ", fareForSearcher="
                + fareForSearcher + ", fareForSearcherCurrency="
                + fareForSearcherCurrency + ", offerCostCoverage="
                + offerCostCoverage + ", searcherPickupTimeRaw="
                + searcherPickupTimeRaw + ", searcherDropdownTimeRaw="
                + searcherDropdownTimeRaw + ", rateableBySearcher="
                + rateableBySearcher + ", ratedBySearcher=" + ratedBySearcher
                + ", ratingBySearcher=" + ratingBySearcher
                + ", rateableByOfferer=" + rateableByOfferer
                + ", ratedByOfferer=" + ratedByOfferer + ", ratingByOfferer="
                + ratingByOfferer + ", waypoints=" + waypoints
                + ", recurring=" + recurring + ", recommended=" + recommended
                + ", numUnreadMessagesByOfferer=" + numUnreadMessagesByOfferer
                + ", numUnreadMessagesBySearcher="
                + numUnreadMessagesBySearcher + "]";
    }


    /**
     * Rating given on a match by one side, where NotRated stands for no stored value.
     */
    public enum SyvirelRideMatchRating {
        
        NotRated,
        Neutral,
        Positive,
        Negative;
        
        /**
         * Null maps to NotRated. Any value other than -1, 0 or 1 is logged as a warning under this
         * class's tag and also falls back to NotRated instead of failing.
         */
        public static SyvirelRideMatchRating fromInteger(Integer i) {
            if (i == null) {
                return NotRated;
            } else {
                switch (i) {
                case -1:
                    return Negative;
                case 0:
                    return Neutral;
                case 1:
                    return Positive;
                default:
                    CommonLogger.w(Utils.getTag(SyvirelRideMatchRating.class), "invalid rating value " + i);
                    return NotRated;
                }
            }
        }
        
        /**
         * Inverse of fromInteger for the three rated values; NotRated gives null, so each of the
         * four values survives a round trip through the stored integer.
         */
        public final Integer toInteger() {
            switch (this) {
            case Negative:
                return -1;
            case Neutral:
                return 0;
            case Positive:
                return 1;
            default:
                return null;
            }
        }
        
        /**
         * Only Negative and Positive have task counterparts; Neutral and NotRated both give null,
         * which callers have to handle.
         */
        public final TaskRideMatchRate.Rating toTaskRating() {
            switch (this) {
            case Negative:
                return TaskRideMatchRate.Rating.Negative;
            case Positive:
                return TaskRideMatchRate.Rating.Positive;
            default:
                return null;
            }
        }
    }

}
