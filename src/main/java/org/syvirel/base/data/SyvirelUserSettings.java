/*
 * Keeps the user's local choices: the currency, the last vehicle or an explicit choice of no known
 * vehicle, the last offer price, and whether the via hint is suppressed. reset() puts all five
 * fields back to their starting values. The vehicle methods keep lastUsedVehicle and
 * unknownVehicleSelected consistent with each other.
 */
package org.syvirel.base.data;

import org.syvirel.base.SyvirelCommonBase;

/**
 * Local per-user preferences. SyvirelUserData creates a fresh instance on reset().
 */
public class SyvirelUserSettings extends SyvirelCommonBase implements Cloneable
{
//	------------------------------- Attributes -------------------------------

	private static final long serialVersionUID = -8386179960158518884L;

	private String currency;
	private SyvirelVehicle lastUsedVehicle;
	private boolean unknownVehicleSelected;
	private Integer lastUsedOfferPrice;
	private boolean doNotShowViaHint;

//	------------------------------- Public methods -------------------------------

	@Override
	public SyvirelUserSettings clone() throws CloneNotSupportedException
	{
		// The copy is shallow, so the clone shares the same SyvirelVehicle object. The explicit
		// assignments set these fields whatever super.clone() copies.
		SyvirelUserSettings tClonedSettings = (SyvirelUserSettings) super.clone();
		tClonedSettings.currency = currency;
		tClonedSettings.lastUsedVehicle = lastUsedVehicle;
		tClonedSettings.unknownVehicleSelected = unknownVehicleSelected;
		tClonedSettings.lastUsedOfferPrice = lastUsedOfferPrice;
		tClonedSettings.doNotShowViaHint = doNotShowViaHint;

		return tClonedSettings;
	}

	public void reset()
	{
		// The currency starts as the lower-case code "eur".
		currency = "eur";
		lastUsedVehicle = null;
		unknownVehicleSelected = false;
		lastUsedOfferPrice = null;
		doNotShowViaHint = false;
	}

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(String currency)
	{
		this.currency = currency;
	}

	public SyvirelVehicle getLastUsedVehicle()
	{
		return lastUsedVehicle;
	}

	public void setLastUsedVehicle(SyvirelVehicle pLastUsedVehicle)
	{
		// Passing null has the same effect as selectUnknownVehicle(), and any real vehicle clears
		// the unknown flag.
		unknownVehicleSelected = (pLastUsedVehicle == null);
		this.lastUsedVehicle = pLastUsedVehicle;
	}

	public void selectUnknownVehicle()
	{
		lastUsedVehicle = null;
		unknownVehicleSelected = true;
	}

	public boolean isUnknownVehicleSelected()
	{
		return unknownVehicleSelected;
	}

	public Integer getLastUsedOfferPrice()
	{
		return lastUsedOfferPrice;
	}

	public void setLastUsedOfferPrice(Integer lastUsedOfferPrice)
	{
		this.lastUsedOfferPrice = lastUsedOfferPrice;
	}

	public void doNotShowViaHintAgain()
	{
		// Once this flag is set, only reset() clears it again.
		doNotShowViaHint = true;
	}

	public boolean isDoNotShowViaHint()
	{
		return doNotShowViaHint;
	}

	@Override
	public String toString()
	{
		return "SyvirelUserSettings ["
				+ "currency="+currency
				+ ", lastUsedVehicle="+lastUsedVehicle
				+ ", unknownVehicleSelected="+unknownVehicleSelected
				+ ", lastUsedOfferPrice="+lastUsedOfferPrice
				+ ", doNotShowViaHint="+doNotShowViaHint
				+ "]";
	}
}
