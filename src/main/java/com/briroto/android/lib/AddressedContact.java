/*
 * Contact base holding raw, display and normalized address fields, and returning the raw and
 * normalized ones unchanged.
 */
package com.briroto.android.lib;

abstract class AddressedContact extends BaseContact
{
	protected String address;
	protected String displayAddress;
	protected String normalizedAddress;

	@Override
	public String getAddress()
	{
		return address;
	}

	@Override
	public String getNormalizedAddress()
	{
		return normalizedAddress;
	}
}
