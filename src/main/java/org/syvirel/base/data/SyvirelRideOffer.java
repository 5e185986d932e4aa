package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.types.SyvirelRideMatchCategory;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.common.util.CommonDateUtils;

/**
 * Represents an offered ride.
 * 
 */
public class SyvirelRideOffer extends SyvirelRideBase {

	/**
	 * A new offer starts with price 1, so isSyvirelPrice() is true until deserialization or a setter
	 * replaces the price; a JSON without "price" leaves that 1 in place.
	 */
	private static final long serialVersionUID = 7910923920707396726L;

	@SerializedName(value = "vehicle_id")
	private String vehicleId;

	@SerializedName(value = "vehicle")
	private SyvirelVehicle vehicle;

	@SerializedName(value = "price")
	private Integer price;

	@SerializedName(value = "current_costs")
	private Integer currentCosts;

	@SerializedName(value = "sum_earnings_for_offerer")
	private Integer sumEarningsForOfferer;

	@SerializedName(value = "current_cost_coverage")
	private Double currentCostCoverage;

	@SerializedName(value = "currency")
	private String currency;

	@SerializedName(value = "blocked_for_requests")
	private Boolean blockedForRequests;

	@SerializedName(value = "blockable")
	private Boolean blockable;

	@SerializedName(value = "finishable")
	private Boolean finishable;

	@SerializedName(value = "live")
	private Boolean liveNavigation;

	@SerializedName(value = "was_live")
	private Boolean wasLiveNavigation;

	/**
	 * No-args constructor for serialization.
	 */
	@SuppressWarnings("unused")
	public SyvirelRideOffer() {
		// Only a marker value, not an amount: price becomes 1, and Gson then overwrites it if the
		// JSON carries "price".
		setSyvirelPrice(true);
	}

	/**
	 * Gets the number of passenger that are accepted for this ride.
	 * 
	 * @return the accepted passenger count.
	 */
	public int getNumAcceptedPassengers() {
		return getNumNegotiatedMatches();
	}

	/**
	 * Gets the number of passenger that request this ride.
	 * 
	 * @return the available passengers count.
	 */
	public int getNumAvailablePassengers() {
		return getNumRequestedMatches();
	}

	/**
	 * Gets the number of passengers that do not have paid yet.
	 * 
	 * @return the number of passengers.
	 */
	public int getNumAcceptedPassengersThatDidNotPay() {
		// There is no clamp at zero; for example 3 accepted and 1 paid gives 2.
		return getNumAcceptedPassengers() - getNumPaidMatches();
	}

	/**
	 * Gets the number of passengers this driver has not yet rated.
	 * 
	 * @return the number of unrated passengers.
	 */
	public int getNumPassengersThatWereNotRated() {
		int count = 0;
		// Only negotiated matches count, and of those only ones the offerer may rate but has not
		// rated yet.
		for (SyvirelRideMatch match : getRideMatches(SyvirelRideMatchCategory.Negotiated)) {
			if (match.isRateableByOfferer() && !match.isRatedByOfferer()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public SyvirelRideType getRideType() {
		return SyvirelRideType.Offer;
	}

	@Override
	public SyvirelElementType getElementType() {
		return SyvirelElementType.RideOffer;
	}

	@Override
	public boolean isExpired() {
		// TODO: change 6 hours to a constant or a parameter somewhere
		Date offset = CommonDateUtils.dateByAddingTimeIntervalInSeconds(getArrivalDateRaw().getWithLocalTimezone(),
				6l * 60l * 60l);
		// An offer expires 6 hours after its arrival, read in the local timezone; arrival at 14:00
		// expires after 20:00. A search counts from departure instead.
		return (new Date()).after(offset);
	}

	/**
	 * Gets the id for the vehicle associated with this offer. {@link #getVehicle()} can be used to access the full
	 * vehicle object.
	 * 
	 * @return the vehicle id
	 */
	public String getVehicleId() {
		// A loaded vehicle object wins over the stored id, so both always report the same id while
		// it is present.
		return (vehicle != null) ? vehicle.getIdent() : vehicleId;
	}

	/**
	 * For serialization purposes only. The information about the related {@link SyvirelVehicle} is available by using
	 * {@link #getVehicle()}.
	 * 
	 * @param vehicleId the vehicle id to set
	 */
	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;

		// If a new vehicle id is set and the exiting vehicle object has another id: remove the vehicle info!
		if ((vehicle == null) || (vehicle.getIdent() == null) || (!vehicle.getIdent().equals(vehicleId))) {
			// The vehicle survives only when its ident equals the new non-null id; a null id
			// always drops it.
			this.vehicle = null;
		}
	}

	/**
	 * If the associated {@link SyvirelVehicle} was requested together with the offer the info is available here.
	 * Otherwise you can get the vehicle id by using {@link #getVehicleId()}.
	 * 
	 * @return the {@link SyvirelVehicle} object or <code>null</code>
	 */
	public SyvirelVehicle getVehicle() {
		// Fills in the id from the vehicle when only the vehicle was set, for example by
		// deserialization, so the two stay in step.
		if ((vehicle != null) && (vehicleId == null)) {
			vehicleId = vehicle.getIdent();
		}
		return vehicle;
	}

	/**
	 * Sets the vehicle object and the associated vehicle id.
	 * 
	 * @param vehicle the vehicle to set
	 */
	public void setVehicle(SyvirelVehicle vehicle) {
		this.vehicle = vehicle;
		// Clearing the vehicle also clears the id, so getVehicleId() cannot report a stale
		// vehicle.
		if (vehicle == null) {
			this.vehicleId = null;
		} else {
			this.vehicleId = vehicle.getIdent();
		}
	}

	/**
	 * Retrieve the price that the driver offers his ride for.
	 * 
	 * @return the ride price
	 */
	public Integer getPrice() {
		return price;
	}

	/**
	 * Sets the price for this offer
	 * 
	 * @param price the price
	 */
	public void setPrice(Integer price) {
		this.price = price;
	}

	/**
	 * Gets the current costs of this ride.
	 * 
	 * @return the current costs, or null if the driver does not publish his costs.
	 */
	public Integer getCurrentCosts() {
		return currentCosts;
	}

	/**
	 * Sets the current costs for this offer
	 * 
	 * @param currentCosts the current costs
	 */
	public void setCurrentCosts(Integer currentCosts) {
		this.currentCosts = currentCosts;
	}

	/**
	 * Gets the sum of earnings of the offerer.
	 * 
	 * @return the sum earnings
	 */
	public Integer getSumEarningsForOfferer() {
		return sumEarningsForOfferer;
	}

	protected void setSumEarningsForOfferer(Integer sumEarningsForOfferer) {
		this.sumEarningsForOfferer = sumEarningsForOfferer;
	}

	/**
	 * Gets the cost coverage in percentage.
	 * 
	 * @return the current cost coverage
	 */
	public Double getCurrentCostCoverage() {
		return currentCostCoverage;
	}

	protected void setCurrentCostCoverage(Double currentCostCoverage) {
		this.currentCostCoverage = currentCostCoverage;
	}

	/**
	 * Gets the currency of the price.
	 * 
	 * @return the currency identifier
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * Sets the currency for this ride.
	 * 
	 * @param currency the currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Does this ride blocked for requests
	 * 
	 * @return the blockedForRequests
	 */
	public boolean isBlockedForRequests() {
		// A flag missing from the JSON stays null and reads as false, as with the other Boolean
		// flags below.
		return (blockedForRequests == null) ? false : blockedForRequests;
	}

	/**
	 * Sets if this ride blocked for requests.
	 * 
	 * @param blockedForRequests can be <code>null</code>
	 */
	public void setBlockedForRequests(Boolean blockedForRequests) {
		this.blockedForRequests = blockedForRequests;
	}

	/**
	 * Is this ride blockable
	 * 
	 * @return the blockable
	 */
	public boolean isBlockable() {
		return (blockable == null) ? false : blockable;
	}

	protected void setBlockable(Boolean blockable) {
		this.blockable = blockable;
	}

	/**
	 * Is this ride finishable
	 * 
	 * @return the finishable
	 */
	public boolean isFinishable() {
		return (finishable == null) ? false : finishable;
	}

	protected void setFinishable(Boolean finishable) {
		this.finishable = finishable;
	}

	/**
	 * Is this ride an active navigation ride.
	 * 
	 * @return the liveNavigation
	 */
	public boolean isLiveNavigation() {
		return (liveNavigation == null) ? false : liveNavigation;
	}

	/**
	 * Sets if this ride is an active ride
	 * 
	 * @param liveNavigation can be <code>null</code>
	 */
	public void setLiveNavigation(Boolean liveNavigation) {
		this.liveNavigation = liveNavigation;
	}

	/**
	 * Was this ride an active navigation ride.
	 * 
	 * @return the wasLiveNavigation
	 */
	public boolean wasLiveNavigation() {
		return (wasLiveNavigation == null) ? false : wasLiveNavigation;
	}

	protected void setWasLiveNavigation(Boolean wasLiveNavigation) {
		this.wasLiveNavigation = wasLiveNavigation;
	}

	/**
	 * Helper method to initialize the object with a valid indicator for a price.
	 * 
	 * @param setPrice should be <code>true</code> if the price is set.
	 */
	public void setSyvirelPrice(boolean setPrice) {
		// false writes 0 rather than null; isSyvirelPrice() treats both as "no price".
		setPrice(setPrice ? 1 : 0);
	}

	/**
	 * Gets an indicator whether the object carries a price (greater then zero) or not.
	 * 
	 * @return <code>true</code> if the offer has a "Syvirel" price.
	 */
	public boolean isSyvirelPrice() {
		Integer value = getPrice();
		// Null, zero and negative prices all count as no price.
		return (value != null) ? (value > 0) : false;
	}

	@Override
	public String toString() {
		return "SyvirelRideOffer [super=" + super.toString() + ", vehicleId=" + this.vehicleId + ", vehicle="
				+ this.vehicle + ", price=" + this.price + ", currentCosts=" + this.currentCosts
				+ ", sumEarningsForOfferer=" + this.sumEarningsForOfferer + ", currentCostCoverage="
				+ this.currentCostCoverage + ", currency=" + this.currency + ", blockedForRequests="
				+ this.blockedForRequests + ", blockable=" + this.blockable + ", finishable=" + this.finishable
				+ ", liveNavigation=" + this.liveNavigation + ", wasLiveNavigation=" + this.wasLiveNavigation + "]";
	}

}
