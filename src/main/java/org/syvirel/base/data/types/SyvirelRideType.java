package org.syvirel.base.data.types;

public enum SyvirelRideType
{
	None,
	Search,
	Offer;
	
	/**
	 * Gets the corresponding {@link SyvirelElementType} for the {@link SyvirelRideType}.
	 * 
	 * @return Returns the corresponding {@link SyvirelElementType}.
	 */
	public final SyvirelElementType toElementType() {
		// Inverse of SyvirelElementType.toRideType for Offer and Search; None maps to Invalid.
		switch (this) {
		case Offer:
			return SyvirelElementType.RideOffer;

		case Search:
			return SyvirelElementType.RideSearch;

		default:
			return SyvirelElementType.Invalid;
		}
	}
}
