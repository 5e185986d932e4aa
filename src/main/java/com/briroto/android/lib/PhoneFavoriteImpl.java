/*
 * Holds a favorite's name, address and type, set once by the constructor and exposed read-only.
 * toTicket asks the factory for a ticket with a zero first argument and adds one invite built from
 * the same type, name and address.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTicket;
import com.briroto.android.api.BrirotoFactory;

/*package*/ final class PhoneFavoriteImpl implements GPhoneFavorite {
	public PhoneFavoriteImpl(String name, String address, int type) {
		this.name = name;
		this.address = address;
		this.type = type;
	}

	// GPhoneFavorite interface.
	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final String getAddress() {
		return address;
	}

	@Override
	public final int getType() {
		return type;
	}

	@Override
	public final GTicket toTicket() {
		GTicket ticket = BrirotoFactory.createTicket(0, null, null);
		ticket.addInvite(BrirotoFactory.createInvite(type, name, address));
		return ticket;
	}

	// Properties.
	private String name;
	private String address;
	private int type;
}
